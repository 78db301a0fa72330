/*
 * Describes the folder table for the content provider (column names, SQL types, MIME types) and
 * queries it through a ContentResolver. getContentUri supplies the address both queries use.
 * getFolderNames hands back an open cursor of _id, name and folder_id, while getDeleteFolderId
 * reads one row and closes its own cursor.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 
 * This class will be used for database operation related to folder table
 * 
 */
public class FolderTable extends BaseTable {

	public static final String CONTENT_MAIL = "content";

	public static final String SUMMARY = "summary";

	public static final String SORT = "sort";

	public static final String SIZE_MAIL = "size_mail";

	public static final String COUNT_MAIL = "count_mails";

	public static final String FOLDER_NAME = "foldrName";

	public static final String FOLDER_ID = "folder_id";

	public static final String NEW_COUNT = "newCount";

	public static final String IS_SYNC = "is_sync";

	public static final String TABLE_NAME = "tbl_folder";

	/**
	 * Ten columns paired by position with the ten TYPES entries. Only _id and is_sync are
	 * integers, and the two counts are stored as TEXT.
	 */
	public static final String[] COLUMNS = new String[] { "_id", FOLDER_NAME,
			FOLDER_ID, SUMMARY, CONTENT_MAIL, SORT, COUNT_MAIL, NEW_COUNT,
			SIZE_MAIL, IS_SYNC };

	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

	/**
	 * The caller must close the returned cursor, and a null from query is passed back as is.
	 */
	public static Cursor getFolderNames(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(getContentUri(), new String[] { "_id",
				FOLDER_NAME, FOLDER_ID }, null, null, null);
		return cursor;
	}
	
	/**
	 * Returns {_id, folder_id} of the first row named "Deleted Items". Both entries stay null when
	 * the provider returns no cursor or no such row exists.
	 */
	public static String[] getDeleteFolderId(Context context){
		String[] folderData=new String[2];
		ContentResolver resolver = context.getContentResolver();
		// The name is bound to the ? placeholder, so it must match exactly.
		Cursor cursor = resolver.query(getContentUri(), new String[] { "_id",FOLDER_ID},FOLDER_NAME+"=?" , new String[]{"Deleted Items"}, null);
		if(cursor!=null){
		if(cursor.moveToFirst()){
		folderData[0]=cursor.getString(0);
		folderData[1]=cursor.getString(1);
		}
		// Closed whether or not a row matched, so only copied strings leave the method.
		cursor.close();
		}
		return folderData;
	}
}
