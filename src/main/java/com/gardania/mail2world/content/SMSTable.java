/*
 * Describes the SMS table (columns, SQL types, MIME types, content URI) and offers getSMS, which
 * reads the whole table through the content provider.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 
 * This class will be used to do database operation related to SMS table
 * 
 * 
 * 
 */
public class SMSTable extends BaseTable {

	public static final String CLIENT_SMS_ID = "client_id";

	public static final String SERVER_SMS_ID = "server_id";

	public static final String SMS_DATE_RECEIVED = "date_recieved";

	public static final String MESSAGE_BODY = "message_body";

	public static final String TO = "to_number";
	
	public static final String FOLDER_NAME="folder_name";

	public static final String TABLE_NAME = "tbl_sms";

	/**
	 * Seven columns: _id, then client and server SMS ids, received date, body, recipient number
	 * and folder name, all TEXT in TYPES. The folder is held by name, not by id.
	 */
	public static final String[] COLUMNS = new String[] { "_id", CLIENT_SMS_ID,
			SERVER_SMS_ID, SMS_DATE_RECEIVED, MESSAGE_BODY, TO, FOLDER_NAME };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

	public static Cursor getSMS(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// A null projection, selection and sort order return every row in provider order. The
		// caller owns the cursor, which may be null, and must close it.
		Cursor cursor = resolver.query(getContentUri(), null, null, null, null);
		return cursor;
	}

}
