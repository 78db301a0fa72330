/*
 * Declares the mail table's column names, SQL types and MIME types and builds its content URI
 * under the shared provider authority. No read or write helpers live here.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

/**
 * 
 * 
 * 
 * This class will be used to performe database operation related to mail table
 * 
 * 
 */
public class MailTable extends BaseTable {

	public static final String MAIL_ID = "mail_id";

	public static final String TO = "to_addr";

	public static final String FROM = "from_addr";

	public static final String CC = "cc";

	public static final String BCC = "bcc";

	public static final String ATTACH = "attachment";

	public static final String SUBJECT = "subject";

	public static final String DESCRIPTION = "description";

	public static final String BODY = "body";

	public static final String DATE_TIME = "date_time";

	public static final String READ_STATE = "read_state";

	public static final String IS_FAVORITE = "is_favorite";

	public static final String TABLE_NAME = "tbl_mail";

	/**
	 * Unlike most tables here, there is no _id column: mail_id comes first and takes the
	 * autoincrement primary key type from TYPES.
	 */
	public static final String[] COLUMNS = new String[] { MAIL_ID, TO, FROM,
			CC, BCC, ATTACH, SUBJECT, DESCRIPTION, BODY, DATE_TIME, READ_STATE,
			IS_FAVORITE };

	/**
	 * Twelve types for the twelve columns in order, with read_state and is_favorite as BOOL.
	 */
	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "BOOL", "BOOL" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	/**
	 * Yields the shared authority followed by /tbl_mail.
	 */
	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}
}
