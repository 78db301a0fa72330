/*
 * Declares the table of queued operations: column names, SQL types, MIME types and its content URI
 * under the shared provider authority. The column name constants are private, so other code
 * reaches them only by position in COLUMNS.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

/**
 * 
 * This class will manage the database related operation for queued operations
 * 
 * 
 * 
 */
public class OperationTable extends BaseTable {

	public static final String TABLE_NAME = "tbl_opeartion";

	private static final String ID = "ID";

	private static final String REQUEST_BODY = "REQUEST_BODY";

	private static final String ATTACHMENTS = "ATTACHMENTS";

	private static final String IS_QUEUE = "IS_QUEUE";

	private static final String SEND_TIME = "SEND_TIME";
	
	private static final String MESSAGE_ID = "MESSAGE_ID";
	
	private static final String STR_FROM = "STR_FROM";
	
	private static final String SUBJECT = "SUBJECT";
	
	private static final String CONTACT_NAME_DETAILS = "CONTACT_NAME_DETAILS";
	
	private static final String CONTACT_EMAIL_DETAILS = "CONTACT_EMAIL_DETAILS";

	/**
	 * Ten columns, led by ID as the autoincrement primary key instead of _id. TYPES makes IS_QUEUE
	 * and SEND_TIME INTEGER and the rest TEXT.
	 */
	public static final String[] COLUMNS = new String[] { ID, REQUEST_BODY, ATTACHMENTS, IS_QUEUE, SEND_TIME, MESSAGE_ID, STR_FROM, SUBJECT, CONTACT_NAME_DETAILS, CONTACT_EMAIL_DETAILS };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world." + TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world." + TABLE_NAME;

	/**
	 * The path segment is TABLE_NAME exactly, tbl_opeartion.
	 */
	public static Uri getContentUri() {
		return Uri.parse("content://" + "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

}
