/*
 * Moves contacts between the device and vCard text. One method reads a stored contact from the
 * device contacts provider as vCard text, and the other builds a minimal vCard from a PersonDO.
 * Both return the text URL-encoded, the form that ContactReadVCardParser decodes.
 */
package com.gardania.mail2world.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.util.Tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

public class ContactVCard {

    Cursor cursor;
    Context context;
    Vector<ApplyModificationsDao> vCard;
    String vfile;

    public ContactVCard(Context context) {
	this.context = context;

    }

    /**
     * Returns an empty string when id is null, when no contact has that id, or when reading fails.
     * Failures are reported through Tools.errorReport and printed, not thrown.
     */
    public String getVCardStringFromDevice(String id) {
	String vCardString = "";
	if (id != null) {

	    ContentResolver cr = context.getContentResolver();
	    final Cursor cursor = cr.query(Contacts.CONTENT_URI, null, Contacts._ID + "=?", new String[] { id }, null);

	    if (cursor.moveToFirst()) {

		String lookupKey = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
		// The vCard is fetched by the contact's lookup key, not by its row id.
		Uri uri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookupKey);

		AssetFileDescriptor fd = null;
		try {
		    fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
		    FileInputStream fis = fd.createInputStream();
		    byte[] buf = new byte[(int) fd.getDeclaredLength()];
		    int off = 0, n;
		    // Reads until the buffer, sized from the declared length, is full or read returns
		    // nothing more. Only the off bytes actually read are turned into text.
		    while (off < buf.length && (n = fis.read(buf, off, buf.length - off)) > 0) {
			off += n;
		    }
		    fis.close();
		    vCardString = URLEncoder.encode(new String(buf, 0, off));
		} catch (Exception e) {
		    Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "getVCardStringFromDevice");
		    e.printStackTrace();
		} finally {
		    if (fd != null) {
			try {
			    fd.close();
			} catch (IOException ignored) {
			}
		    }
		}
	    }
	    cursor.close();
	}
	return vCardString;
    }

    public static String getVcardContact(PersonDO personDo) {
	StringBuilder sb = new StringBuilder();

	sb.append("BEGIN:VCARD\r\n");
	sb.append("VERSION:3.0\r\n");
	sb.append("PRODID:-//Apple Inc.//iOS 10.8.5//EN\r\n");
	// The first name fills the first of four N components, with the rest left empty, and also
	// serves as FN. Lines end in CRLF, with none after END:VCARD.
	sb.append("N:").append(personDo.getFirstName()).append(";").append(";").append(";").append("\r\n");
	sb.append("FN:").append(personDo.getFirstName()).append("\r\n");
	sb.append("EMAIL;type=INTERNET;type=HOME;type=pref:").append(personDo.getEmail()).append("\r\n");
	sb.append("END:VCARD");

	String stringEncode = "";

	try {
	    // An encoding failure is only printed and leaves the result empty.
	    stringEncode = URLEncoder.encode(sb.toString(), "UTF-8");
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return stringEncode;

    }
}
