package com.gardania.mail2world.da;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.OperationFileDO;

/**
 * This class performs all the database operations related to attachments
 * which needs to be uploaded
 */
public class OperationDA {

	private static final String TABLE_OPEARTION = "tbl_opeartion";
		
	private static final String COL_ID = "ID";
	private static final String COL_ATTACHMENTS = "ATTACHMENTS";
	private static final String COL_REQUEST_BODY = "REQUEST_BODY";
	private static final String COL_MESSAGE_ID="MESSAGE_ID";
	private static final String COL_IS_QUEUE="IS_QUEUE";
	private static final String COL_SEND_TIME="SEND_TIME";
	private static final String COL_FROM="STR_FROM";
	private static final String COL_MAIL_SUBJECT="SUBJECT";
	private static final String COL_CONTACT_NAME_DETAILS = "CONTACT_NAME_DETAILS";
	private static final String COL_CONTACT_EMAIL_DETAILS = "CONTACT_EMAIL_DETAILS";

	/**
	 * This method saves the attachment fields (like request body ,attachment file(path) ,message uid) of a mail
	 * which needs to be uploaded 
	 * @param requestBody
	 * @param attachments
	 * @param messageID
	 */
	@SuppressLint("NewApi")
	public static void insertOperation(String requestBody, String attachments,String messageID,String from,String subject,String contactName,String contactEmail){
		// Shares the lock used by the other DA classes, so this insert does not interleave with
		// their database work.
		synchronized (Mail2WorldApplication.object) {
			SQLiteStatement stmtInsert =null;
			String insertQuery = null;
			try{
				SQLiteDatabase db = Mail2WorldContentProvider.database;	
				insertQuery = "INSERT INTO " + TABLE_OPEARTION+"("+COL_REQUEST_BODY+","+COL_ATTACHMENTS+
						","+COL_IS_QUEUE+","+COL_SEND_TIME+","+COL_MESSAGE_ID+","+COL_FROM+","+COL_MAIL_SUBJECT+","+COL_CONTACT_NAME_DETAILS+","+COL_CONTACT_EMAIL_DETAILS+")" +
						" VALUES (?,?,?,?,?,?,?,?,?)";
				stmtInsert = db.compileStatement(insertQuery);
				stmtInsert.bindString(1, requestBody );
				stmtInsert.bindString(2, attachments);
				// 1 marks the operation as queued
				stmtInsert.bindLong(3, 1L);
				// SEND_TIME in milliseconds orders the queue, so getNextOperation takes the oldest
				// queued row first.
				stmtInsert.bindLong(4, System.currentTimeMillis());
				stmtInsert.bindString(5, messageID );
				// bindString rejects null, so a missing sender, subject or contact is stored as an
				// empty string. A null in any other string argument throws and the catch drops the insert.
				stmtInsert.bindString(6, from==null?"":from );
				stmtInsert.bindString(7, subject==null?"":subject );
				stmtInsert.bindString(8, contactName==null?"":contactName );
				stmtInsert.bindString(9, contactEmail==null?"":contactEmail );
				stmtInsert.executeInsert();

			}catch(Exception e){
				e.printStackTrace();
			}
			finally
 {

				if (stmtInsert != null) {
					stmtInsert.close();
					stmtInsert = null;
				}
			}
		}

	}

	/**
	 * Gets the next operation from tbl_opeartion
	 */
	public static OperationFileDO getNextOperation(){

		// Returns null when nothing is queued or the query fails.
		OperationFileDO operationDO = null;

		synchronized (Mail2WorldApplication.object) {
			Cursor cursorObj = null;
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try
			{
				// Only rows with IS_QUEUE = 1 qualify, and limit 1 makes the loop below run at
				// most once.
				String SELECT_QUERY = "select distinct * from "+ TABLE_OPEARTION +" where "+COL_IS_QUEUE+"=1"
				+" Order By "+COL_SEND_TIME+" ASC limit 1";
				cursorObj = database.rawQuery(SELECT_QUERY, null);
				if (cursorObj.moveToFirst())
				{
					do
					{
						operationDO = new OperationFileDO();
						operationDO.operationID = cursorObj.getInt(cursorObj.getColumnIndex( COL_ID));
						operationDO.attachments = cursorObj.getString(cursorObj.getColumnIndex(COL_ATTACHMENTS));
						operationDO.requestBody = cursorObj.getString(cursorObj.getColumnIndex( COL_REQUEST_BODY));
						operationDO.messageID = cursorObj.getString(cursorObj.getColumnIndex( COL_MESSAGE_ID));
						operationDO.strFrom = cursorObj.getString(cursorObj.getColumnIndex( COL_FROM));
						operationDO.subject = cursorObj.getString(cursorObj.getColumnIndex( COL_MAIL_SUBJECT));
						operationDO.contactNames = cursorObj.getString(cursorObj.getColumnIndex( COL_CONTACT_NAME_DETAILS));
						operationDO.contactEmails = cursorObj.getString(cursorObj.getColumnIndex( COL_CONTACT_EMAIL_DETAILS));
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

		return operationDO;
	}

	/**
	 * Updates the operation status to 2 and refreshes its send time
	 * @param operationID  tbl_opeartion ID
	 */
	public static void updateOperationStatus(int operationID){
		synchronized (Mail2WorldApplication.object) {
			try {
				SQLiteDatabase database = Mail2WorldContentProvider.database;
				ContentValues values=new ContentValues();
				values.put(COL_SEND_TIME,System.currentTimeMillis());
				// getNextOperation selects only IS_QUEUE = 1, so status 2 keeps this row from
				// being picked again.
				values.put(COL_IS_QUEUE, 2);

				database.update(TABLE_OPEARTION,values ,COL_ID +" = ?",new String[]{operationID+""});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the operation from tbl_opeartion
	 * @param operationID
	 */
	public static void deleteOperation(int operationID){

		synchronized (Mail2WorldApplication.object) {
			SQLiteDatabase database = Mail2WorldContentProvider.database;
			try {
				// An ID with no matching row leaves the table unchanged; errors are swallowed.
				database.delete(TABLE_OPEARTION,COL_ID +"=?",new String[]{operationID+""});
			} catch (Exception e) {
				e.getLocalizedMessage();
			}
		}

	}
	
}
