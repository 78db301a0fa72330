package com.gardania.mail2world.businesslayer;

import android.content.ContentValues;
import android.content.Context;

import com.gardania.mail2world.content.SMSFolderTable;
import com.gardania.mail2world.dao.SmsFolderDao;

import java.util.Vector;

public class SMSFolderBL {

	/**
	 * Replaces the stored SMS folders in the DB with the given ones.
	 * @param context
	 * @param vecSmsFolder
	 */

	public void insertSMSFolder(Context context, Vector<SmsFolderDao> vecSmsFolder) {
		context.getContentResolver().delete(SMSFolderTable.getContentUri(), "", null);
		// Rows are inserted one at a time, so a failure partway leaves only the folders inserted
		// so far.
		for (SmsFolderDao sms : vecSmsFolder) {
			ContentValues cv = new ContentValues();
			cv.put("folder_name", sms.folderName);
			cv.put("folder_id", sms.folderId);
			context.getContentResolver().insert(SMSFolderTable.getContentUri(), cv);
		}
	}
}
