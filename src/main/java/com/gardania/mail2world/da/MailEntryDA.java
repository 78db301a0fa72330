/*
 * Stores and reads e-mail rows in the SQLite table tbl_mailentry, and removes matching
 * tbl_attachment rows and cached files, through the shared handle
 * Mail2WorldContentProvider.database. Reads come in two shapes: MailEntryDao copies the full row
 * by column position, and MailItemDao holds a fixed projection used for message lists. insertMail
 * upserts by id, and filterDBByTop100MailsId and deleteExtraMailsInFolder remove rows of one
 * folder by an id list or by a size cap. Every method except getAllMailEntry and getMailEntry runs
 * inside synchronized (Mail2WorldApplication.object). Each method prints and swallows exceptions,
 * so callers see an empty Vector, an empty object, null or no change instead of an error.
 */
package com.gardania.mail2world.da;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MailItemDao;
import com.gardania.mail2world.util.LogUtils;

import java.util.Vector;

public class MailEntryDA {

	/**
	 * Most rows the inbox folder keeps once deleteExtraMailsInFolder trims it.
	 */
	public final int folderCountInbox = 300;
	/**
	 * Most rows any non-inbox folder keeps once deleteExtraMailsInFolder trims it.
	 */
	public final int folderCountOther = 100;
	/**
	 * Name searched for in tbl_folder.foldrName to find the inbox folder_id.
	 */
	public final String inboxFolder = "inbox";

	/**
	 * Quotes a value as an SQL string literal.
	 */
	private static String quote(String value) {
		// Escapes and wraps a value for string-built SQL, e.g. O'Neil becomes 'O''Neil';
		// String.valueOf turns null into the literal 'null' instead of SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Inserts new emails into the db and updates the ones already stored
	 */
	public void insertMail(Vector<MailEntryDao> vecMailEntry, String folderid) {
		// Holds the shared lock for the whole batch, so no other locked method in this class can
		// change tbl_mailentry between the existence check and the write for any entry.
		synchronized (Mail2WorldApplication.object) {
			try {
				if ((vecMailEntry != null) && (vecMailEntry.size() > 0)) {
					SQLiteDatabase databas = Mail2WorldContentProvider.database;

					// The three statements are compiled once and rebound for each entry; every
					// index is rebound on each pass, so no value carries over from the previous
					// entry.
					SQLiteStatement stmtSelectRec = databas
							.compileStatement("SELECT COUNT(*) from tbl_mailentry WHERE id = ?");

					SQLiteStatement stmtUpdate = databas.compileStatement("UPDATE tbl_mailentry SET title=?, link=?, summary=?, "
							+ "content=?, issued=?, updated=?, from_name = ?, fromEmail = ?, read = ?, reply = ?, "
							+ "forward = ?, followup = ?, attachment = ?, priority = ?, received = ?, color_flag = ?, color_code = ?, " + "folder_id = ?, toEmail = ? WHERE id = ? ");

					SQLiteStatement stmtInsert = databas
							.compileStatement("INSERT INTO tbl_mailentry VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

					for (MailEntryDao entry : vecMailEntry) {
						stmtSelectRec.bindString(1, entry.id);
						long count = stmtSelectRec.simpleQueryForLong();
						// check for duplicate entries
						if (count != 0) {
							stmtUpdate.bindString(1, entry.title);
							stmtUpdate.bindString(2, entry.link);
							stmtUpdate.bindString(3, entry.summary);
							stmtUpdate.bindString(4, entry.content);

							stmtUpdate.bindString(5, entry.issued);
							stmtUpdate.bindString(6, entry.updated);
							stmtUpdate.bindString(7, entry.from);
							stmtUpdate.bindString(8, entry.fromEmail);
							stmtUpdate.bindLong(9, entry.read ? 1 : 0);
							stmtUpdate.bindLong(10, entry.reply ? 1 : 0);
							stmtUpdate.bindLong(11, entry.forward ? 1 : 0);
							stmtUpdate.bindLong(12, entry.followup ? 1 : 0);
							stmtUpdate.bindLong(13, entry.attachment ? 1 : 0);
							stmtUpdate.bindString(14, entry.priority);
							stmtUpdate.bindString(15, entry.received);
							stmtUpdate.bindString(16, entry.colorFlag);
							stmtUpdate.bindLong(17, entry.colorCode);
							// The row takes the folderid argument, not a value from the entry, so
							// a stored mail seen again under another folder moves to it.
							stmtUpdate.bindString(18, folderid);

							stmtUpdate.bindString(19, entry.toEmail);
							stmtUpdate.bindString(20, entry.id);

							stmtUpdate.execute();
						} else {
							// Insert parameter n fills table column n-1 as read back by
							// getAllMailEntry, e.g. parameter 4 is id at cursor column 3;
							// parameters 1, 21 and 23 are never bound and so are NULL.
							stmtInsert.bindString(2, entry.title);
							stmtInsert.bindString(3, entry.link);

							stmtInsert.bindString(4, entry.id);
							stmtInsert.bindString(5, entry.summary);
							stmtInsert.bindString(6, entry.content);
							stmtInsert.bindString(7, entry.issued);
							stmtInsert.bindString(8, entry.updated);

							stmtInsert.bindString(9, entry.from);
							stmtInsert.bindString(10, entry.fromEmail);
							stmtInsert.bindLong(11, entry.read ? 1 : 0);
							stmtInsert.bindLong(12, entry.reply ? 1 : 0);
							stmtInsert.bindLong(13, entry.forward ? 1 : 0);
							stmtInsert.bindLong(14, entry.followup ? 1 : 0);
							stmtInsert.bindLong(15, entry.attachment ? 1 : 0);
							stmtInsert.bindString(16, entry.priority);
							stmtInsert.bindString(17, entry.received);

							stmtInsert.bindString(18, entry.colorFlag);
							stmtInsert.bindLong(19, entry.colorCode);

							stmtInsert.bindString(20, folderid);
							// Parameter 22 lands in column 21, which getAllMailEntry reads back as
							// toEmail.
							stmtInsert.bindString(22, entry.toEmail);

							stmtInsert.executeInsert();
						}
					}

					stmtSelectRec.close();
					stmtInsert.close();
					stmtUpdate.close();

				}
			} catch (Exception e) {
				// bindString throws IllegalArgumentException on a null value, so one entry with a
				// null string field stops the loop here and the entries after it are not written.
				e.printStackTrace();
			}
		}
	}

	public void insertMailToAndCc(String modelId, String cc, String to, String subject) {

		synchronized (Mail2WorldApplication.object) {
			try {

				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				try {
					ContentValues updatedValues = new ContentValues();
					updatedValues.put("cc", cc);
					updatedValues.put("toEmail", to);
					updatedValues.put("subject", subject);
					// Sets cc, toEmail and subject on the row with this id; an unknown id updates
					// nothing.
					databas.update("tbl_mailentry", updatedValues, "id = ?", new String[] { modelId });
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * Get up to 500 newest emails of a folder from tbl_mailentry
	 */
	public Vector<MailEntryDao> getAllMailEntry(String folderId) {
		Vector<MailEntryDao> vecMailItemDO = new Vector<MailEntryDao>();
		try {

			LogUtils.errorLog("Time Taken", "Time");
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			// Newest first by the received text, capped at 500 rows; the order is string order, so
			// it follows time only if received sorts that way as text.
			Cursor cursor = database
					.rawQuery("Select * from tbl_mailentry where folder_id = ? Order by received desc limit 500", new String[] { folderId });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					MailEntryDao mailItemDO = new MailEntryDao();

					mailItemDO.title = cursor.getString(1);
					mailItemDO.link = cursor.getString(2);

					mailItemDO.id = cursor.getString(3);
					mailItemDO.summary = cursor.getString(4);
					mailItemDO.content = cursor.getString(5);
					mailItemDO.issued = cursor.getString(6);
					mailItemDO.updated = cursor.getString(7);

					mailItemDO.from = cursor.getString(8);
					mailItemDO.fromEmail = cursor.getString(9);
					mailItemDO.read = cursor.getInt(10) == 1;
					mailItemDO.reply = cursor.getInt(11) == 1;

					mailItemDO.forward = cursor.getInt(12) == 1;
					mailItemDO.followup = cursor.getInt(13) == 1;
					mailItemDO.attachment = cursor.getInt(14) == 1;
					mailItemDO.priority = cursor.getString(15);
					mailItemDO.received = cursor.getString(16);

					mailItemDO.colorFlag = cursor.getString(17);
					mailItemDO.colorCode = cursor.getInt(18);
					// Column 21 holds the value bound as insert parameter 22 in insertMail.
					mailItemDO.toEmail = cursor.getString(21);

					vecMailItemDO.add(mailItemDO);
				}
				cursor.close();
			}
			LogUtils.errorLog("Time Taken", "Time " + vecMailItemDO.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vecMailItemDO;
	}

	/**
	 * Get MailEntryDao object for the given message id
	 */
	public MailEntryDao getMailEntry(String modelId) {
		// Returns this object even when no row matches, so a missing id gives an object with
		// default fields rather than null.
		MailEntryDao mailItemDO = new MailEntryDao();
		try {

			LogUtils.errorLog("Time Taken", "Time");
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			Cursor cursor = database.rawQuery("Select * from tbl_mailentry where id = ?",
					new String[] { modelId });

			if (cursor != null) {
				// If more than one row had the id, the fields of the last row would be left;
				// toEmail is not copied here.
				while (cursor.moveToNext()) {

					mailItemDO.title = cursor.getString(1);
					mailItemDO.link = cursor.getString(2);

					mailItemDO.id = cursor.getString(3);
					mailItemDO.summary = cursor.getString(4);
					mailItemDO.content = cursor.getString(5);
					mailItemDO.issued = cursor.getString(6);
					mailItemDO.updated = cursor.getString(7);

					mailItemDO.from = cursor.getString(8);
					mailItemDO.fromEmail = cursor.getString(9);
					mailItemDO.read = cursor.getInt(10) == 1;
					mailItemDO.reply = cursor.getInt(11) == 1;

					mailItemDO.forward = cursor.getInt(12) == 1;
					mailItemDO.followup = cursor.getInt(13) == 1;
					mailItemDO.attachment = cursor.getInt(14) == 1;
					mailItemDO.priority = cursor.getString(15);
					mailItemDO.received = cursor.getString(16);

					mailItemDO.colorFlag = cursor.getString(17);
					mailItemDO.colorCode = cursor.getInt(18);

				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mailItemDO;
	}

	public Vector<MailItemDao> getMailItems(String folderId) {

		synchronized (Mail2WorldApplication.object) {
			Vector<MailItemDao> vecMailItemDO = new Vector<MailItemDao>();
			try {
				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				try {
					// Named projection, so list items do not depend on table column order, unlike
					// the positional reads in getAllMailEntry.
					Cursor cursor = databas
							.rawQuery(
									"Select id, read, followup, attachment, from_name, fromEmail, subject, link, "
											+ "color_flag, cc, toEmail, received, forward, reply,title  from tbl_mailentry where folder_id = ? Order by received desc",
									new String[] { folderId });
					if (cursor != null) {

						while (cursor.moveToNext()) {
							MailItemDao mailItemDO = new MailItemDao();

							mailItemDO.messageId = cursor.getString(0);
							// Flags use != 0 here; read, followup and attachment are stored as 1
							// or 0 by insertMail and the update methods.
							mailItemDO.isRead = cursor.getInt(1) != 0;
							// The followup column drives the star flag, the same column
							// updateStarStatus writes.
							mailItemDO.isStar = cursor.getInt(2) != 0;
							mailItemDO.isAttachment = cursor.getInt(3) != 0;

							mailItemDO.fromName = cursor.getString(4);
							mailItemDO.fromEmaiId = cursor.getString(5);
							mailItemDO.subject = cursor.getString(6);

							mailItemDO.link = cursor.getString(7);
							mailItemDO.colorFlag = cursor.getString(8);
							mailItemDO.cc = cursor.getString(9);
							mailItemDO.to = cursor.getString(10);
							mailItemDO.time = cursor.getString(11);

							mailItemDO.forward = cursor.getInt(12) == 1;
							mailItemDO.isReplay = cursor.getInt(13) == 1;
							mailItemDO.title = cursor.getString(14);
							// The subject column is read and then replaced by title, so subject
							// always equals title in the result.
							mailItemDO.subject = mailItemDO.title;
							vecMailItemDO.add(mailItemDO);
						}
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecMailItemDO;

		}

	}

	public MailItemDao getMailItem(String messageid) {

		synchronized (Mail2WorldApplication.object) {
			// Stays null when no row has this id.
			MailItemDao mailItemDO = null;
			try {
				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				try {
					Cursor cursor = databas
							.rawQuery(
									"Select id, read, followup, attachment, from_name, fromEmail, subject, link, "
											+ "color_flag, cc, toEmail, received, forward, reply,title  from tbl_mailentry where id = ? Order by received desc",
									new String[] { messageid });
					if (cursor != null && cursor.moveToFirst()) {

						do {
							mailItemDO = new MailItemDao();

							mailItemDO.messageId = cursor.getString(0);
							mailItemDO.isRead = cursor.getInt(1) != 0;
							mailItemDO.isStar = cursor.getInt(2) != 0;
							mailItemDO.isAttachment = cursor.getInt(3) != 0;

							mailItemDO.fromName = cursor.getString(4);
							mailItemDO.fromEmaiId = cursor.getString(5);
							mailItemDO.subject = cursor.getString(6);

							mailItemDO.link = cursor.getString(7);
							mailItemDO.colorFlag = cursor.getString(8);
							mailItemDO.cc = cursor.getString(9);
							mailItemDO.to = cursor.getString(10);
							mailItemDO.time = cursor.getString(11);

							mailItemDO.forward = cursor.getInt(12) == 1;
							mailItemDO.isReplay = cursor.getInt(13) == 1;
							mailItemDO.title = cursor.getString(14);
							mailItemDO.subject = mailItemDO.title;

						} while (cursor.moveToNext());

					}
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mailItemDO;

		}

	}

	public void moveFolder(String messageId, String folderId) {
		synchronized (Mail2WorldApplication.object) {
			try {
				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("folder_id", folderId);
				String updateWhere = "id = ?";
				// Changes only folder_id of the one row; attachments and cache files are left as
				// they are.
				databas.update("tbl_mailentry", updatedValues, updateWhere, new String[] { messageId });
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void updateReadStatus(String messageId, boolean isRead) {

		synchronized (Mail2WorldApplication.object) {
			try {

				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				try {
					ContentValues updatedValues = new ContentValues();
					// ContentValues stores the boolean as integer 1 or 0, matching what the
					// readers test.
					updatedValues.put("read", isRead);
					String updateWhere = "id = ?";
					databas.update("tbl_mailentry", updatedValues, updateWhere, new String[] { messageId });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void updateStarStatus(String messageId, boolean isStar, String starColor) {
		synchronized (Mail2WorldApplication.object) {
			try {

				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				try {
					ContentValues updatedValues = new ContentValues();
					updatedValues.put("followup", isStar);
					updatedValues.put("color_flag", starColor);

					String updateWhere = "id = ?";
					// The id is lowercased before matching; SQLite compares with =
					// case-sensitively by default, so only rows whose id is stored in lowercase
					// are changed.
					databas.update("tbl_mailentry", updatedValues, updateWhere, new String[] { messageId.toLowerCase() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteAllMails() {
		synchronized (Mail2WorldApplication.object) {
			try {

				SQLiteDatabase database = Mail2WorldContentProvider.database;
				// Empties tbl_mailentry only; tbl_attachment rows and cached files are not
				// touched.
				database.delete("tbl_mailentry", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void filterDBByTop100MailsId(Vector<String> vecMailIds, String folderId) {
		synchronized (Mail2WorldApplication.object) {
			try {
				LogUtils.errorLog("Time for in", "see");

				SQLiteDatabase database = Mail2WorldContentProvider.database;

				StringBuilder sb = new StringBuilder();
				// Builds a quoted comma list, e.g. ids a and b give "'a','b'," and the trailing
				// comma is trimmed below to "'a','b'"; a null vector throws here and nothing is
				// deleted.
				for (String mailId : vecMailIds) {
					sb.append(quote(mailId)).append(",");
				}
				String ids = sb.toString();

				if (ids.length() > 0)
					ids = ids.substring(0, ids.length() - 1);

				// With an empty id list the SQL reads "not In ()", which SQLite accepts as an
				// empty set, so every row of the folder is selected.
				String query = "select id  from tbl_mailentry where id not In (" + ids + ") and folder_id = " + quote(folderId);

				Cursor cursor = null;
				Vector<String> deleteAttachment = new Vector<String>();
				String deleteAttachmentIds = "";
				// The ids to drop are collected before the delete runs, because afterwards they
				// can no longer be queried for cache and attachment cleanup.
				cursor = database.rawQuery(query, null);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						deleteAttachment.add(cursor.getString(0));
						deleteAttachmentIds += quote(cursor.getString(0)) + ",";
					}
					cursor.close();
				}

				// Same condition as the select above, so exactly the collected rows are removed.
				query = "delete from tbl_mailentry where id not In (" + ids + ") and folder_id = " + quote(folderId);
				SQLiteStatement stmtUpdate = database.compileStatement(query);
				stmtUpdate.execute();

				LogUtils.errorLog("Time for in", "see");

				// Passes the removed message ids so their cached files can be removed.
				FileManager.deleteCache(deleteAttachment);

				// When nothing was collected the list stays empty, "In ()" matches no row, and no
				// tbl_attachment rows are deleted.
				if (deleteAttachmentIds.length() > 0)
					deleteAttachmentIds = deleteAttachmentIds.substring(0, deleteAttachmentIds.length() - 1);

				Log.e("------ids-----", ids);
				// A failure here is caught on its own, so the mail rows stay deleted even if
				// attachment rows are not.
				try {
					String sql = " delete from tbl_attachment where message_Id In (" + deleteAttachmentIds + ") ";
					SQLiteStatement stmt = database.compileStatement(sql);
					stmt.execute();

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteMailsInFolder(String folderid) {
		synchronized (Mail2WorldApplication.object) {
			try {
				LogUtils.errorLog("Time for in", "see");
				SQLiteDatabase database = Mail2WorldContentProvider.database;

				// TODO delete attachments before deleting mail
				String strQuery = "delete from tbl_mailentry where folder_id = " + quote(folderid);
				// Removes every row of the folder; tbl_attachment rows and cached files are left
				// in place.
				SQLiteStatement stmtUpdate = database.compileStatement(strQuery);
				stmtUpdate.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteMailItem(String folderId){
		
		synchronized (Mail2WorldApplication.object) {
			try {
				

				SQLiteDatabase databas = Mail2WorldContentProvider.database;
				// Removes every mail row of the given folder, the same statement as
				// deleteMailsInFolder.
				String query = "delete from tbl_mailentry where folder_id = " + quote(folderId);
				SQLiteStatement stmtUpdate = databas.compileStatement(query);
				stmtUpdate.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Deletes the oldest emails of a folder once it holds more than its limit
	 */
	public void deleteExtraMailsInFolder(String folderid) {

		synchronized (Mail2WorldApplication.object) {
			try {
				LogUtils.errorLog("Time for in", "see");
				SQLiteDatabase database = Mail2WorldContentProvider.database;

				/*
				 * 1. Get inbox folder id 2. Check current folder is inbox
				 * folder or other 3. Get mail count from current folder 4. If
				 * count reaches the number set, delete oldest emails
				 */
				String FOLDER_ID;
				// Get inbox folder id
				SQLiteStatement stmt = database.compileStatement("select folder_id from tbl_folder where foldrName = ?");
				stmt.bindString(1, inboxFolder);
				// simpleQueryForString throws SQLiteDoneException when no folder has the inbox
				// name, which ends the method in the catch with nothing deleted.
				FOLDER_ID = stmt.simpleQueryForString();

				// Get Mail count from table
				SQLiteStatement stmtSelectRec = database.compileStatement("SELECT COUNT(*) from tbl_mailentry WHERE folder_id = ?");
				stmtSelectRec.bindString(1, folderid);
				long count = stmtSelectRec.simpleQueryForLong();

				boolean excute = false;
				int limit = 0;
				// Set variables based on folder
				if (folderid.equalsIgnoreCase(FOLDER_ID)) {
					if (count >= folderCountInbox) {
						excute = true;
						limit = folderCountInbox;
					}
				} else {

					if (count >= folderCountOther) {
						excute = true;
						limit = folderCountOther;
					}

				}

				// TODO delete attachments before deleting mail
				String strQuery = "delete from tbl_mailentry where id not in " + "(select id from tbl_mailentry where folder_id = " + quote(folderid)
						+ " order by received desc limit " + limit + ") and folder_id = " + quote(folderid);

				SQLiteStatement stmtDeleteOldest = database.compileStatement(strQuery);

				// With excute false, limit is still 0 and the statement is compiled but never run,
				// so no rows are deleted.
				if (excute)
					stmtDeleteOldest.execute();

				stmt.close();
				stmtSelectRec.close();
				stmtDeleteOldest.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
