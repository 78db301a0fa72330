/*
 * Keeps a SQLite queue of pending server requests in tbl_offlinesync, one row per pair of message
 * id and operation type, holding a request body, URL, HTTP method, a time and a SyncOnline flag.
 * The insert methods upsert: they count the rows that match the pair, then either update those
 * rows or insert a new one. getOldMessage reads the one row with SyncOnline 1 and the smallest
 * DeleteTime. updateMessage sets that flag to 0 and stamps the current time, so getOldMessage
 * stops returning the row. deleteMessage removes rows by the same pair. Every method locks
 * Mail2WorldApplication.object and uses the static database held by Mail2WorldContentProvider, and
 * each one catches its own exceptions instead of rethrowing them.
 */
package com.gardania.mail2world.da;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.OfflineSyncDO;
import com.gardania.mail2world.util.LogUtils;

import java.util.Vector;

public class OfflineSyncDA {

	private static final String TABLE_OFFLINE_SYNC = "tbl_offlinesync";
		
	private static final String COL_MESSAGE_ID="MessageId";
	private static final String COL_REQUEST_BODY="RequestBody";
	private static final String COL_REQUEST_URL="RequsetUrl";
	private static final String COL_OPERATION_TYPE="OperationType";
	/**
	 * Sort key for getOldMessage, where the smallest value comes first; updateMessage overwrites
	 * it with the current time in milliseconds.
	 */
	private static final String COL_DELETE_TIME="DeleteTime";
	/**
	 * 1 makes a row eligible for getOldMessage and 0 excludes it; getAllMessages ignores this
	 * flag.
	 */
	private static final String COL_SYNC_ONLINE="SyncOnline";
	private static final String COL_HTTP_METHOD = "HttpMethod";

	
	@SuppressLint("NewApi")
	public static void insertSingleMessage(OfflineSyncDO offlineDeleteSyncDO ){
		// The same lock guards every method here and in OperationDA, so no other locked writer can
		// add the same pair between the count and the write.
		synchronized (Mail2WorldApplication.object) {
			SQLiteStatement stmtRecCount = null;
			SQLiteStatement stmtInsert =null;
			SQLiteStatement stmtUpdate =null;
			String recCountQuery = null,insertQuery = null,updateQuery = null;
			if(offlineDeleteSyncDO!=null)
			{
				try{

					SQLiteDatabase db = Mail2WorldContentProvider.database;
					insertQuery = "INSERT INTO " + TABLE_OFFLINE_SYNC+"("+COL_MESSAGE_ID+","+COL_REQUEST_BODY+
							","+COL_REQUEST_URL+","+COL_OPERATION_TYPE+","+COL_DELETE_TIME+","+COL_SYNC_ONLINE+","+COL_HTTP_METHOD+")" +
									" VALUES (?,?,?,?,?,?,?)";
					// Only the payload columns change; MessageId and OperationType appear just in
					// the WHERE clause, so the key of the row stays the same.
					updateQuery = "UPDATE " + TABLE_OFFLINE_SYNC+" set "+COL_REQUEST_BODY+"=?,"+
									COL_REQUEST_URL+"=?,"+COL_DELETE_TIME+ "=?,"+COL_SYNC_ONLINE+"=?,"+COL_HTTP_METHOD+"=? " +
											" WHERE "+ COL_MESSAGE_ID+ "=? AND "+COL_OPERATION_TYPE+"=?";
					recCountQuery = "select count(*) from " + TABLE_OFFLINE_SYNC
							+ " WHERE " + COL_MESSAGE_ID + "=? AND "+COL_OPERATION_TYPE+"=?";
					stmtRecCount = db.compileStatement(recCountQuery);
					stmtInsert = db.compileStatement(insertQuery);
					stmtUpdate = db.compileStatement(updateQuery);

					stmtRecCount.bindString(1,  offlineDeleteSyncDO.messageId);
					stmtRecCount.bindString(2,  offlineDeleteSyncDO.OperationType );
					long count = stmtRecCount.simpleQueryForLong();
					// With count 0 the pair is new and gets inserted. With any count above 0,
					// every matching row is updated, so duplicate rows all get the same values.
					if(count>0)
					{
						// Indexes follow placeholder order: the five SET values take 1 to 5, and
						// the WHERE key takes 6 (messageId) and 7 (OperationType).
						stmtUpdate.bindString(1,  offlineDeleteSyncDO.RequestBody );
						stmtUpdate.bindString(2,  offlineDeleteSyncDO.RequestUrl);
						stmtUpdate.bindLong(3, offlineDeleteSyncDO.DeleteTime);
						stmtUpdate.bindLong(4, offlineDeleteSyncDO.SyncOnline);
						stmtUpdate.bindString(5,  offlineDeleteSyncDO.HttpMethod );
						stmtUpdate.bindString(6, offlineDeleteSyncDO.messageId);
						stmtUpdate.bindString(7,  offlineDeleteSyncDO.OperationType );
						LogUtils.infoLog("DATA_BASE", "tbl_offlinesyncUpdated");
						stmtUpdate.execute();
					}
					else
					{
						// Indexes follow the column list of the INSERT, so OperationType is 4 here
						// but 7 in the update above.
						stmtInsert.bindString(1,  offlineDeleteSyncDO.messageId );
						stmtInsert.bindString(2,  offlineDeleteSyncDO.RequestBody);
						stmtInsert.bindString(3,  offlineDeleteSyncDO.RequestUrl );
						stmtInsert.bindString(4,  offlineDeleteSyncDO.OperationType );
						stmtInsert.bindLong(5,  offlineDeleteSyncDO.DeleteTime);
						stmtInsert.bindLong(6, offlineDeleteSyncDO.SyncOnline);
						stmtInsert.bindString(7,  offlineDeleteSyncDO.HttpMethod );
						LogUtils.infoLog("DATA_BASE", "tbl_offlinesyncInserted");
						stmtInsert.executeInsert();
					}


				}catch(Exception e){
					e.printStackTrace();
				}
				finally
				{
					// Runs whether the write succeeded or threw, so all three compiled statements
					// are released on every path.
					if(stmtInsert!=null){
						stmtInsert.close();
						stmtInsert = null;
					}	
					if(stmtRecCount!=null){
						stmtRecCount.close();
						stmtRecCount = null;
					}
					if(stmtUpdate!=null){
						stmtUpdate.close();
						stmtUpdate = null;
					}	
				}
			}		
		}
	}

	/**
	 * Applies the same upsert to each element in vector order. A null or empty vector writes
	 * nothing, and an element with a null string field stops the loop.
	 */
	public static void insertMultipleMessages(Vector<OfflineSyncDO> vecOfflineDeleteSyncDOs){
		synchronized (Mail2WorldApplication.object) {
			SQLiteStatement stmtRecCount = null;
			SQLiteStatement stmtInsert =null;
			SQLiteStatement stmtUpdate =null;
			String recCountQuery = null,insertQuery = null,updateQuery = null;
			if(vecOfflineDeleteSyncDOs!=null && vecOfflineDeleteSyncDOs.size()>0)
			{
				try{

					SQLiteDatabase db = Mail2WorldContentProvider.database;
					insertQuery = "INSERT INTO " + TABLE_OFFLINE_SYNC+"("+COL_MESSAGE_ID+","+COL_REQUEST_BODY+
							","+COL_REQUEST_URL+","+COL_OPERATION_TYPE+","+COL_DELETE_TIME+","+COL_SYNC_ONLINE+","+COL_HTTP_METHOD+")" +
									" VALUES (?,?,?,?,?,?,?)";
					// Unlike the single-item update, this one also sets OperationType. It is bound
					// to the same value as the WHERE clause, so the key is rewritten unchanged and
					// there are eight placeholders instead of seven.
					updateQuery = "UPDATE " + TABLE_OFFLINE_SYNC+" set "+COL_REQUEST_BODY+"=?,"+
									COL_REQUEST_URL+"=?,"+COL_OPERATION_TYPE+ "=?,"+COL_DELETE_TIME+"=?,"+COL_SYNC_ONLINE+ "=?,"+COL_HTTP_METHOD+"=? " +
									" WHERE "+ COL_MESSAGE_ID+ "=? AND "+COL_OPERATION_TYPE+"=?";
					recCountQuery = "select count(*) from " + TABLE_OFFLINE_SYNC
							+ " WHERE " + COL_MESSAGE_ID + "=? AND "+COL_OPERATION_TYPE+"=?";
					stmtRecCount = db.compileStatement(recCountQuery);
					stmtInsert = db.compileStatement(insertQuery);
					stmtUpdate = db.compileStatement(updateQuery);
					
					// Compiled statements are reused for every item. All arguments are
					// rebound each time, so no value carries over from the previous item. An
					// exception on one item stops the loop, and items already written stay
					// written.
					for(OfflineSyncDO offlineDeleteSyncDO : vecOfflineDeleteSyncDOs)
					{
						stmtRecCount.bindString(1,  offlineDeleteSyncDO.messageId);
						stmtRecCount.bindString(2,  offlineDeleteSyncDO.OperationType );
						long count = stmtRecCount.simpleQueryForLong();
						if(count>0)
						{
							// Example: OperationType is bound at 3 for the SET clause and again at
							// 8 for the WHERE clause. messageId is bound only at 7.
							stmtUpdate.bindString(1,  offlineDeleteSyncDO.RequestBody);
							stmtUpdate.bindString(2,  offlineDeleteSyncDO.RequestUrl);
							stmtUpdate.bindString(3,  offlineDeleteSyncDO.OperationType );
							stmtUpdate.bindLong(4,  offlineDeleteSyncDO.DeleteTime);
							stmtUpdate.bindLong(5, offlineDeleteSyncDO.SyncOnline);
							stmtUpdate.bindString(6,  offlineDeleteSyncDO.HttpMethod );
							stmtUpdate.bindString(7,  offlineDeleteSyncDO.messageId );
							stmtUpdate.bindString(8,  offlineDeleteSyncDO.OperationType );
							LogUtils.infoLog("DATA_BASE", "tbl_offlinesyncUpdated");
							stmtUpdate.execute();
						}
						else
						{
							stmtInsert.bindString(1,  offlineDeleteSyncDO.messageId );
							stmtInsert.bindString(2,  offlineDeleteSyncDO.RequestBody);
							stmtInsert.bindString(3,  offlineDeleteSyncDO.RequestUrl );
							stmtInsert.bindString(4,  offlineDeleteSyncDO.OperationType );
							stmtInsert.bindLong(5,  offlineDeleteSyncDO.DeleteTime);
							stmtInsert.bindLong(6, offlineDeleteSyncDO.SyncOnline);
							stmtInsert.bindString(7,  offlineDeleteSyncDO.HttpMethod );
							LogUtils.infoLog("DATA_BASE", "tbl_offlinesyncInserted");
							stmtInsert.executeInsert();
						}
					}


				}catch(Exception e){
					e.printStackTrace();
				}
				finally
				{
					if(stmtInsert!=null){
						stmtInsert.close();
						stmtInsert = null;
					}							
					if(stmtRecCount!=null){
						stmtRecCount.close();
						stmtRecCount = null;
					}
					if(stmtUpdate!=null){
						stmtUpdate.close();
						stmtUpdate = null;
					}
				}
			}		
		}
	}

	/**
	 * Returns the pending row with the oldest DeleteTime. It returns null when no row has
	 * SyncOnline 1 or when the query throws.
	 */
	public static OfflineSyncDO getOldMessage(){
		OfflineSyncDO offlineDeleteSyncDO = null;
		synchronized (Mail2WorldApplication.object) {
			Cursor cursorObj = null;
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try
			{
				// With limit 1 the do-while below runs at most once. Rows with equal DeleteTime
				// come back in whatever order SQLite picks.
				String SELECT_QUERY = "select distinct * from "+ TABLE_OFFLINE_SYNC +" where "+COL_SYNC_ONLINE+"=1 Order By "+COL_DELETE_TIME+" ASC limit 1";
				cursorObj = database.rawQuery(SELECT_QUERY, null);
				if (cursorObj.moveToFirst())
				{
					do
					{
						offlineDeleteSyncDO = new OfflineSyncDO();
							offlineDeleteSyncDO.messageId = cursorObj.getString(cursorObj.getColumnIndex(COL_MESSAGE_ID));
							offlineDeleteSyncDO.RequestBody = cursorObj.getString(cursorObj.getColumnIndex(COL_REQUEST_BODY));
							offlineDeleteSyncDO.RequestUrl = cursorObj.getString(cursorObj.getColumnIndex( COL_REQUEST_URL));
							offlineDeleteSyncDO.OperationType = cursorObj.getString(cursorObj.getColumnIndex(COL_OPERATION_TYPE));
							// DeleteTime is read as a long to hold millisecond times; SyncOnline
							// is read as an int.
							offlineDeleteSyncDO.DeleteTime = cursorObj.getLong(cursorObj.getColumnIndex(COL_DELETE_TIME));
							offlineDeleteSyncDO.SyncOnline = cursorObj.getInt(cursorObj.getColumnIndex(COL_SYNC_ONLINE));
							offlineDeleteSyncDO.HttpMethod = cursorObj.getString(cursorObj.getColumnIndex(COL_HTTP_METHOD));
					}while (cursorObj.moveToNext());
				}
			}
			catch (Exception e) {
				e.getLocalizedMessage();
			}finally{
				if (cursorObj != null && !cursorObj.isClosed()) {
					cursorObj.close();
					cursorObj = null;
				}
			}
		}

		return offlineDeleteSyncDO;
	}
	
	/**
	 * Returns every row whatever its SyncOnline value, in the order SQLite returns them. The
	 * result is never null: it is empty when the table is empty, and holds the rows read so far
	 * when an exception stops the loop.
	 */
	public static Vector<OfflineSyncDO> getAllMessages(){
		Vector<OfflineSyncDO> vecOfflineDeleteSyncDOs = new Vector<OfflineSyncDO>();
		synchronized (Mail2WorldApplication.object) {
			Cursor cursorObj = null;
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try
			{
				String SELECT_QUERY = "select * from "+ TABLE_OFFLINE_SYNC ;
				cursorObj = database.rawQuery(SELECT_QUERY, null);
				// Only the first row is tested before reading; moveToNext then ends the loop after
				// the last row.
				if (cursorObj != null && cursorObj.moveToFirst())
				{
					do
					{
						OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
							offlineDeleteSyncDO.messageId = cursorObj.getString(cursorObj.getColumnIndex(COL_MESSAGE_ID));
							offlineDeleteSyncDO.RequestBody = cursorObj.getString(cursorObj.getColumnIndex(COL_REQUEST_BODY));
							offlineDeleteSyncDO.RequestUrl = cursorObj.getString(cursorObj.getColumnIndex( COL_REQUEST_URL));
							offlineDeleteSyncDO.OperationType = cursorObj.getString(cursorObj.getColumnIndex(COL_OPERATION_TYPE));
							offlineDeleteSyncDO.DeleteTime = cursorObj.getLong(cursorObj.getColumnIndex(COL_DELETE_TIME));
							offlineDeleteSyncDO.SyncOnline = cursorObj.getInt(cursorObj.getColumnIndex(COL_SYNC_ONLINE));
							offlineDeleteSyncDO.HttpMethod = cursorObj.getString(cursorObj.getColumnIndex(COL_HTTP_METHOD));
							vecOfflineDeleteSyncDOs.add(offlineDeleteSyncDO);
					}while (cursorObj.moveToNext());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursorObj != null && !cursorObj.isClosed()) {
					cursorObj.close();
					cursorObj = null;
				}
			}
		}

		return vecOfflineDeleteSyncDOs;
	}


	/**
	 * Removes every row that matches both keys; when no row matches, the table is left unchanged.
	 */
	public static void deleteMessage(String messageId,String operationType){
		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try {
				database.delete(TABLE_OFFLINE_SYNC,COL_MESSAGE_ID+"=? AND "+COL_OPERATION_TYPE+"=?",new String[]{messageId,operationType});
			} catch (Exception e) {
				e.getLocalizedMessage();
			} 
		}
	}

	/**
	 * Marks a request as no longer pending without removing it. SyncOnline becomes 0, so
	 * getOldMessage skips the row, while getAllMessages still returns it.
	 */
	public static void updateMessage(String messageId,String operationType){
		synchronized (Mail2WorldApplication.object) {
			try {
				SQLiteDatabase database = Mail2WorldContentProvider.database;
				ContentValues values=new ContentValues();
				// Replaces the original time with the moment of this call, so DeleteTime now
				// records when the row left the pending set.
				values.put(COL_DELETE_TIME,System.currentTimeMillis());
				values.put(COL_SYNC_ONLINE, 0);

				database.update(TABLE_OFFLINE_SYNC,values ,COL_MESSAGE_ID +" = ? AND "
						+COL_OPERATION_TYPE+"=?",new String[]{messageId,operationType});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
