/*
 * Declares the contacts table: COLUMNS and TYPES are parallel arrays of 22 entries, an
 * autoincrement _id followed by text columns for ids, names, mail, phones, faxes, addresses and
 * work details. getContentUri gives the provider URI, getContacts reads every row and column, and
 * getAllEmails reads only the home mail column.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContactsTable extends BaseTable {
	/**
	 * Stored under the column name contact_id, which CalenderTable also uses.
	 */
	public static final String CONTACT_ID_IN_DEVICE = "contact_id";
	public static final String SERVER_ID = "server_id";
	public static final String SERVER_CLIENT_ID = "server_client_id";
	public static final String ACCOUNT_ID = "account_id";
	public static final String FULL_NAME = "full_name";
	public static final String NICKNAME = "nick_name";

	public static final String HOME_MAIL = "home_mail";
	public static final String HOME_MAIL2 = "home_mail2";
	public static final String HOME_PHONE = "home_phone";
	public static final String HOME_FAX = "home_fax";
	public static final String HOME_ADDRESS = "home_address";
	public static final String WORK_MOBILE="work_mobile";
	public static final String WORK_MAIL = "work_mail";
	public static final String WORK_PHONE = "work_phone";
	public static final String WORK_FAX = "work_fax";
	public static final String WORK_ADDRESS = "work_address";
	public static final String ORGANIZATION_NAME = "org_name";
	public static final String MOBILE_PHONE = "mobile_phone";

	public static final String JOB_TITLE = "job_title";
	public static final String WEBSITE = "website";
	public static final String NOTES = "notes";

	public static final String TABLE_NAME = "tbl_contacts";
	public static final String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.mail2world." + TABLE_NAME;
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.mail2world." + TABLE_NAME;

	/**
	 * The order here sets the column order, which differs from the declaration order above:
	 * WORK_MOBILE comes last. A new column must be added to TYPES at the same position, or the two
	 * arrays fall out of step.
	 */
	public static final String[] COLUMNS = new String[] { _ID, SERVER_ID,
			SERVER_CLIENT_ID, CONTACT_ID_IN_DEVICE, ACCOUNT_ID, FULL_NAME,
			NICKNAME, HOME_MAIL, HOME_MAIL2, HOME_PHONE, HOME_FAX, HOME_ADDRESS,
			WORK_MAIL, WORK_PHONE, WORK_FAX, WORK_ADDRESS, ORGANIZATION_NAME,
			MOBILE_PHONE, JOB_TITLE, WEBSITE, NOTES,WORK_MOBILE };

	/**
	 * 22 types for the 22 names in COLUMNS, with only the first entry being the integer key.
	 */
	public static final String[] TYPES = new String[] { TYPE_PRIMARY_KEY,
			TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT,
			TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT,
			TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT, TYPE_TEXT,
			TYPE_TEXT, TYPE_TEXT,TYPE_TEXT };

	public static Uri getContentUri() {
		return Uri.parse(CONTENT + AUTHORITY + "/" + TABLE_NAME);
	}

	/**
	 * Null projection, selection and sort order return all columns for all rows, and the caller
	 * must close the cursor.
	 */
	public static Cursor getContacts(Context context) {

		return context.getContentResolver().query(getContentUri(), null, null,
				null, null);

	}

	/**
	 * Projects only home_mail, so home_mail2 and work_mail are not returned. No selection is
	 * passed, so no row is filtered out here.
	 */
	public static Cursor getAllEmails(Context context) {

		String[] colums = new String[] { HOME_MAIL };
		return context.getContentResolver().query(getContentUri(), colums,
				null, null, null);

	}
}
