/*
 * Declares the draft table, with an autoincrement _id and two text columns, name and mail_id,
 * whose types TYPES lists in the same order as COLUMNS. getContentUri joins the provider authority
 * with tbl_draft to address the table through a ContentResolver.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.net.Uri;

public class DraftTable extends BaseTable 
{
	/**
	 * The constant is USER_NAME, but the column it names is called name.
	 */
	public static final String USER_NAME = "name";
    /**
     * Kept as text, even though mail ids elsewhere are read back as longs.
     */
    public static final String MAIL_ID	 = "mail_id";
    
    public static final String TABLE_NAME = "tbl_draft";
    public static final String CONTENT_ITEMTYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			                                         + "/vnd.mail2world." + TABLE_NAME;
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE 
			                                       + "/vnd.mail2world." + TABLE_NAME;	
    
	public static final String[] COLUMNS = new String[] {
		_ID,
		USER_NAME,
		MAIL_ID
	};	
	
	public static final String[] TYPES = new String[] {
		TYPE_PRIMARY_KEY,
		TYPE_TEXT,
		TYPE_TEXT
	};
	
	public static Uri getContentUri()
    {
        return Uri.parse(CONTENT + AUTHORITY + "/" + TABLE_NAME);
    }
	

}
