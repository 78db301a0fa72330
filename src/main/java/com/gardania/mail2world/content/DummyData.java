/*
 * Fills the provider's tables with sample data through the ContentResolver of the Context passed
 * to the constructor. insertAccount adds or updates one account by name, and insertMails writes
 * one mail row per index of the parallel mail arrays. insertFolderValue then files mail ids 1 to
 * 20 into folders through the inbox table. insertMailsToDraft and insertToSentItems each take the
 * id of the newest mail row to link it to a folder. Every folder row written here has user_id 1.
 */
package com.gardania.mail2world.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.dao.InboxDO;

public class DummyData 
{
	/**
	 * Set only by the constructor and used by each method to reach the ContentResolver.
	 */
	private Context context;
	//insert dummy mail credentials
	public void insertAccount(String username, String Password) 
	{
		// Produces the selection "name=?" with the username bound as its argument. String.valueOf
		// turns a null username into the literal text "null", so such a call looks up a row named
		// "null".
		String selection = AccountTable.NAME + BaseTable.DB_ARG;
		String[] selectionArgs = new String[] { String.valueOf(username) };

		// The same values serve both the update branch and the insert branch. user_id is never
		// put, so an update leaves it as it is and an insert leaves it to the table.
		ContentValues values = new ContentValues();
		values.put(AccountTable.NAME, username);
		values.put(AccountTable.PASSWORD, Password);
		// Projects only user_id, because the cursor is used just to count matching rows.
		Cursor result = context.getContentResolver().query(AccountTable.getContentUri(),
                                                           new String[] { AccountTable.USER_ID },
                                                           selection,
                                                           selectionArgs, null);
		// With one or more matches, every row with that name gets the new name and password,
		// duplicates included. With no match, a single new row is inserted; for example, a first
		// call for a new name inserts it and a second call only updates the password.
		if (result.getCount() > 0)
		{
			context.getContentResolver().update(AccountTable.getContentUri(), values, selection, selectionArgs);
		} 
		else
		{
			context.getContentResolver().insert(AccountTable.getContentUri(), values);
		}
		// Closed only after the write, because the branch above reads its count.
		result.close();
	}
	
	//insert dummy mail feeds
	public void insertMails()
	{
		// One ContentValues object is reused for every row. Each pass puts all eleven keys again,
		// so nothing carries over from the previous mail. The loop bound is
		// strArrayMailUSER_ID.length (20), and every other array is read at the same index, so
		// each needs at least that many entries.
		ContentValues values = new ContentValues();
		for (int i = 0; i < strArrayMailUSER_ID.length; i++) 
		{
			// Entry i of every mail array describes the same mail; for example, i = 0 gives the
			// first TO, FROM, CC and subject entries.
			values.put("to_addr", strArrayMailTO[i]);

			values.put("from_addr", strArrayMailFROM[i]);
			values.put("cc", strArrayMailCC[i]);
			values.put("bcc", strArrayMailBcc[i]);
			values.put("attachment", strArrayMailATTACH[i]);
			values.put("subject", strArrayMailSUBJECT[i]);
			values.put("description", strArrayMailDESCRIPTION[i]);
			values.put("body", strArrayMailBODY[i]);
			values.put("date_time", strArrayMailDATE_TIME[i]);
			// read_state and is_favorite are put as the strings "1" and "0", not as numbers.
			values.put("read_state", strArrayMailREAD_STATE[i]);
			values.put("is_favorite", strArrayMailIS_FAVORITE[i]);

			// No folder row is written here; insertFolderValue adds the folder rows in a separate
			// pass.
			context.getContentResolver().insert(MailTable.getContentUri(), values);
		}
	}
	
	/**
	 * Copies the fields of objMailDO into a new mail row, using the same keys as insertMails, then
	 * adds an inbox-table row that links that mail to strFolderType. The folder row goes in only
	 * after the mail row, because its mail id is read back from the mail table.
	 */
	public void insertMailsToDraft(InboxDO objMailDO, String strFolderType)
	{
		ContentValues values = new ContentValues();
		values.put("to_addr", objMailDO.to);

		values.put("from_addr", objMailDO.from);
		values.put("cc", objMailDO.cc);
		values.put("bcc", objMailDO.bcc);
		values.put("attachment", objMailDO.attach);
		values.put("subject", objMailDO.subject);
		values.put("description", objMailDO.description);
		values.put("body", objMailDO.body);
		values.put("date_time",objMailDO.time);
		values.put("read_state",objMailDO.isRead);
		values.put("is_favorite", objMailDO.isFavorite);

		context.getContentResolver().insert(MailTable.getContentUri(), values);
		
		// The insert returns no Uri, so the new mail's id is read back as the largest mail_id,
		// which AUTOINCREMENT gives to the row just inserted.
		Cursor mailcount = context.getContentResolver().query(MailTable.getContentUri(),new String[] { "max(" + MailTable.MAIL_ID + ")" }, null,null,null);

		ContentValues values1 = new ContentValues();
		
		// If the query returns null or no row, mail_id is never put and the folder row is inserted
		// without it.
		if (mailcount != null) 
		{
			if (mailcount.moveToFirst())
				values1.put("mail_id", mailcount.getLong(0));
			mailcount.close();
		}
		
		// The account is fixed at user_id 1 rather than taken from objMailDO.
		values1.put("user_id",1);
		values1.put("folder_type",strFolderType);
		context.getContentResolver().insert(InboxTable.getContentUri(), values1);
	}

	//add mail data to sent items table
	public void insertToSentItems()
	{
		// The mail id is the largest mail_id, so it must run after the sent mail's row is inserted.
		Cursor mailcount = context.getContentResolver().query(MailTable.getContentUri(),new String[] { "max(" + MailTable.MAIL_ID + ")" }, null,null,null);

		// As in insertMailsToDraft, a null or empty cursor leaves mail_id out of the folder row.
		ContentValues values1 = new ContentValues();
		if (mailcount != null) 
		{
			if (mailcount.moveToFirst())
				values1.put("mail_id", mailcount.getLong(0));
			mailcount.close();
		}
		values1.put("user_id",1);
		// The folder name is fixed, so this row always files the mail under "Sent" for user 1.
		values1.put("folder_type","Sent");
		context.getContentResolver().insert(InboxTable.getContentUri(), values1);
	}
	//array of email address and their name
	public String[] strArrayContactUserId = {
			                                        "a@a.example",    "b@b.example",
			                                        "c@c.example",    "d@d.example",
			                                        "e@e.example",    "f@f.example",
			                                        "a@a.example",    "b@b.example",
			                                        "c@c.example",    "d@d.example",
			                                        "e@e.example",    "f@f.example"    
                                               };
	
	/**
	 * Index i here and index i of strArrayContactEmail describe the same contact, and both arrays
	 * hold twelve entries.
	 */
	public String[] strArrayContactName   = {
			                                        "Alex",      "Blake",
			                                        "Casey",     "Drew" , 
			                                        "Emery" ,    "Finley", 
			                                        "Gray",      "Indy", 
			                                        "Jordan", 	 "Kai", 
			                                        "Logan",	 "Morgan"    
                                               };
	
	/**
	 * Matched by index with strArrayContactName, so index 0 of each belongs to one contact.
	 */
	public String[] strArrayContactEmail  = {
			                                        "alex@mail.example",     "blake@mail.example",
			                                        "casey@mail.example",    "drew@mail.example",
			                                        "emery@mail.example",    "finley@mail.example",
			                                        "hayden@mail.example",   "Indy@mail.example",
			                                        "Jordan@mail.example",   "Kai@mail.example",
			                                        "Logan@mail.example",    "Morgan@mail.example"
                                               };
	/**
	 * Only keeps the Context; nothing is written until one of the insert methods is called.
	 */
	public DummyData(Context context)
	{
		this.context=context;
	}
	//dummy mail data		                                           
	private String[] strArrayMailFROM       = {
			                                           "Casey Stone<casey@mail.example>",         "Example Corp<example_corp@corp.example>",
			                                           "Taylor Reed<taylor@mail.example>",         "Parker Lane<parker@mail.example>",
			                                           "Quinn Hale<quinn@mail.example>",            "Riley Brooks<riley@mail.example>",
			                                           "Sample Person<sample@mail.example>",            "Sawyer<sawyer@mail.example>",
			                                           "Rowan Fox<rowan@mail.example>",       "Finley Cole<finley@mail.example>",
			                                           "Demo Group<demo@mail.example>",    "Test Account<test@mail.example>",
			                                           "Example Corp<example_corp@corp.example>","Reese Ward<reese@mail.example>",
			                                           "Example Corp<example_corp@corp.example>","Skyline Desk<skyline@mail.example>",
			                                           "Sage Moore<sage@mail.example>","Tablet Tester<tablet@mail.example>",
			                                           "Alex Jones<alex@mail.example>","Blake Fox<blake@mail.example>"   
                                               };
	
	/**
	 * Entries use "Name<address>" form and may list several recipients separated by commas, as the
	 * TO and BCC arrays also do.
	 */
	private String[] strArrayMailCC         = {
			                                           "Remy Hart<remy@mail.example>",           "Taylor Reed<taylor@mail.example>",
			                                           "Parker Lane<parker@mail.example>",        "Quinn Hale<quinn@mail.example>",
			                                           "Riley Brooks<riley@mail.example>",     "Sample Person<sample@mail.example>",
			                                           "Sawyer<sawyer@mail.example>",              "Example Corp<example_corp@corp.example",
			                                           "Example Corp<example_corp@corp.example>","Demo Group<demo@mail.example>,Alex Jones<alex@mail.example>",
			                                           "Test Account<test@mail.example>",           "Example Corp<example_corp@corp.example>",
			                                           "Reese Ward<reese@mail.example>",        "Example Corp<example_corp@corp.example>",
			                                           "Skyline Desk<skyline@mail.example>",         "Example Corp<example_corp@corp.example>",
			                                           "Tablet Tester<tablet@mail.example>","Alex Jones<alex@mail.example>",
			                                           "Example Corp<example_corp@corp.example>,Alex Jones<alex@mail.example>","Casey Stone<casey@mail.example>"     
                                               };
	private String[] strArrayMailBcc        = {
			                                          "Example Corp<example_corp@corp.example",  "Example Corp<example_corp@corp.example>",
			                                          "Demo Group<demo@mail.example>,Alex Jones<alex@mail.example>", "Test Account<test@mail.example>",
			                                          "Example Corp<example_corp@corp.example>",  "Reese Ward<reese@mail.example>",
			                                          "Example Corp<example_corp@corp.example>",  "Skyline Desk<skyline@mail.example>",
			                                          "Example Corp<example_corp@corp.example>",  "Tablet Tester<tablet@mail.example>",
			                                          "Alex Jones<alex@mail.example>",              "Example Corp<example_corp@corp.example>,Alex Jones<alex@mail.example>",
			                                          "Casey Stone<casey@mail.example>",            "Remy Hart<remy@mail.example>",
			                                          "Taylor Reed<taylor@mail.example>",            "Parker Lane<parker@mail.example>",
			                                          "Quinn Hale<quinn@mail.example>",               "Riley Brooks<riley@mail.example>",
			                                          "Sample Person<sample@mail.example>",               "Sawyer<sawyer@mail.example>"                           
                                               };
	/**
	 * An empty string marks a mail with no attachment; the other entries hold only a file name.
	 */
	private String[] strArrayMailATTACH     = {
			                                               "Important.Docs",       "call_Time.Txt",
			                                                     "",               "Narolak.png",
			                                                     "",               "",
			                                              "Narolak.png",         "",
			                                              "Narolak.png",         "", 
			                                              "",                    "call_Time.Txt", 
			                                              "",                    "call_Time.Txt",  
			                                              "",                    "Narolak.png",   
			                                              "",                    "",    
			                                              "call_Time.Txt",       "" 
                                                  };
	/**
	 * SUBJECT, DESCRIPTION and BODY reuse the same twenty phrases at shifted positions, wrapping
	 * around at the end. Description i equals subject i+3 and body i equals subject i+4, so index
	 * 0 has subject "Today Record", description "Thakyou for your help" and body "Nice Work".
	 */
	private String[] strArrayMailSUBJECT    = { 
			                                "Today Record",               "Important Meeting",
			                                "Gud Work",                   "Thakyou for your help",
			                                "Nice Work",                  "Good Company",
			                                "ExampleCorp",                "Android Data",
			                                "Galexy Gud Feature",         "India Culture",
			                                "Work Hard",                  "Help India",
			                                "Fast work",                  "Go your Home",
			                                "Love You All",               "Thankyou For Support",
			                                "Nice City",                  "Apply For Leave",
			                                "Sick Leave",                 "Culture"
                                            };
	private String[] strArrayMailDESCRIPTION = { 
			                                "Thakyou for your help",      "Nice Work",
			                                "Good Company",               "ExampleCorp",
			                                "Android Data",               "Galexy Gud Feature", 
			                                "India Culture",              "Work Hard", 
			                                "Help India",                 "Fast work",            
			                                "Go your Home",               "Love You All",
			                                "Thankyou For Support",       "Nice City", 
			                                "Apply For Leave",            "Sick Leave",
			                                "Culture",                    "Today Record",  
			                                "Important Meeting",          "Gud Work"   
			 										};
	private String[] strArrayMailBODY       = { 
			                                           "Nice Work",       "Good Company",
	                                                   "ExampleCorp",     "Android Data",
			                                           "Galexy Gud Feature", "India Culture",
			                                           "Work Hard",       "Help India", 
			                                           "Fast work",       "Go your Home",        
			                                           "Love You All",    "Thankyou For Support", 
			                                           "Nice City",       "Apply For Leave", 
			                                           "Sick Leave",      "Culture", 
			                                           "Today Record",    "Important Meeting",
			                                           "Gud Work", "Thakyou for your help"   
			 										 };
	/**
	 * Stored as text and not parsed here; each entry is a date, a "T", and a 12-hour time with AM
	 * or PM.
	 */
	private String[] strArrayMailDATE_TIME  = { 
			                                          "2012-07-29T2:23PM",   "2012-07-28T3:23PM",
			                                          "2012-07-28T4:23PM",   "2012-07-30T2:67PM",
			                                          "2012-07-28T5:23PM",   "2012-07-28T2:23PM",
			                                          "2012-07-30T6:23PM",   "2012-07-30T6:43PM",
			                                          "2012-07-28T7:23PM",   "2012-07-28T8:43PM",
			                                          "2012-07-30T8:23PM",   "2012-07-29T10:43AM",
			                                          "2012-07-29T2:23PM",    "2012-07-28T9:23AM",
			                                          "2012-07-29T2:23PM",     "2012-07-29T11:23PM",
			                                          "2012-07-28T10:13PM",     "2012-07-30T8:33PM",
			                                          "2012-07-29T2:23PM",     "2012-07-29T11:23AM"
                                              } ;
	
	/**
	 * Each entry is "1" or "0" and belongs to the mail at the same index in the other mail arrays.
	 */
	private String[] strArrayMailREAD_STATE = {  
			                                           "1",  "0", 
			                                           "1",  "1", 
			                                           "0",  "1", 
			                                           "0",  "1", 
			                                           "1",  "1", 
			                                           "0",  "1", 
			                                           "1",  "0", 
			                                           "1",  "1", 
			                                           "0",  "1", 
			                                           "1",  "0"
                                               };
	/**
	 * Written as the is_favorite value of the mail at the same index, again as the string "1" or
	 * "0".
	 */
	private String[] strArrayMailIS_FAVORITE= {
			                                               "0",    "1", 
			                                               "0",    "1", 
			                                               "1",    "1", 
			                                               "0",    "1", 
			                                               "1",    "0", 
			                                               "1",    "1", 
			                                               "0",    "1", 
			                                               "1",    "0", 
			                                               "1",    "0", 
			                                               "1",    "1"
                                                   };
	/**
	 * Gives the folder for the mail at each index in insertFolderValue. Names repeat, so several
	 * mails share a folder; for example, "Sent" is at indexes 1, 12, 14 and 18.
	 */
	private String[] strArrayMailFOLDER_NAME= {
			                                               "Inbox",         "Sent", 
			                                               "Draft",         "Spam", 
			                                               "Trash",         "Important", 
			                                               "Priority Inbox","Important", 
			                                               "Priority Inbox","Inbox", 
			                                               "Inbox",         "Trash", 
			                                               "Sent",          "Bank", 
			                                               "Sent",          "Personal", 
			                                               "Trash",         "Office", 
			                                               "Sent",          "Important"
                                                   };
	/**
	 * insertFolderValue parses these strings into mail_id values, while insertMails uses only this
	 * array's length as its row count.
	 */
	private String[] strArrayMailUSER_ID    = {
			                                               "1",    "2",    "3",    "4",    "5",    "6",
			                                               "7",    "8",    "9",    "10",  "11",    "12",
			                                              "13",   "14",   "15",   "16",  "17",    "18",       
			                                              "19",   "20"
                                                   };
	/**
	 * The first entry names two recipients, so that mail has two addresses in its to_addr column.
	 */
	private String[] strArrayMailTO         = {
			                                            "Example Corp<example_corp@corp.example>,Alex Jones<alex@mail.example>",
				                                        "Casey Stone<casey@mail.example>", "Remy Hart<remy@mail.example>",
			                                            "Taylor Reed<taylor@mail.example>", "Parker Lane<parker@mail.example>", 
			                                            "Quinn Hale<quinn@mail.example>", "Riley Brooks<riley@mail.example>",
			                                            "Sample Person<sample@mail.example>",    "Sawyer<sawyer@mail.example>",
			                                            "Example Corp<example_corp@corp.example",  "Example Corp<example_corp@corp.example>",
			                                            "Demo Group<demo@mail.example>,Alex Jones<alex@mail.example>", "Test Account<test@mail.example>",
			                                            "Example Corp<example_corp@corp.example>",  "Reese Ward<reese@mail.example>",
			                                            "Example Corp<example_corp@corp.example>",  "Skyline Desk<skyline@mail.example>",
			                                            "Example Corp<example_corp@corp.example>", "Tablet Tester<tablet@mail.example>",
			                                            "Alex Jones<alex@mail.example>" 
                                                        };
	
/**
 * Adds one inbox-table row per folder name, tying the mail id in strArrayMailUSER_ID[i] to the
 * folder in strArrayMailFOLDER_NAME[i] for user 1; for example, i = 1 files mail 2 under "Sent".
 * The ids are fixed numbers, so they point at the mails from insertMails only if those mails
 * received ids 1 to 20. Integer.parseInt throws NumberFormatException on a non-numeric entry.
 */
public void insertFolderValue()
{
	// Reused across passes, which is safe because all three keys are put again on every pass.
	ContentValues values = new ContentValues();
	for (int i = 0; i < strArrayMailFOLDER_NAME.length; i++) 
	{
		values.put("mail_id",  Integer.parseInt(strArrayMailUSER_ID[i]));
		values.put("user_id", 1);
		values.put("folder_type", strArrayMailFOLDER_NAME[i]);
		context.getContentResolver().insert(InboxTable.getContentUri(), values);
	}
}
}
