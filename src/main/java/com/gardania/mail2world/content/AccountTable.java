/*
 * Describes the account table to the app's content provider: COLUMNS lists the column names, and
 * TYPES gives the SQL type at the same index. getContentUri turns the table name into the URI that
 * callers pass to a ContentResolver. The key column here is user_id rather than the inherited _id.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.net.Uri;

public class AccountTable extends BaseTable {
    public static final String USER_ID  = "user_id";
    public static final String NAME     = "name";
    public static final String PASSWORD = "password";
    public static final String COUNT    = "count";
    public static final String NEW_COUNT= "new_count";
    
    public static final String TABLE_NAME = "tbl_account";
    /**
     * CURSOR_ITEM_BASE_TYPE marks a single row and CURSOR_DIR_BASE_TYPE a set of rows, and both
     * get the vnd.mail2world. prefix followed by the table name.
     */
    public static final String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE+ "/vnd.mail2world."+TABLE_NAME;
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE+ "/vnd.mail2world."+TABLE_NAME;	
	
	public static final String[] COLUMNS = new String[] {
		    USER_ID,
		    NAME,
		    PASSWORD,
		    COUNT,
		    NEW_COUNT
		};	
	
	/**
	 * Entry i is the SQL type of COLUMNS[i], so user_id becomes the autoincrement key and count
	 * and new_count become integers.
	 */
	public static final String[] TYPES = new String[] {
			TYPE_PRIMARY_KEY,
			TYPE_TEXT,
			TYPE_TEXT,
			TYPE_INT,
			TYPE_INT
		};
	public static Uri getContentUri()
    {
        return Uri.parse(CONTENT + AUTHORITY + "/" + TABLE_NAME);
    }
	
	
 }
