/*
 * Declares the attachment table for the content provider. Its ten column names in COLUMNS are
 * matched by position with the SQL types in TYPES, alongside the MIME type strings and the table's
 * content URI. Every column after the _id key is stored as text, size included.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.net.Uri;

public class AttachmentTable extends BaseTable {
	public static final String ATTACHEMENT_ID = "attachment_id";
	public static final String MESSAGE_ID = "message_Id";
	
	public static final String TITLE = "title";
	public static final String DOWNLOAD_LINK = "download_link";
	public static final String THUMBNAIL_LINK = "thumnail_link";
	/**
	 * The constant is MEDIA_TYPE, but the stored column is named content_type, and CONTENT_URL
	 * likewise maps to a column named content.
	 */
	public static final String MEDIA_TYPE = "content_type";
	public static final String SIZE = "size";
	public static final String CONTENT_URL = "content";
	public static final String LOCAL_PATH = "local_path";

	public static final String TABLE_NAME = "tbl_attachment";
	public static final String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.mail2world.tbl_attachement";
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.mail2world.tbl_attachement";

	/**
	 * A column added here needs a type at the same position in TYPES, or every later column gets
	 * the wrong type.
	 */
	public static final String[] COLUMNS = new String[] { _ID, ATTACHEMENT_ID, MESSAGE_ID,
			TITLE, DOWNLOAD_LINK, THUMBNAIL_LINK, MEDIA_TYPE, SIZE, CONTENT_URL, LOCAL_PATH };

	public static final String[] TYPES = new String[] { TYPE_PRIMARY_KEY, TYPE_TEXT, TYPE_TEXT, 
			 TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT};

	public static Uri getContentUri() {
		return Uri.parse(CONTENT + AUTHORITY + "/" + TABLE_NAME);
	}

}
