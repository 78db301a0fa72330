/*
 * Maps a MailEntryDao onto the mail entry table and writes it through the content provider,
 * alongside column names, SQL types and MIME types. insert turns the DAO into ContentValues via
 * getValues and inserts them at getContentUri. updatedReadState and moveToFolder each change one
 * column on the rows whose id column equals a given mail id. Those updates match on the id column,
 * not on the autoincrement _id.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.gardania.mail2world.dao.MailEntryDao;

/**
 * 
 * This class will be used for database operation related to Mail Entry table.
 * 
 * 
 */
public class MailEntryTable extends BaseTable {

	/**
	 * Holds the mail's own identifier. It is the column both update methods select on, separate
	 * from _id.
	 */
	public static final String ID = "id";

	public static final String TITLE = "title";

	public static final String LINK = "link";

	public static final String SUMMARY = "summary";

	public static final String MAIL_CONTENT = "content";

	public static final String ISSUED = "issued";

	public static final String UPDATED = "updated";

	public static final String FROM = "from_name";

	public static final String FROM_MAIL = "fromEmail";

	public static final String READ = "read";

	public static final String REPLY = "reply";

	public static final String FORWARD = "forward";

	public static final String FOLLOWUP = "followup";

	public static final String ATTACHMENT = "attachment";

	public static final String PRIORITY = "priority";

	public static final String RECEVIED = "received";

	public static final String COLOR_FLAG = "color_flag";

	public static final String FOLDER_ID = "folder_id";

	public static final String CC = "cc";

	public static final String TO = "toEmail";

	public static final String SUBJECT = "subject";

	public static final String COLOR_CODE = "color_code";

	public static final String[] COLUMNS = new String[] { "_id", TITLE, LINK, ID,
			SUMMARY, MAIL_CONTENT, ISSUED, UPDATED, FROM, FROM_MAIL, READ,
			REPLY, FORWARD, FOLLOWUP, ATTACHMENT, PRIORITY, RECEVIED,
			COLOR_FLAG, COLOR_CODE, FOLDER_ID, CC, TO, SUBJECT};

	/**
	 * One SQL type per COLUMNS entry in the same order, 23 each. Indexes 10 to 14 (read, reply,
	 * forward, followup, attachment) are BOOL, and every other column after _id is TEXT.
	 */
	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "BOOL", "BOOL",
			"BOOL", "BOOL", "BOOL", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT" };

	public static final String TABLE_NAME = "tbl_mailentry";

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	/**
	 * Nothing is returned, so the Uri the resolver gives back for the new row is dropped.
	 */
	public static void insert(final Context context, MailEntryDao mailEntryDao) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getValues(mailEntryDao);
		resolver.insert(getContentUri(), values);
	}

	/**
	 * Puts 17 of the 23 columns. _id, color_flag, color_code, cc, toEmail and subject are not
	 * included, so an insert built here supplies no value for them. ContentValues is keyed by
	 * column name, so the order of the puts does not matter.
	 */
	public static ContentValues getValues(MailEntryDao mailEntryDao) {
		ContentValues values = new ContentValues();
		values.put(TITLE, mailEntryDao.title);
		values.put(LINK, mailEntryDao.link);
		values.put(ID, mailEntryDao.id);
		values.put(SUMMARY, mailEntryDao.summary);
		values.put(MAIL_CONTENT, mailEntryDao.content);
		values.put(ISSUED, mailEntryDao.issued);
		values.put(UPDATED, mailEntryDao.updated);
		values.put(FROM, mailEntryDao.from);
		values.put(FROM_MAIL, mailEntryDao.fromEmail);
		values.put(READ, mailEntryDao.read);
		values.put(REPLY, mailEntryDao.reply);
		values.put(FORWARD, mailEntryDao.forward);
		values.put(FOLLOWUP, mailEntryDao.followup);
		values.put(ATTACHMENT, mailEntryDao.attachment);
		values.put(PRIORITY, mailEntryDao.priority);
		values.put(RECEVIED, mailEntryDao.received);
		values.put(FOLDER_ID, mailEntryDao.folderId);
		return values;
	}

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

	/**
	 * Updates every row whose id column equals mailid, which may be none, one or several rows. A
	 * mailid with no match changes nothing.
	 */
	public static void updatedReadState(Context context, String mailid,
			boolean isRead) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(READ, isRead);
		resolver.update(getContentUri(), values, MailEntryTable.ID + "=?",
				new String[] { mailid });
	}

	/**
	 * Sets folder_id on each row whose id column equals mailId. A mailId that matches no row
	 * leaves the table unchanged.
	 */
	public static void moveToFolder(Context context, String mailId,
			int newfolderId) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(FOLDER_ID, newfolderId);
		resolver.update(getContentUri(), values, MailEntryTable.ID + "=?",
				new String[] { mailId });

	}

}
