/*
 * Declares the offline sync table's columns, SQL types, MIME types and content URI. The column
 * name constants are private, so outside code sees them only through COLUMNS.
 */
package com.gardania.mail2world.content;

import android.net.Uri;

/**
 * This will be used for database operation related to Offline Sync table
 * 
 * 
 * 
 */
public class OfflineSyncTable extends BaseTable {

	public static final String TABLE_NAME = "tbl_offlinesync";

	private static final String DELETE_TIME = "DeleteTime";

	private static final String SYNC_ONLINE = "SyncOnline";

	private static final String MESSAGE_ID = "MessageId";

	private static final String REQUEST_BODY = "RequestBody";

	private static final String REQUEST_URL = "RequsetUrl";

	private static final String OPERATION_TYPE = "OperationType";

	private static final String HTTP_METHOD = "HttpMethod";

	/**
	 * No _id column and no primary key type: seven columns, whose TYPES make DeleteTime and
	 * SyncOnline INTEGER and the rest TEXT.
	 */
	public static final String[] COLUMNS = new String[] { MESSAGE_ID,
			REQUEST_BODY, REQUEST_URL, OPERATION_TYPE, DELETE_TIME,
			SYNC_ONLINE, HTTP_METHOD };

	public static final String[] TYPES = new String[] { "TEXT", "TEXT", "TEXT",
			"TEXT", "INTEGER", "INTEGER", "TEXT" };

	/**
	 * These MIME strings are written out in full rather than built from TABLE_NAME, so they do not
	 * follow a change to it.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world.tbl_offlinedeletesync";

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world.tbl_offlinedeletesync";

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}
}
