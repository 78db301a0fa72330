/*
 * Declares the calendar event table, whose column names in COLUMNS line up one-to-one with the SQL
 * types in TYPES. The _id column is the autoincrement key and the other ten columns are text,
 * start and end dates included. getContentUri builds the provider URI, and getContacts queries
 * that URI for every row.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CalenderTable extends BaseTable {
	public static final String SERVER_ID = "server_id";
	/**
	 * This constant is stored under the column name contact_id, the same name that ContactsTable
	 * uses for its device id.
	 */
	public static final String CALENDER_ID_IN_DEVICE = "contact_id";
	public static final String ACCOUNT_ID = "account_id";
	public static final String EVENT_IDENTIFIER = "eventIdentifier";
	public static final String EVENT_NAME = "eventName";

	public static final String EVENT_LOCATION = "eventLocation";
	public static final String EVENT_STARTDATE = "eventStartDate";
	public static final String EVENT_ENDDATE = "eventEndDate";
	public static final String EVENT_DESCRIPTION = "eventDescription";
	public static final String EVENT_LAST_MODIFICATION_TIME = "eventLastModifiedTime";

	public static final String TABLE_NAME = "tbl_calender";
	public static final String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.mail2world." + TABLE_NAME;
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.mail2world." + TABLE_NAME;

	public static final String[] COLUMNS = new String[] { _ID, SERVER_ID,
			CALENDER_ID_IN_DEVICE, ACCOUNT_ID, EVENT_IDENTIFIER, EVENT_NAME,
			EVENT_LOCATION, EVENT_STARTDATE, EVENT_ENDDATE, EVENT_DESCRIPTION,
			EVENT_LAST_MODIFICATION_TIME };

	/**
	 * Eleven types for eleven columns; the dates are kept as text, so they compare as strings
	 * rather than as times.
	 */
	public static final String[] TYPES = new String[] { TYPE_PRIMARY_KEY,
			TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT,
			TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT };

	public static Uri getContentUri() {
		return Uri.parse(CONTENT + AUTHORITY + "/" + TABLE_NAME);
	}

	/**
	 * Null projection, selection and sort order return every column of every calendar row in the
	 * provider's default order. The caller owns the returned cursor and must close it.
	 */
	public static Cursor getContacts(Context context) {

		return context.getContentResolver().query(getContentUri(), null, null,
				null, null);

	}

}
