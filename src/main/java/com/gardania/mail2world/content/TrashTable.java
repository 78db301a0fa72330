/*
 * Defines the column names, SQL column types, content MIME types and content URI for the trash
 * table, which links a user name to a mail id.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

public class TrashTable extends BaseTable {

	public static final String TABLE_NAME = "tbl_trash";
	public static final String USER_NAME = "name";
	public static final String MAIL_ID = "mail_id";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static final String[] COLUMNS = new String[] { "_id", USER_NAME,
			MAIL_ID };

	/**
	 * Parallel to COLUMNS by index: _id is INTEGER PRIMARY KEY AUTOINCREMENT, name and mail_id are
	 * TEXT.
	 */
	public final static String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT" };

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/"
				+ TABLE_NAME);
	}
}
