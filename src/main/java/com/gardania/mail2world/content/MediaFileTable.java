/*
 * Describes the table of media file details: column names, SQL types, MIME types and the content
 * URI. It also offers getMediaFiles, which reads the whole table through the content provider and
 * hands the open cursor back to the caller.
 */
package com.gardania.mail2world.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 
 * Databse table for media Files
 * 
 * 
 */
public class MediaFileTable extends BaseTable {

	public static final String ACCOUNT_ID = "AccountID";

	public static final String FILE_ID = "FileID";

	public static final String MEMBER_ID = "MemberID";

	public static final String DATE_ADDED = "DateAdded";

	public static final String FILE_NAME = "FileName";

	public static final String FILE_CONTENT_TYPE = "ContentType";

	public static final String FILE_TYPE = "FileType";

	public static final String AUTHOR = "Author";

	public static final String COMMENTS = "Comments";

	public static final String FOLDER_NAME = "FolderName";

	public static final String FILE_SIZE = "FileSize";

	public static final String FILE_URL = "FileURL";

	public static final String FOLDER_ID = "FolderID";

	public static final String ASSET_URL = "AssetURL";

	public static final String SERVER_STATUS = "ServerStatus";

	public static final String MD5 = "MD5";

	public static final String ClientFileURL = "ClientFileURL";

	/*
	 * Name of table
	 */
	public static final String TABLE_NAME = "tblFileDetails";

	/**
	 * Eighteen columns, the autoincrement _id followed by seventeen fields, each typed TEXT at the
	 * same position in TYPES, FileSize and DateAdded included.
	 */
	public static final String[] COLUMNS = new String[] { "_id", ACCOUNT_ID,
			FILE_ID, MEMBER_ID, DATE_ADDED, FILE_NAME, FILE_CONTENT_TYPE,
			FILE_TYPE, AUTHOR, COMMENTS, FOLDER_NAME, FILE_SIZE, FILE_URL,
			FOLDER_ID, ASSET_URL, SERVER_STATUS, MD5, ClientFileURL };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	/**
	 * This method will return the media file details from database
	 */
	public static Cursor getMediaFiles(final Context context, String strType) {
		// With a null projection, selection and sort order, every column of every row comes back,
		// in whatever order the provider returns. The caller owns the cursor and must close it,
		// and it can be null.
		Cursor cursor = context.getContentResolver().query(getContentUri(),
				null, null, null, null);
		return cursor;
	}

	/**
	 * Yields the same authority as the other tables, followed by /tblFileDetails.
	 */
	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

}
