package com.gardania.mail2world.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.content.SMSTable;
import com.gardania.mail2world.dao.MmsDao;
import com.gardania.mail2world.dao.SmsDao;

import java.util.Vector;

public class SmsService {

	/**
	 * Fetch all the sms from DB
	 * @param context
	 * @param folder
	 * @return vector of SMSDao
	 */
	public static Vector<SmsDao> getAllSmsFromB(Context context, String folder){
		Vector<SmsDao> vecAllSmsDromDB = new Vector<SmsDao>();
		Cursor objCursor = SMSTable.getSMS(context);
		// Columns are read by index, so this depends on the column order of the cursor from
		// getSMS. An empty cursor yields an empty vector.
		objCursor.moveToFirst();
		for (int i = 0; i < objCursor.getCount(); i++) {
			SmsDao objFileDO = new SmsDao();
			objFileDO.client_id = objCursor.getString(1);
			objFileDO.serverId = objCursor.getString(2);
			objFileDO.date = objCursor.getString(3);
			objFileDO.body = objCursor.getString(4);
			vecAllSmsDromDB.add(objFileDO);
			objCursor.moveToNext();
		}
		objCursor.close();
		return vecAllSmsDromDB;
	}
	
	/**
	 * Query in DB with a id to find a sms
	 * @param context
	 * @param smsDO
	 * @return true if this sms is available in DB
	 */
	public static boolean isSMSAvailableInDB(Context context,  SmsDao smsDO){
		boolean isFind = true;
		if(smsDO != null){
			// Found either by client id or by the full folder, date, number and body match, so a
			// stored message with another client id still counts as present.
			Cursor cur = context.getContentResolver().query(SMSTable.getContentUri(),
					null,"client_id=? or ( folder_name= ? and date_recieved = ? and to_number=? and message_body=?)",
					new String[] { smsDO.client_id,smsDO.folderName,smsDO.date, smsDO.address, smsDO.body }, null);
			if (cur.getCount() <= 0)
				isFind=false;
			cur.close();
		}
		else isFind = false;
		return isFind;
	}
	
	
	/**
	 * Query in DB to check whether this MMS exists or not
	 * @param context
	 * @param mmsDao
	 * @return true if mms exists
	 */
	public static boolean isMmsAvailableInDB(Context context, MmsDao mmsDao) {
		boolean isFind = true;
		if (mmsDao != null) {
			// The fallback match for MMS uses only folder and date, not number or body.
			Cursor cur = context.getContentResolver().query(SMSTable.getContentUri(), null,
					"client_id=? or ( folder_name= ? and date_recieved = ? )",
					new String[] { mmsDao.id, mmsDao.folderName, mmsDao.date }, null);
			if (cur.getCount() <= 0)
				isFind = false;
			cur.close();
		} else
			isFind = false;
		return isFind;
	}
	
	/**
	 * This function is used to store the sms into local DB
	 * 
	 * @param context
	 * @param smsDO
	 */
	public static void insertSMSInDB(Context context, SmsDao smsDO) {
		context.getContentResolver().insert(SMSTable.getContentUri(), getValues(smsDO));

	}
	
	
	public static ContentValues getValues(SmsDao smsDO){
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("server_id", smsDO.serverId);
		contentValues.put("client_id", smsDO.client_id);
		contentValues.put("date_recieved", smsDO.date);
		contentValues.put("message_body", smsDO.body);
		contentValues.put("to_number", smsDO.address);
		contentValues.put("folder_name", smsDO.folderName);
		
		return contentValues;
	}

	
	public static void updateSmsInDB(Context context, SmsDao smsDO) {
		
		ContentValues contentValues = getValues(smsDO);
		// Every column is overwritten, including with null for null fields; rows are matched by
		// server id.
		context.getContentResolver().update(SMSTable.getContentUri(), contentValues,
				"server_id=?",
				new String[] { smsDO.serverId });
	}

		
	/**
	 * Sets the client id of the sms with the given server id in local DB
	 * 
	 * @param context
	 * @param clientId
	 * @param serverId
	 */
	public static void updateSMSInDB(Context context ,String clientId , String serverId)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("client_id", clientId);
		// A null server id becomes the text "null", not SQL NULL.
		context.getContentResolver().update(SMSTable.getContentUri(), contentValues, "server_id=?",
				new String[] { String.valueOf(serverId) });
	}
	
	/**
	 * Compare date, address and body of two sms, ignoring case.
	 * @param sms1
	 * @param sms2
	 * @return true if all three fields match
	 */
	public static boolean compareTwoSMS(SmsDao sms1 , SmsDao sms2)	{
		// Throws NullPointerException if date, address or body of sms1 is null; a null field in
		// sms2 just gives false.
		return  (sms1.date.equalsIgnoreCase(sms2.date) && sms1.address.equalsIgnoreCase(sms2.address)
				 && sms1.body.equalsIgnoreCase(sms2.body) );
	}
	
	
	/**
	 * This function is used to retrieve an sms from local db with its client ID as the input parameter
	 * 
	 * @param context
	 * @param clientId
	 * @return the sms, or null if not found
	 */
	public static SmsDao getSMSFromDB(Context context, String clientId) {
		SmsDao smsDAO = null;
		Cursor cursor = context.getContentResolver().query(SMSTable.getContentUri(), null,
				"client_id= ?", new String[] { String.valueOf(clientId) }, null);
		if (cursor.moveToFirst()) {
			smsDAO = new SmsDao();
			// Read by index from an unprojected query, so this follows the table's column order.
			smsDAO.serverId = cursor.getString(1);
			smsDAO.client_id = cursor.getString(2);
			smsDAO.date = cursor.getString(3);
			smsDAO.body = cursor.getString(4);
			smsDAO.address = cursor.getString(5);
			smsDAO.folderName = cursor.getString(6);
			cursor.close();

		} else
			cursor.close();
		return smsDAO;
	}
}
