/*
 * Starts SMS and MMS sync requests. Each method stores the caller's listener and starts a download
 * for one WSMethods value. Fetches send an empty body, while sends and deletes send an XML body
 * built by BuildXmlRequests. deleteSmsFromDB works only on local rows.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.businesslayer.DeviceSmsMmsSyncBL;
import com.gardania.mail2world.content.SMSTable;
import com.gardania.mail2world.dao.MmsDao;
import com.gardania.mail2world.dao.SmsDao;

import java.util.ArrayList;

public class SmsMmsSyncWA extends BaseWA {

	public SmsMmsSyncWA(Context context) {
		super(context);
	}

	public void getSmsFolder(WebAccessListener objWebListener, WSUrlDO objUrlDO) {
		webListener = objWebListener;
		startDownload(WSMethods.GET_ALL_SMS_FOLDER, objUrlDO, "");
	}

	public void getAllSms(WebAccessListener objWebListener, WSUrlDO objUrlDO) {
		webListener = objWebListener;
		startDownload(WSMethods.GET_ALL_SMS, objUrlDO, "");
	}

	public void sendSMS(WebAccessListener objWebListener, WSUrlDO objUrlDO, ArrayList<SmsDao> vecSms) {
		webListener = objWebListener;
		startDownload(WSMethods.SEND_SMS, objUrlDO, BuildXmlRequests.getSmsBody(objUrlDO.paramTwo, vecSms));

	}

	public void sendMMS(WebAccessListener objWebListener, WSUrlDO objUrlDO, MmsDao mmsDao) {
		webListener = objWebListener;
		// Attachments are loaded from the device by message id before the body is built, so the
		// MMS request carries them.
		mmsDao.alAttachmentDao = DeviceSmsMmsSyncBL.getMMSAttachment(context, mmsDao.id);
		// MMS goes out under SEND_SMS, so listeners see its reply under that method.
		startDownload(WSMethods.SEND_SMS, objUrlDO, BuildXmlRequests.getMMSBody(objUrlDO.paramTwo, mmsDao));

	}

	public void deleteSMS(WebAccessListener objWebListener, WSUrlDO objUrlDO, SmsDao sms) {
		webListener = objWebListener;
		// The delete body reads paramFive and paramThree, while the sends read paramTwo, so
		// callers must fill those fields.
		startDownload(WSMethods.SMS_DELETE, objUrlDO, BuildXmlRequests.getDeleteSms(objUrlDO.paramFive,objUrlDO.paramThree , sms));
	}
	
	/**
	 * Makes no request and removes every local row whose body and received date both match.
	 */
	public static void deleteSmsFromDB(Context c , String body , String receivedDate)	{
		c.getContentResolver().delete(SMSTable.getContentUri(), "message_body=? AND date_recieved=?", 
				new String[]{body,receivedDate});
	}
}
