package com.gardania.mail2world.da;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.FolderDao;

import java.util.Vector;

/**
 * This class having necessary functions and api's required for storing and
 * retrieving of folder details across application.
 * 
 */

public class FolderDA {

	
	/**
	 *  This function stores folder details like folder id, name of the folder 
	 *  and new count of each folder in table-"tbl_folder"
	 *  
	 *	@param Vector<FolderDao> vecFolder
	 * 
	 * 	@return void
	 */
	public void insertFolder(Vector<FolderDao> vecFolder) {
		synchronized (Mail2WorldApplication.object) {
			try {
				// A null or empty vector does nothing.
				if (vecFolder != null && vecFolder.size() > 0) {
					SQLiteDatabase database = Mail2WorldContentProvider.database;
					// The existence check and the UPDATE below both match folder_id without
					// regard to case.
					final String selectRecord = "SELECT COUNT(*) from "
							+ "tbl_folder"
							+ " WHERE folder_id = ? collate nocase";
					// Parameter 1 is never bound and stays NULL. The other parameters follow the
					// table's column order.
					final String insert = "INSERT INTO "
							+ "tbl_folder"
							+ " VALUES(?,?,?,?,?,?,?,?,?,?)";
					final String updateQuery = "UPDATE "
							+ "tbl_folder"
							+ " SET " + "foldrName" + "=?, " + "summary" + "=?, "
							+ "content" + "=?, " + "sort" + "=?, "
							+ "count_mails" + "=?, " + "newCount" + "=?, "
							+ "size_mail" + " = ? " + " WHERE "
							+ "folder_id" + " = ? collate nocase";
					SQLiteStatement stmtSelectRec = database
							.compileStatement(selectRecord);
					SQLiteStatement stmtInsert = database
							.compileStatement(insert);
					SQLiteStatement stmtUpdate = database
							.compileStatement(updateQuery);
					// For each folder, a row is inserted when none has this id. Otherwise the
					// existing row's name, summary, content, sort, counts and size are
					// overwritten.
					for (FolderDao folderDao : vecFolder) {
						stmtSelectRec.bindString(1, folderDao.folderId);
						if (stmtSelectRec.simpleQueryForLong() == 0) {
							// folderName and folderId have no null fallback and must be set.
							// bindString rejects null, and the exception ends the rest of the
							// batch.
							stmtInsert.bindString(2, folderDao.folderName);
							stmtInsert.bindString(3, folderDao.folderId);
							stmtInsert.bindString(4,
									folderDao.summary == null ? ""
											: folderDao.summary);
							stmtInsert.bindString(5,
									folderDao.content == null ? ""
											: folderDao.content);
							stmtInsert.bindString(6,
									folderDao.sort == null ? ""
											: folderDao.sort);
							// Missing counts and size are stored as "0", and missing text fields
							// as "".
							stmtInsert.bindString(7,
									folderDao.count == null ? "0"
											: folderDao.count);
							stmtInsert.bindString(8,
									folderDao.newCount == null ? "0"
											: folderDao.newCount);
							stmtInsert.bindString(9,
									folderDao.size == null ? "0"
											: folderDao.size);
							// New rows start with 0 in the last column. The update path never
							// changes it, so existing rows keep their value.
							stmtInsert.bindLong(10, 0);
							stmtInsert.executeInsert();
						} else {
							stmtUpdate.bindString(1, folderDao.folderName);
							stmtUpdate.bindString(2,
									folderDao.summary == null ? ""
											: folderDao.summary);
							stmtUpdate.bindString(3,
									folderDao.content == null ? ""
											: folderDao.content);
							stmtUpdate.bindString(4, folderDao.sort == null ? ""
									: folderDao.sort);
							stmtUpdate.bindString(5, folderDao.count == null ? "0"
									: folderDao.count);
							stmtUpdate.bindString(6,
									folderDao.newCount == null ? "0"
											: folderDao.newCount);
							stmtUpdate.bindString(7, folderDao.size == null ? "0"
									: folderDao.size);
							stmtUpdate.bindString(8, folderDao.folderId);
							stmtUpdate.execute();
						}
					}
					stmtInsert.close();
					stmtSelectRec.close();
					stmtUpdate.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  This function returns all folder id , name of the folder and new count of each folder 
	 * 
	 *  @param null
	 *  
	 *  @return Vector<FolderDao>					
	 *
	 */
	public Vector<FolderDao> getAllFolder() {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			Vector<FolderDao> vecFolder = new Vector<FolderDao>();
			String selectQuery = null;
			try {

				// Only name, id and new count are loaded; the other FolderDao fields stay unset.
				selectQuery = "select " + "foldrName" + ", "
						+ "folder_id" + ", " + "newCount" + " from "
						+ "tbl_folder";
				Cursor c = database.rawQuery(selectQuery, null);
				if (c != null) {
					while (c.moveToNext()) {
						FolderDao folderDao = new FolderDao();
						folderDao.folderName = c.getString(0);
						folderDao.folderId = c.getString(1);
						folderDao.newCount = c.getString(2);
						vecFolder.add(folderDao);
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Never null; the vector is empty when the table has no rows or the query fails.
			return vecFolder;
		}
	}
	
	/**
	 *  This function updates the flag is_sync in table"tbl_folder" 
	 *  
	 * 	@param null
	 * 
	 * 	@return void
	 */
	public void resetAllFolderSync() {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try {
				ContentValues values = new ContentValues();
				// This clears the flag on every row. It is written as the text "0", but
				// isFolderSync reads it with getLong, which yields 0.
				values.put("is_sync", "0");
				database.update("tbl_folder", values,
						null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  This function updates the flag is_sync as "1"
	 *  
	 * 	@param String folderId
	 *  
	 *  @return void
	 */
	public void setFolderSync(String folderId) {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try {
				ContentValues values = new ContentValues();
				values.put("is_sync", Integer.valueOf(1));
				// The id match ignores case; if no row matches, nothing changes.
				database.update("tbl_folder", values,
						"folder_id" + " = ? collate nocase",
						new String[] { folderId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  This function deletes the folder corresponding to folder id from table"tbl_folder"
	 *
	 * 	@param String folderId
	 * 
	 *  @return void
	 */
	public void deleteFolder(String folderId) {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try {
				// This removes every row whose id matches without regard to case.
				database.delete("tbl_folder",
						"folder_id" + " = ? collate nocase",
						new String[] { folderId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  This function return boolean value true or false to determine the state of the folder corresponding to folder id
	 *  
	 * 	@param String folderId
	 * 
	 * 	@return boolean
	 *
	 */
	public boolean isFolderSync(String folderId) {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			boolean isSync = false;
			String selectQuery = null;
			try {
				selectQuery = "select " + "is_sync" + " from "
						+ "tbl_folder" + " where "
						+ "folder_id" + " = ? collate nocase";
				Cursor cursor = database.rawQuery(selectQuery,
						new String[] { folderId });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Any nonzero value counts as synced. No matching row or a failed query
						// gives false.
						isSync = (cursor.getLong(0) == 0 ? false : true);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSync;
		}
	}

	/**
	 *  This function returns the folder id corresponding to folder name
	 *  
	 * 	@param String folder_name
	 * 
	 *  @return String
	 */
	public String getFolderIdFromName(String folder_name) {
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			String folderId = "";
			String selectQuery = null;
			try {
				selectQuery = "select " + "folder_id" + " from "
						+ "tbl_folder" + " where "
						+ "foldrName" + "  = ? collate nocase";
				Cursor cursor = database.rawQuery(selectQuery,
						new String[] { folder_name });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						folderId = cursor.getString(0);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns an empty string, not null, when no folder has this name or the query fails.
			return folderId;
		}
	}
}
