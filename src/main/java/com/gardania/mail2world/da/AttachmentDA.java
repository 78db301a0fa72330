package com.gardania.mail2world.da;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.AttachmentDao;

import java.util.Vector;

/**
 * This class having necessary functions and api's required for storing and
 * retrieving of attachment details across application.
 * 
 */

public class AttachmentDA {

	/**
	 * These values are the column names used in SQL against tbl_attachment and must match the
	 * table's columns as created.
	 */
	public static final String ATTACHEMENT_ID = "attachment_id";
	public static final String MESSAGE_ID = "message_Id";
	public static final String TITLE = "title";
	public static final String DOWNLOAD_LINK = "download_link";
	public static final String THUMBNAIL_LINK = "thumnail_link";
	public static final String MEDIA_TYPE = "content_type";
	public static final String SIZE = "size";

	/**
	 * This function stores attachment details like attachment id, message id,
	 * title, link of the attachment, thumbnail link of the attachment,content
	 * type of the attachment, size of the attachment in table-"tbl_attachment"
	 * 
	 * @param Vector
	 *            <AttachmentDao> vecAttachements and String messageId
	 * 
	 * @return void
	 */
	public void insertAttachment(Vector<AttachmentDao> vecAttachements,
			String messageId) {
		// Every method here and in FolderDA holds Mail2WorldApplication.object, so database work
		// from these classes runs one call at a time.
		synchronized (Mail2WorldApplication.object) {
			try {
				// A null or empty vector leaves the stored attachments for messageId untouched.
				if (vecAttachements != null && vecAttachements.size() > 0) {
					SQLiteDatabase database = Mail2WorldContentProvider.database;
					database.beginTransaction();
					try {
					// Old rows for this message are removed first, so a repeated call replaces the
					// set instead of adding duplicates.
					database.delete("tbl_attachment",
							MESSAGE_ID + " = ?",
							new String[] { messageId });
					// Values are bound by position. Parameter 1 is never bound and stays NULL, and
					// the bind order below must follow the table's column order.
					final String INSERT = "INSERT INTO "
							+ "tbl_attachment"
							+ " VALUES(?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement stmtInsert = database
							.compileStatement(INSERT);
					try {
					for (AttachmentDao attachmentDao : vecAttachements) {
						// bindString rejects null, so a missing id becomes an empty string. The
						// other fields must be non-null, or the loop stops at that attachment and
						// the stored set for the message is left as it was.
						stmtInsert.bindString(2,
								attachmentDao.id == null ? "" : attachmentDao.id);
						stmtInsert.bindString(3, messageId);
						stmtInsert.bindString(4, attachmentDao.title);
						stmtInsert.bindString(5, attachmentDao.link);
						stmtInsert.bindString(6, attachmentDao.thumbnail);
						stmtInsert.bindString(7, attachmentDao.contentType);
						stmtInsert.bindString(8, attachmentDao.size);
						stmtInsert.bindString(9, attachmentDao.content);
						stmtInsert.bindString(10, "");
						stmtInsert.executeInsert();
					}
					} finally {
						stmtInsert.close();
					}
					database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This function return local path of attachments 
	 * 
	 * @param attachmentId String
	 * 
	 * @return String
	 */
	public String getLocalPath(String attachmentId) {
		synchronized (Mail2WorldApplication.object) {
			String localPath = null;
			try {
				SQLiteDatabase database = Mail2WorldContentProvider.database;
				String strcommand = "Select " + "local_path"
								+ " from "
								+ "tbl_attachment"
								+ " where " + ATTACHEMENT_ID + " = ?";
				// Only the first matching row is read. Null is returned when there is none or the
				// query fails.
				Cursor cursor = database.rawQuery(strcommand,
						new String[] { attachmentId });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						localPath = cursor.getString(0);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return localPath;
		}
	}
	
	/**
	 * This function inserts local path of the attachment
	 * 
	 * @param String attachemntId ,String local_path
	 * 
	 * @return void 
	 */

	public void insertLocalFilePath(String attachemntId, String local_path) {
		synchronized (Mail2WorldApplication.object) {
			try {
				SQLiteDatabase database = Mail2WorldContentProvider.database;
				ContentValues values = new ContentValues();
				values.put("local_path", local_path);
				// This only updates existing rows. An unknown id changes nothing and inserts no
				// row.
				database.update("tbl_attachment", values,
						ATTACHEMENT_ID + " = ?", new String[] { attachemntId });
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * This function gets the details of the attachment like attachment id,
	 * title,link,thumbnail link,content type,size of the attachment for that
	 * particular message id
	 * 
	 * @param mailId
	 * 
	 * @return Vector<AttachmentDao>
	 *
	 */
	public Vector<AttachmentDao> getAttachment(String mailId) {
		synchronized (Mail2WorldApplication.object) {
			Vector<AttachmentDao> vecAttachments = new Vector<AttachmentDao>();
			try {
				SQLiteDatabase database = Mail2WorldContentProvider.database;
				String strcommand = "Select " + ATTACHEMENT_ID
						+ ", " + TITLE + ", " + DOWNLOAD_LINK + ", "
						+ THUMBNAIL_LINK + ", " + MEDIA_TYPE + ", " + SIZE
						+ ", " + "content" + " from "
						+ "tbl_attachment" + " where "
						+ "lower(" + MESSAGE_ID + ") = ?";
				// Both the given id and the stored message id are lowercased before comparing, so
				// the lookup ignores case. A null mailId ends in the catch and
				// yields an empty vector.
				Cursor cursor = database.rawQuery(strcommand,
						new String[] { mailId.toLowerCase() });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AttachmentDao afAttachmentDao = new AttachmentDao();
						afAttachmentDao.id = cursor.getString(0);
						afAttachmentDao.title = cursor.getString(1);
						afAttachmentDao.link = cursor.getString(2);
						afAttachmentDao.thumbnail = cursor.getString(3);
						afAttachmentDao.contentType = cursor.getString(4);
						afAttachmentDao.size = cursor.getString(5);
						afAttachmentDao.content = cursor.getString(6);
						vecAttachments.add(afAttachmentDao);
					}
					cursor.close();
					return vecAttachments;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Never null: the caller gets an empty vector when nothing matches or the query fails.
			return vecAttachments;
		}
	
	}
}
