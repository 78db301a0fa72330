/*
 * Stores search history entries, each a search type and a search text, and exposes getSearchNames
 * to read them through the content provider.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 
 * This Class will be used to store search related details in database
 * 
 * 
 * 
 */
public class SearhHistoryTable extends BaseTable{

	public static final String SEARCH_TYPE = "serach_type";

	public static final String SEARCH_TEXT = "search_text";

	public static final String TABLE_NAME = "tbl_search";

	/**
	 * _id plus search type and search text, both TEXT in the matching TYPES entries.
	 */
	public static final String[] COLUMNS = new String[] { "_id", SEARCH_TYPE,
			SEARCH_TEXT };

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

	/**
	 * 
	 * This will return serach History Names
	 */
	public static Cursor getSearchNames(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Every row and column comes back in provider order, with no filter by search type. The
		// open cursor, possibly null, is the caller's to close.
		Cursor cursor = resolver.query(getContentUri(), null, null, null, null);
		return cursor;
	}
}
