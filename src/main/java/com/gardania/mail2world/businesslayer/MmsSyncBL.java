package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.MmsDao;
import com.gardania.mail2world.dao.SmsDao;
import com.gardania.mail2world.dao.SmsFolderDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.SmsMmsSyncWA;
import com.gardania.mail2world.webservices.SmsService;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Drives MMS sync as a chain of web calls: each response arrives in dataDownloaded, which starts
 * the next call, so the fields below carry progress between callbacks.
 */
public class MmsSyncBL extends BaseBL {

	private static final String tag = "MMSSync";
	Vector<MmsDao> vecSmsForServer = new Vector<MmsDao>();
	DeviceSmsMmsSyncBL deviceSmsMmsSyncBL;

	Vector<SmsFolderDao> vecSMSFolder;
	Vector<SmsDao> vecSmsDao;

	// The only folders to be synced; drafts and outbox messages are not synced.
	List<String> listOfFolders = Arrays.asList("mms_inbox", "mms_sent");

	/**
	 * Names of folders already compared with the server's copy; getRemainingFolderNotOnServer uses
	 * it to find folders still to upload.
	 */
	Vector<String> vecFolderUploaded = new Vector<String>();
	Vector<String> vecRemaingFolderTobeUpload = new Vector<String>();

	/**
	 * sendSMS posts only the first element of its list, so this must stay 1 for every queued
	 * message to reach the server.
	 */
	private static final int MAX_SMS_FOR_ONE_TIME = 1;

	/**
	 * location indexes vecSMSFolder while server folders are walked, or listOfFolders when the
	 * server returned none; count indexes vecRemaingFolderTobeUpload.
	 */
	int location = 0;
	int count = 0;

	public MmsSyncBL(Context context) {
		super(context);

	}

	/**
	 * The method to fetch all folder from server
	 */
	public void getAllFoldersSms(DataListener listner) {
		this.dataListener = listner;
		SmsMmsSyncWA sms = new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:getAllFoldersSms";
		sms.getSmsFolder(this, wsUrlDO);
	}

	/**
	 * The method to fetch all SMS for a particular folder from server
	 */
	public void getAllSms(DataListener listner, SmsFolderDao folderDO, String syncTime) {
		this.dataListener = listner;
		SmsMmsSyncWA sms = new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = folderDO.folderId;
		wsUrlDO.paramFour = folderDO.folderName;
		wsUrlDO.paramFive = syncTime;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:getAllSms";
		sms.getAllSms(this, wsUrlDO);
	}

	/**
	 * This Method wil send the SMS to server
	 */
	public void sendSMS(DataListener listner, ArrayList<MmsDao> vecSmsDao) {
		this.dataListener = listner;
		SmsMmsSyncWA sms = new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);

		// Attachments are loaded only now, just before upload, for the single message sent.
		MmsDao mmsDao = vecSmsDao.get(0);
		mmsDao.alAttachmentDao = DeviceSmsMmsSyncBL.getMMSAttachment(context, mmsDao.id);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:sendSMS";
		sms.sendMMS(this, wsUrlDO, vecSmsDao.get(0));
	}

	/**
	 * This Method wil be used to delete sms from server
	 */
	public void deleteSMS(DataListener listner, SmsDao smsDao) {
		this.dataListener = listner;
		SmsMmsSyncWA sms = new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = "909090909099";
		wsUrlDO.paramFour = token;
		wsUrlDO.paramFive = Mail2WorldPrefrences.getMEmberId(context);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:deleteSMS";
		sms.deleteSMS(this, wsUrlDO, smsDao);
	}

	@Override
	public void dataDownloaded(WebResponse response) {
		// The preference is re-read on every response, so switching sync off stops the chain at
		// the next callback.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences.getSyncStaus(context);

		if (!Constants.IS_SYNC_ENABLED) {
			dataListener.onDataRetreivalFailed(null);
		} else if (response.getWSMethod() == WSMethods.GET_ALL_SMS_FOLDER) {
			if (response.getData() != null) {
				try {
					vecSMSFolder = (Vector<SmsFolderDao>) response.getData();
					// Only inbox and sent are kept, in listOfFolders order; the device sync time
					// per folder is attached before the first fetch.
					vecSMSFolder = getParticularFolders(vecSMSFolder);
					for (SmsFolderDao smsFolder : vecSMSFolder) {
						smsFolder.syncTime = DeviceSmsMmsSyncBL.getSMSFolderSyncTime(context, smsFolder.folderName, smsFolder.folderId);
					}
					if (vecSMSFolder.size() > 0) {
						getAllSms(dataListener, vecSMSFolder.get(location), vecSMSFolder.get(location).syncTime);
					} else if (vecSMSFolder.size() == 0) {
						// The server has neither folder, so every listed folder is uploaded from
						// the device as an initial sync, advancing location.
						vecRemaingFolderTobeUpload.addAll(listOfFolders);
						syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(location++), true);
					}
				} catch (Exception e) {
					Tools.errorReport(e, Constants.IN_APP_EXCEPTION, this.getClass().getSimpleName(), "GET_ALL_SMS_FOLDER");
					e.printStackTrace();
					dataListener.onDataRetreivalFailed(null);
				}
			} else
				dataListener.onDataRetreivalFailed(null);
		} else if (response.getWSMethod() == WSMethods.GET_ALL_SMS) {
			if (response.getData() != null) {
				vecSmsDao = (Vector<SmsDao>) response.getData();
				smsSync(vecSMSFolder.get(location).folderId, vecSMSFolder.get(location).folderName, vecSmsDao);
			} else
				dataListener.onDataRetreivalFailed(null);
		} else if (response.getWSMethod() == WSMethods.SEND_SMS) {
			// Messages the server returns are stored locally, so later syncs find them through
			// isMmsAvailableInDB.
			Vector<SmsDao> vec = (Vector<SmsDao>) response.getData();

			if (vec != null) {
				for (SmsDao s : vec) {
					SmsService.insertSMSInDB(context, s);
				}
			}
			if (vecSmsForServer.size() == 0) {
				if (vecSMSFolder != null && vecSMSFolder.size() > 0) {

					// Pre-increment moves to the next server folder; reaching or passing the size
					// (while folders the server lacks are uploaded) means all server folders are done.
					if (++location < vecSMSFolder.size())
						getAllSms(dataListener, vecSMSFolder.get(location), DeviceSmsMmsSyncBL.getSMSFolderSyncTime(context, vecSMSFolder
								.get(location).folderName, vecSMSFolder.get(location).folderId));
					else {
						if (location <= listOfFolders.size()) {
							if (vecRemaingFolderTobeUpload.size() == 0) {
								vecRemaingFolderTobeUpload = getRemainingFolderNotOnServer();
								if (vecRemaingFolderTobeUpload.size() > 0)
									syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++), false);
								else
									syncFinish();
							} else {
								if (vecRemaingFolderTobeUpload.size() > count)
									syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++), false);
								else
									syncFinish();
							}
						} else {
							syncFinish();
						}
					}
				} else {
					// The server had no folders, so location walks listOfFolders directly.
					if (listOfFolders.size() > location)
						syncAllSMSOfAFolderToServer(listOfFolders.get(location++), true);
					else
						syncFinish();
				}
			} else {
				// Messages remain queued for the current folder: send the next one before moving
				// on.
				if (vecSmsForServer.size() <= MAX_SMS_FOR_ONE_TIME) {
					ArrayList<MmsDao> arrSMS = new ArrayList<MmsDao>(vecSmsForServer);
					vecSmsForServer.clear();
					sendSMS(dataListener, arrSMS);
				} else {
					ArrayList<MmsDao> arrSms = new ArrayList<MmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
					vecSmsForServer.removeAll(arrSms);
					sendSMS(dataListener, arrSms);
				}
			}
		} else if (response.getWSMethod() == WSMethods.GET_SMS_DETAIL) {

		}
	}

	/**
	 * Keeps server folders whose name matches a listed one, ignoring case; duplicate names on the
	 * server are all kept.
	 */
	private Vector<SmsFolderDao> getParticularFolders(Vector<SmsFolderDao> vecServerFolder) {

		/** This part is used to filter only the required folders from the list of folders got from server **/

		Vector<SmsFolderDao> smsFolder = new Vector<SmsFolderDao>();
		for (String s : listOfFolders) {
			for (int i = 0; i < vecServerFolder.size(); i++) {
				if (vecServerFolder.get(i).folderName.equalsIgnoreCase(s)) {
					// The compared list goes by the listed name.
					vecServerFolder.get(i).folderName = s;
					smsFolder.add(vecServerFolder.get(i));
				}
			}
		}
		return smsFolder;
	}

	/**
	 * Queues device messages that are neither in the local DB nor on the server, then sends the
	 * first one; an empty queue moves on to the next folder.
	 */
	private void smsSync(String folderId, String folderName, Vector<SmsDao> vecServerSms) {

		/*
		 * --> This method will mainly Sync the SMS from device to Server --> Syncing should be based on date,address and subject combination --> Logic used
		 * is if we get any of the common message here it need not to be posted in server
		 */

		vecFolderUploaded.add(folderName);

		/**
		 * This is used to get all SMS from device for a particular Folder
		 */
		Vector<MmsDao> vecDeviceSms = DeviceSmsMmsSyncBL.getAllMMS(context, folderName);

		LogUtils.errorLog(tag, "----------------" + folderName + "--------------------");
		LogUtils.errorLog(tag, folderName + " has MMS in Device " + vecDeviceSms.size());
		// The queue is rebuilt per folder, so leftovers from an earlier folder are dropped.
		vecSmsForServer.clear();
		if (vecDeviceSms != null) {
			int iCommon = 0;
			for (MmsDao deviceSMS : vecDeviceSms) {

				boolean isExistInLocalDB = SmsService.isMmsAvailableInDB(context, deviceSMS);

				if (!isExistInLocalDB) {
					/** for sms not in local DB,compare ,if it is available in server **/
					SmsDao serverSmsTemp = null;
					for (SmsDao serverSms : vecServerSms) {
						// A device message matches a server one only when date, number/address and
						// subject all agree, ignoring case; the first match wins.
						if (deviceSMS.date.equalsIgnoreCase(serverSms.date) && deviceSMS.number.equalsIgnoreCase(serverSms.address)
								&& deviceSMS.subject.equalsIgnoreCase(serverSms.subject)) {
							iCommon++;
							LogUtils.errorLog(tag, "Common SMS Server and Device");
							serverSmsTemp = serverSms;
							break;
						}
					}
					if (serverSmsTemp != null) {
						/**
						 * when the sms is from device and exists in server, it is inserted into the local DB.
						 */
						SmsService.insertSMSInDB(context, serverSmsTemp);
					} else {
						// If the SMS is not in local DB and not in server it has to be posted to the server
						vecSmsForServer.add(deviceSMS);
					}
				} else {
					iCommon++;
					LogUtils.errorLog(tag, "Common SMS Server and Device");
				}

			}

			/**
			 * Here the number of common SMS from Device and Server is shown
			 */
			LogUtils.errorLog(tag, "Common SMS Server and Device is " + iCommon);
			if (vecSmsForServer.size() > 0) {
				// The sync time of the folder is updated with the date of the
				// first message to be posted.
				DeviceSmsMmsSyncBL.updateSyncTime(context, folderName, vecSmsForServer.get(0).date);

				LogUtils.errorLog(tag, "No of Sms to be post in server " + vecSmsForServer.size());
				if (vecSmsForServer.size() <= MAX_SMS_FOR_ONE_TIME) {
					ArrayList<MmsDao> arrSms = new ArrayList<MmsDao>(vecSmsForServer);
					vecSmsForServer.clear();
					sendSMS(dataListener, arrSms);

				} else {

					ArrayList<MmsDao> arrSms = new ArrayList<MmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
					vecSmsForServer.removeAll(arrSms);
					sendSMS(dataListener, arrSms);

				}
			} else {
				// Nothing to upload in this folder: fetch the next server folder, or finish with
				// folders the server lacks.
				if (++location != vecSMSFolder.size())

					getAllSms(dataListener, vecSMSFolder.get(location), vecSMSFolder.get(location).syncTime);
				else {
					if (location <= listOfFolders.size()) {
						if (vecRemaingFolderTobeUpload.size() == 0) {
							vecRemaingFolderTobeUpload = getRemainingFolderNotOnServer();
							if (vecRemaingFolderTobeUpload.size() > 0)
								syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++), false);
							else
								syncFinish();
						}
					} else {
						syncFinish();
					}
				}
			}
		}

	}

	/**
	 * Listed folders that smsSync never handled, meaning the server did not return them.
	 */
	private Vector<String> getRemainingFolderNotOnServer() {
		/**
		 * When a folder by name is not present in server,or when the newly added folder has not downloaded yet in device
		 */

		Vector<String> vec = new Vector<String>();
		for (String s : listOfFolders) {
			if (!vecFolderUploaded.contains(s))
				vec.add(s);
		}
		return vec;
	}

	/**
	 * isInitialSync picks the cursor: true advances location over listOfFolders, false advances
	 * count over vecRemaingFolderTobeUpload. An empty folder skips straight to the next.
	 */
	private void syncAllSMSOfAFolderToServer(String folderName, boolean isInitialSync) {

		/*
		 * Sync the sms folder from device to server when the folder is not present on server.
		 */
		vecSmsForServer = DeviceSmsMmsSyncBL.getAllMMS(context, folderName);
		LogUtils.errorLog(tag, "----------------" + folderName + "--------------------");
		LogUtils.errorLog(tag, folderName + " have SMS in Device to be post on server " + vecSmsForServer.size());
		if (vecSmsForServer.size() > 0) {
			if (vecSmsForServer.size() <= MAX_SMS_FOR_ONE_TIME) {
				ArrayList<MmsDao> arrSms = new ArrayList<MmsDao>(vecSmsForServer);
				vecSmsForServer.clear();
				sendSMS(dataListener, arrSms);

			} else {

				ArrayList<MmsDao> arrSms = new ArrayList<MmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
				vecSmsForServer.removeAll(arrSms);
				sendSMS(dataListener, arrSms);

			}
		} else {
			if (listOfFolders.size() > location && isInitialSync)
				syncAllSMSOfAFolderToServer(listOfFolders.get(location++), true);
			else if (vecRemaingFolderTobeUpload.size() > count && !isInitialSync)
				syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++), false);
			else
				syncFinish();

		}
	}

	/**
	 * Reports the end of the whole chain to the listener as an MMS_SYNC result carrying
	 * "complete".
	 */
	private void syncFinish() {
		BLData bl = new BLData(BLMethods.MMS_SYNC);
		bl.setData("complete");
		dataListener.onDataRetreived(bl);
	}

	@Override
	public void dataDownloadFailed(WebError error) {
		dataListener.onDataRetreivalFailed(null);
	}

}
