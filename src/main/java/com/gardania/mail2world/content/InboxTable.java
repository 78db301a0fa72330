/*
 * Declares the inbox table's column names, SQL types and MIME types, and builds its content URI
 * under the shared provider authority; it has no query helpers of its own.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

/**
 * 
 * This class will be used to do database operation related to Inbox table
 * 
 * 
 * 
 */
public class InboxTable extends BaseTable {

	public static final String TYPE = "folder_type";

	public static final String USER_ID = "user_id";

	public static final String MAIL_ID = "mail_id";

	public static final String TABLE_NAME = "tbl_inbox";

	public static final String[] COLUMNS = new String[] { "_id", USER_ID,
			MAIL_ID, TYPE };

	/**
	 * One type per COLUMNS entry, in the same order: user_id and mail_id are INTEGER, folder_type
	 * is TEXT.
	 */
	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "INTEGER", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}
}
