/*
 * Declares the outbox table's columns, SQL types, MIME types and content URI under the shared
 * provider authority, with no query helpers.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

/**
 * 
 * This class will be used to do database operation related to Outbox table
 * 
 * 
 * 
 */
public class OutboxTable extends BaseTable {

	public static final String USER_NAME = "name";

	public static final String MAIL_ID = "mail_id";

	public static final String TABLE_NAME = "tbl_outbox";

	/**
	 * Three columns, _id then name and mail_id, matched by position to TYPES, where both names are
	 * TEXT.
	 */
	public static final String[] COLUMNS = new String[] { "_id", USER_NAME,
			MAIL_ID };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}
}
