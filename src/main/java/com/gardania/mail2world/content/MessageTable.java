/*
 * Maps a MessageDao onto the message table and reads back a message's member id, all through the
 * content provider. insert builds ContentValues with getValues and inserts them at getContentUri.
 * getMemberId queries by the messageId column and closes its cursor before returning. Column
 * names, SQL types and MIME types are declared alongside.
 */
package com.gardania.mail2world.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gardania.mail2world.dao.MessageDao;

/**
 * 
 * This class will be used for database operation related to message table
 * 
 * 
 */
public class MessageTable extends BaseTable {

	public static final String MESSAGE_ID = "messageId";

	public static final String FROM_NAME = "fromName";

	public static final String FROM_EMAIL = "fromEmail";

	public static final String TO_EMAIL = "toEmail";

	public static final String CC = "cc";

	public static final String BCC = "bcc";

	public static final String SUBJECT = "subject";

	public static final String DATE_RECEIVED = "dateReceived";

	public static final String HAS_ATTACHMENT = "hasAttachment";

	public static final String IS_READ = "isRead";

	public static final String IS_REPLIED = "isReplied";

	public static final String IS_FORWARD = "isForwarded";

	public static final String IS_FLAGGED = "isFlagged";

	public static final String PRIORITY = "priority";

	public static final String BODY_TXT = "bodyText";

	public static final String BODY_HTML = "bodyHtml";
	
	public static final String MEMBER_ID = "memberId";

	public static final String TABLE_NAME = "tbl_message";

	/**
	 * COLUMNS order differs from declaration order: memberId comes third and isForwarded precedes
	 * isReplied. TYPES follows this COLUMNS order, not the field order.
	 */
	public static final String[] COLUMNS = new String[] { "_id", MESSAGE_ID,
			FROM_NAME, MEMBER_ID, FROM_EMAIL, TO_EMAIL, CC, BCC, SUBJECT,
			DATE_RECEIVED, HAS_ATTACHMENT, IS_READ, IS_FORWARD, IS_REPLIED,
			IS_FLAGGED, PRIORITY, BODY_TXT, BODY_HTML };

	/**
	 * Eighteen types. Indexes 10 to 14 (hasAttachment, isRead, isForwarded, isReplied, isFlagged)
	 * are BOOL, and the rest after _id are TEXT.
	 */
	public static final String[] TYPES = new String[] {
			"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "BOOL", "BOOL",
			"BOOL", "BOOL", "BOOL", "TEXT", "TEXT", "TEXT" };

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mail2world."
			+ TABLE_NAME;

	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd.mail2world."
			+ TABLE_NAME;

	public static Uri getContentUri() {
		return Uri.parse("content://"
				+ "com.gardania.infinitum.content.mail2worldcontentprovider" + "/" + TABLE_NAME);
	}

	/**
	 * The Uri returned by insert is discarded, so callers cannot learn the new row's _id from
	 * here.
	 */
	public static void insert(final Context context, MessageDao messageDao) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = getValues(messageDao);
		resolver.insert(getContentUri(), value);
	}

	/**
	 * Puts 17 of the 18 columns, every one except _id. ContentValues is keyed by column name, so
	 * the order of the puts does not matter.
	 */
	public static ContentValues getValues(MessageDao messageDao) {
		ContentValues values = new ContentValues();
		values.put(MessageTable.MESSAGE_ID, messageDao.messageId);
		values.put(MessageTable.FROM_NAME, messageDao.fromName);
		values.put(MessageTable.MEMBER_ID, messageDao.memberId);
		values.put(MessageTable.FROM_EMAIL, messageDao.fromEmail);
		values.put(MessageTable.TO_EMAIL, messageDao.toEmail);
		values.put(MessageTable.CC, messageDao.cc);
		values.put(MessageTable.BCC, messageDao.bcc);
		values.put(MessageTable.SUBJECT, messageDao.subject);
		values.put(MessageTable.DATE_RECEIVED, messageDao.dateReceived);
		values.put(MessageTable.HAS_ATTACHMENT, messageDao.hasAttachment);
		values.put(MessageTable.IS_READ, messageDao.isRead);
		values.put(MessageTable.IS_FORWARD, messageDao.isForwarded);
		values.put(MessageTable.IS_REPLIED, messageDao.isReplied);
		values.put(MessageTable.IS_FLAGGED, messageDao.isFlagged);
		values.put(MessageTable.PRIORITY, messageDao.priority);
		values.put(MessageTable.BODY_TXT, messageDao.bodyText);
		values.put(MessageTable.BODY_HTML, messageDao.bodyHtml);
		return values;
	}

	/**
	 * Returns the memberId of the first row whose messageId equals the argument, or null when the
	 * cursor is null or empty.
	 */
	public static String getMemberId(Context context, String messageId) {
		String memberId = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(getContentUri(),
				new String[] { MEMBER_ID }, MESSAGE_ID + "=?",
				new String[] { messageId }, null);
		// The count check guards moveToFirst, so getString never reads from an empty result.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			memberId = cursor.getString(0);
		}
		// Closed on both paths, an empty result included, before the string is returned.
		if (cursor != null) {
			cursor.close();
		}
		return memberId;
	}
}
