/*
 * Describes the SMS folder table (columns, SQL types, MIME types, content URI) and offers
 * getSMSFolderNames, which reads it through the content provider.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 
 * This class will be used to do database operation related to SMS folder table
 * 
 * 
 * 
 */
public class SMSFolderTable extends BaseTable {

	public static final String Folder_NAME = "folder_name";

	public static final String FOLDER_ID = "folder_id";

	public static final String LAST_SYNC = "last_sync";

	public static final String TABLE_NAME = "tbl_sms_folder";

	/**
	 * Four columns. All three after _id are stored as TEXT, last_sync included, per the matching
	 * TYPES entries.
	 */
	public static final String[] COLUMNS = new String[] { "_id", Folder_NAME,
			FOLDER_ID, LAST_SYNC };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

	public static Cursor getSMSFolderNames(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// A null projection and selection return every column of every row, not only the names.
		// The caller must close the open cursor, which can be null.
		Cursor cursor = resolver.query(getContentUri(), null, null, null, null);
		return cursor;
	}

}
