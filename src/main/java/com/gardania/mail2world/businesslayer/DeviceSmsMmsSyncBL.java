/*
 * Reads the device SMS and MMS providers into app DAOs and writes SMS back to the device. SMS rows
 * come from the sms provider path for the given type, with dates formatted by Tools.timeForSms.
 * MMS rows come from the mms provider filtered by a box number, with sender numbers and
 * attachments fetched by extra queries for each message. The app's own folder table keeps one
 * last_sync value per folder name. getSMSFolderSyncTime creates that row on first use, so it has
 * to run before updateSyncTime, whose update otherwise matches no row.
 */
package com.gardania.mail2world.businesslayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.SMSFolderTable;
import com.gardania.mail2world.content.SMSTable;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MmsDao;
import com.gardania.mail2world.dao.SmsDao;
import net.iharder.Base64;
import com.gardania.mail2world.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class DeviceSmsMmsSyncBL extends BaseBL {

	public DeviceSmsMmsSyncBL(Context context) {
		super(context);
	}

	// **************** SMS ********************************
	public static Vector<SmsDao> getAllSms(Context context, String type) {

		// type is appended as a path segment, so it selects one box of the provider; rows come
		// newest first.
		Uri selectUri = Uri.parse("content://sms/" + type);
		Cursor cur = context.getContentResolver().query(selectUri, null, null, null, "DATE desc");
		Vector<SmsDao> vecSmsDaos = new Vector<SmsDao>();

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				SmsDao smsDao = new SmsDao();
				// client_id takes column 0 of the provider's default projection; insertInLocalDB
				// stores this value as client_id.
				smsDao.client_id = cur.getString(0);

				smsDao.address = cur.getString(cur.getColumnIndex("address"));
				smsDao.person = cur.getString(cur.getColumnIndex("person"));
				smsDao.date = Tools.timeForSms(cur.getLong(cur.getColumnIndex("date")));
				smsDao.folderName = type;
				smsDao.read = cur.getString(cur.getColumnIndex("read"));
				smsDao.type = cur.getString(cur.getColumnIndex("type"));

				// A null subject or body becomes an empty string, so callers never get null for
				// these two fields.
				smsDao.subject = cur.getString(cur.getColumnIndex("subject")) == null ? ""
						: cur.getString(cur.getColumnIndex("subject"));
				smsDao.body = cur.getString(cur.getColumnIndex("body")) == null ? "" : cur.getString(cur
						.getColumnIndex("body"));

				vecSmsDaos.add(smsDao);
			}
			cur.close();
			return vecSmsDaos;

		} else {
			cur.close();
			return vecSmsDaos;
		}

	}

	public String insertSms(String type, SmsDao smsDao) {
		String uriStr = "content://sms/" + type;
		Uri selectUri = Uri.parse(uriStr);
		ContentValues cv = new ContentValues();

		// The address is always written empty, whatever the DAO holds.
		cv.put("address", "");
		cv.put("body", smsDao.body);
		// The device keeps the date in milliseconds, as getAllSms reads it.
		cv.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(smsDao.date, new ParsePosition(0)).getTime());
		// Boolean.parseBoolean gives true only for the text true, in any letter case; any other
		// value, including null, is stored as not read.
		cv.put("read", Boolean.parseBoolean(smsDao.read));
		cv.put("subject", smsDao.subject);

		// Returns the new row's id, taken from the last segment of the inserted URI.
		return context.getContentResolver().insert(selectUri, cv).getLastPathSegment();
	}

	public void delete(String type, String _id) {
		// Deletes the one message whose id is appended under the given type's path.
		String uriStr = "content://sms/" + type + "/" + _id;
		Uri selectUri = Uri.parse(uriStr);
		context.getContentResolver().delete(selectUri, null, null);
	}

	public void insertInLocalDB(SmsDao smsDao) {
		ContentValues cv = new ContentValues();
		// Links the device message id to the server id in the app's own SMS table; date_recieved
		// keeps the formatted string, not milliseconds.
		cv.put("client_id", smsDao.client_id);
		cv.put("server_id", smsDao.serverId);
		cv.put("date_recieved", smsDao.date);
		cv.put("message_body", smsDao.body);
		context.getContentResolver().insert(SMSTable.getContentUri(), cv);

	}

	public static String getSMSFolderSyncTime(Context context, String folderName, String folderId) {

		String lastSyncString = null;
		Cursor cursor = context	.getContentResolver()
								.query(SMSFolderTable.getContentUri(),
										new String[] { "last_sync" }, "folder_name"
												+ "= ? ",new String[] { folderName }, null);
		if (cursor.moveToFirst()) {
			lastSyncString = (cursor.getString(0));
		}
		cursor.close();
		// On the first call for a folder name, a row is created with the epoch string as its sync
		// time, and that string is returned, so a new folder syncs from the epoch.
		if (lastSyncString == null) {

			ContentValues cv = new ContentValues();
			cv.put("folder_name", folderName);
			cv.put("folder_id", folderId);
			cv.put("last_sync", lastSyncString = "1970-01-01T00:00:00Z");
			context.getContentResolver().insert(SMSFolderTable.getContentUri(), cv);
		}

		return lastSyncString;

	}

	public static void updateSyncTime(Context context, String folderName, String syncTime) {
		ContentValues cv = new ContentValues();
		cv.put("last_sync", syncTime);
		// Changes only an existing row for the folder name; if there is none, nothing is written.
		context.getContentResolver().update(SMSFolderTable.getContentUri(), cv, "folder_name" + "=? ",
				new String[] { folderName });
	}

	// **************** MMS ********************************
	public static Vector<MmsDao> getAllMMS(Context context, String folderName) {
		int folderId = getFolderIdOfMMS(folderName);
		Vector<MmsDao> vecMmsDao = new Vector<MmsDao>();
		// IFNULL makes a missing subject come back as an empty string.
		String[] projection = { "_id", "date", "IFNULL(" + "sub" + ",'')" };

		Cursor curPdu = context.getContentResolver().query(Uri.parse("content://mms"), projection,
				"msg_box = " + folderId, null, null);

		while (curPdu.moveToNext()) {
			MmsDao mmsDao = new MmsDao();
			mmsDao.id = curPdu.getString(0);
			// Runs one extra address query for each message.
			mmsDao.number = getAddressNumber(context, mmsDao.id);
			// Multiplying by 1000 treats the stored MMS date as seconds before it is formatted.
			mmsDao.date = Tools.timeForSms(curPdu.getLong(1) * 1000);
		
			mmsDao.subject = curPdu.getString(2);
			mmsDao.folderName = folderName;

			vecMmsDao.add(mmsDao);
		}
		curPdu.close();
		return vecMmsDao;

	}

	/**
	 * Only mms_inbox (1) and mms_sent (3), matched without regard to case, give a box number; any
	 * other name gives 0.
	 */
	private static int getFolderIdOfMMS(String folderName) {
		int folderId = 0;
		if (folderName.equalsIgnoreCase("mms_inbox"))
			folderId = 1;
		else if (folderName.equalsIgnoreCase("mms_sent"))
			folderId = 3;
		return folderId;
	}

	public static ArrayList<AttachmentDao> getMMSAttachment(Context context, String _id) {

		String[] values = (String[]) null;
		Uri uriAddr = Uri.parse("content://mms/" + _id + "/addr");
		Cursor curAddr = context.getContentResolver().query(uriAddr, null, null, null, null);

		ArrayList<AttachmentDao> alAttachemnet = new ArrayList<AttachmentDao>();
		// Parts are read only when the message has at least one address row; otherwise the list
		// stays empty.
		if (curAddr.moveToNext()) {
			// to get attachment

			Cursor curPart = context.getContentResolver().query(Uri.parse("content://mms/" + _id + "/part"), null,
					null, null, null);
			while (curPart.moveToNext()) {
				String coloumns[] = curPart.getColumnNames();
				// The array is sized from the first part's column count and reused for every part,
				// so each row overwrites the previous row's values.
				if (values == null) {
					values = new String[coloumns.length];
				}
				for (int i = 0; i < curPart.getColumnCount(); i++) {
					values[i] = curPart.getString(i);
				}

				// Column 3 holds the content type. Image, audio, video, vCard and vCalendar parts
				// are read as bytes, text/plain parts take their text from the last column, and
				// all other parts are skipped.
				if (values[3].contains("image/") || values[3].equalsIgnoreCase("text/x-vCard")
						|| values[3].equalsIgnoreCase("text/x-vCalendar") || values[3].contains("audio/")
						|| values[3].contains("video/")) {
					AttachmentDao attachment = new AttachmentDao();
					byte[] _data = GetMmsAttachment(context, values[0], values[12], values[4]);
					if (_data == null)
						continue;
					// 12 for _data
					// 4 for file name
					attachment.strBase64 = Base64.encodeBytes(_data);
					// Prefixing the current time in milliseconds keeps titles apart; a title with
					// no dot gets .jpg, even for audio or video parts.
					attachment.title = System.currentTimeMillis() + "_" + values[9];
					if (!(attachment.title.contains("."))) {
						attachment.title += ".jpg";
					}

					alAttachemnet.add(attachment);
				} else if (values[3].equals("text/plain")) {

					AttachmentDao attachment = new AttachmentDao();
					attachment.strBase64 = Base64.encodeBytes(values[values.length - 1].getBytes());

					attachment.title = System.currentTimeMillis() + ".txt";

					alAttachemnet.add(attachment);
				}

			}

			curPart.close();
			curAddr.close();
			return alAttachemnet;
		}
		curAddr.close();
		return alAttachemnet;
	}

	private static String getAddressNumber(Context context, String id) {
		// Each non-null address is added with a trailing comma, which is cut off at the end. A
		// number with a dash is kept only if it parses as a long once the dashes are removed:
		// 555-0100 gives 5550100 and is kept, while 12-ab is reported and skipped. Numbers without
		// a dash are kept unchecked.
		String selectionAdd = new String("msg_id=" + id);
		String uriStr = MessageFormat.format("content://mms/" + id + "/addr", id);
		Uri uriAddress = Uri.parse(uriStr);
		Cursor cAdd = context.getContentResolver().query(uriAddress, null, selectionAdd, null, null);
		String str = "";

		if (cAdd.moveToFirst()) {
			do {
				String number = cAdd.getString(cAdd.getColumnIndex("address"));
				if (number != null) {
					try {
						if (number.contains("-"))
							Long.parseLong(number.replace("-", ""));
						str += number + ",";
					} catch (NumberFormatException nfe) {
						Tools.errorReport(nfe, Constants.IN_APP_EXCEPTION, "DeviceSmsMmsSyncBL", "getAddressNumber");

						nfe.printStackTrace();

					}
				}
			} while (cAdd.moveToNext());
		}
		if (cAdd != null) {
			cAdd.close();
		}

		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		return str;

	}

	private static byte[] GetMmsAttachment(Context context, String _id, String _data, String fileName) {
		// The part's bytes are read through the provider by its id.
		Uri partURI = Uri.parse("content://mms/part/" + _id);
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] attachementBytes = (byte[]) null;
		try {

			is = context.getContentResolver().openInputStream(partURI);
			byte[] buffer = new byte[256];
			// Copies up to 256 bytes at a time until read returns -1 at the end of the stream.
			int len = is.read(buffer);
			while (len >= 0) {
				baos.write(buffer, 0, len);
				len = is.read(buffer);
			}
			attachementBytes = baos.toByteArray();
		} catch (IOException e) {

			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "DeviceSmsMmsSyncBL", "GetMmsAttachment");
			e.printStackTrace();

		} finally {
			try {

				// Bytes are returned only if the whole part was read. Otherwise the result is null.
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "DeviceSmsMmsSyncBL", "GetMmsAttachment");
				e.printStackTrace();

			}
		}
		return attachementBytes;

	}
}
