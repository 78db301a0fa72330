package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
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
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Runs SMS sync as a chain of asynchronous calls. Each web response that arrives in dataDownloaded
 * starts the next request, so the position in the chain is kept in fields rather than in a loop.
 */
public class SmsSyncBL extends BaseBL{
	
	/**
	 * Upload batch size. For example, 450 queued SMS are sent as 200, 200 and 50 over three
	 * SEND_SMS round trips.
	 */
	private static final int MAX_SMS_FOR_ONE_TIME = 200;
	
	/**
	 * Response of getAllFolderSMS  web service are set in this vector
	 */
	Vector<SmsFolderDao> vecSMSFolder;
	
	/**
	 * Response of getAllSMS web service are set in this vector
	 */
	Vector<SmsDao> vecSmsDao;
	Vector<SmsDao> vecSmsDaoToStore;
	
	/**
	 * Sms in device that are not present in local db
	 */
	Vector<SmsDao> vecSmsToSendOnServer;
	DeviceSmsMmsSyncBL deviceSmsMmsSyncBL;
	
	Vector<SmsDao> vecAllSmsDao=new Vector<SmsDao>();
	
	/**
	 * Need to update on server
	 */
	Vector<SmsDao> vecNeedToUpdateOnServer=new Vector<SmsDao>();
	
	/**
	 *  SMS in device to be post on server 
	 */
	Vector<SmsDao> vecSmsForServer=new Vector<SmsDao>();
	/**
	 * List of consider folders in device
	 */
	List<String> listOfFolders =Arrays.asList("inbox","sent");
	
	HashMap<String, Vector<SmsDao>> hashSmsByFolderFromServer=new HashMap<String, Vector<SmsDao>>();
	HashMap<String, Vector<SmsDao>> hashSmsByFolderFromDevice=new HashMap<String, Vector<SmsDao>>();
	
	Vector<String> vecFolderUploaded=new Vector<String>();
	Vector<String> vecRemaingFolderTobeUpload=new Vector<String>();
	
	/**
	 * location indexes vecSMSFolder while server folders are compared, or listOfFolders when the
	 * server has no matching folder. count indexes vecRemaingFolderTobeUpload.
	 */
	int location=0,count=0;
	/**
	 * Constructor for initialization
	 * @param context
	 */
	public SmsSyncBL(Context context) {
		super(context);
	}
	/**
	 * method to get all present SMS folders from Server
	 * @param listner
	 */
	public void getAllFoldersSms(DataListener listner){
		dataListener=listner;
		SmsMmsSyncWA sms=new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO=new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.page  = context.getClass().getSimpleName();
		wsUrlDO.pageDescription ="SmsSyncBL:getAllFoldersSms";
		sms.getSmsFolder(this, wsUrlDO);
	}
	
	/**
	 * method to get all SMS of particular folder 
	 * @param listner
	 * @param folderDO
	 * @param syncTime
	 */
	public void getAllSms(DataListener listner,SmsFolderDao folderDO,String syncTime){
		dataListener=listner;
		SmsMmsSyncWA sms=new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO=new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = folderDO.folderId;
		wsUrlDO.paramFour = folderDO.folderName;
		wsUrlDO.paramFive = syncTime;
		wsUrlDO.page  = context.getClass().getSimpleName();
		wsUrlDO.pageDescription ="SmsSyncBL:getAllSms";
		sms.getAllSms(this, wsUrlDO);
	}
	
	/**
	 * method To upload sms to server 
	 * @param listner
	 * @param vecSmsDao
	 */
	public void sendSMS(DataListener listner,ArrayList<SmsDao> vecSmsDao){
		dataListener=listner;
		SmsMmsSyncWA sms=new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO=new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.page  = context.getClass().getSimpleName();
		wsUrlDO.pageDescription ="SmsSyncBL:sendSMS";
		sms.sendSMS(this, wsUrlDO,vecSmsDao);
	}
	
	
	public void deleteSMS(DataListener listner,SmsDao smsDao){
		dataListener=listner;
		SmsMmsSyncWA sms=new SmsMmsSyncWA(context);
		WSUrlDO wsUrlDO=new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = "909090909099";
		wsUrlDO.paramFour = token;
		wsUrlDO.paramFive = Mail2WorldPrefrences.getMEmberId(context);
		wsUrlDO.page  = context.getClass().getSimpleName();
		wsUrlDO.pageDescription ="SmsSyncBL:deleteSMS";
		sms.deleteSMS(this, wsUrlDO,smsDao);
	}
	
	
	@Override
	public void dataDownloaded(WebResponse response) {
		// The sync setting is read again on every response, so turning sync off stops the chain at
		// the next response and the listener gets a failure with null.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences.getSyncStaus(context);
		if(!Constants.IS_SYNC_ENABLED){
			dataListener.onDataRetreivalFailed(null);
		}else if(response.getWSMethod() == WSMethods.GET_ALL_SMS_FOLDER) {
			if(response.getData() != null) {
				try {
					
					this.vecSMSFolder = (Vector<SmsFolderDao>)response.getData();
					// only consider folders to be synchronize 
					vecSMSFolder = getParticularFolders(vecSMSFolder);
					for(SmsFolderDao smsFolder : vecSMSFolder)
					{
						// The stored sync time for each folder is sent as paramFive when that
						// folder's SMS are requested.
						smsFolder.syncTime = DeviceSmsMmsSyncBL.getSMSFolderSyncTime(context,smsFolder.folderName,smsFolder.folderId);
					}
					
					if(vecSMSFolder.size()>0)  // for getting and checking all sms present in server or not
						getAllSms(dataListener, vecSMSFolder.get(location),vecSMSFolder.get(location).syncTime);
					else											// if server have not SMS 
					{
						// No matching folder on the server, so every device folder is uploaded in
						// turn, with location stepping through listOfFolders.
						vecRemaingFolderTobeUpload.addAll(listOfFolders);
						syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(location++),true);
					}

				} catch (Exception e) {
					Tools.errorReport(e,Constants.IN_APP_EXCEPTION, getClass().getSimpleName(),"GET_ALL_SMS_FOLDER");
					e.printStackTrace();
					dataListener.onDataRetreivalFailed(null);
				}


			}
			else
				dataListener.onDataRetreivalFailed(null);
		} 
		else if(response.getWSMethod() == WSMethods.GET_ALL_SMS) {
			if(response.getData() != null) {
				vecSmsDao = (Vector<SmsDao>)response.getData();
				// Server SMS the device lacks are written to the device and the local DB first.
				storeSms(vecSmsDao,0);
				// location still points at the folder that was requested, because it only advances
				// once that folder's compare and upload are done.
				smsSync(vecSMSFolder.get(location).folderId,vecSMSFolder.get(location).folderName,vecSmsDao); // Compare SMS present in server and object contain sms 
			}
			else
				dataListener.onDataRetreivalFailed(null);
		}
		else if(response.getWSMethod() == WSMethods.SEND_SMS) {
			@SuppressWarnings("unchecked")
			Vector<SmsDao> vec = (Vector<SmsDao>)response.getData();
			if(vec == null) {
				dataListener.onDataRetreivalFailed(null);
				return;
			}
			// Each SMS the server returned for the batch is stored in the local DB.
			for(SmsDao s :vec)
				SmsService.insertSMSInDB(context, s);
			// An empty queue means the current folder's batches are finished, so the next folder
			// or the final step is chosen here.
			if(vecSmsForServer.size() == 0) // when no more sms need to be post on server.
			{
				if(vecSMSFolder!=null && vecSMSFolder.size() > 0)	// every folder sms is to be compare 
				{	
					// Pre-increment moves to the next server folder before it is compared with the
					// size; it also passes the size while folders the server lacks are uploaded.
					if(++location < vecSMSFolder.size())   // To get other folder Sms
						getAllSms(dataListener, vecSMSFolder.get(location),DeviceSmsMmsSyncBL.getSMSFolderSyncTime(context,vecSMSFolder.get(location).folderName,vecSMSFolder.get(location).folderId));
					else	// when all needed folders sms compare  finished..
					{
						if(location <= listOfFolders.size())  // all folder have sms not present in server. 
						{
							if(vecRemaingFolderTobeUpload.size() == 0)
							{
								vecRemaingFolderTobeUpload = getRemainingFolderNotOnServer();   //  getting folder name that not present in server.
								if(vecRemaingFolderTobeUpload.size() > 0)
									syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++),false);
								else
									syncFinish();
							}
							else
							{
								if(vecRemaingFolderTobeUpload.size() > count)
									syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++),false);
								else
									syncFinish();	
							}						
						}
						else
							syncFinish();
					}
				}
				else	// if Total SMS of Server is Zero i.e no folder present in serve... needed folders
				{	
				    // This is the initial-upload path, so location continues through listOfFolders
				    // until every folder has been uploaded.
				    if(listOfFolders.size()>location)
				    syncAllSMSOfAFolderToServer(listOfFolders.get(location++),true);
				    else
				    	syncFinish();
				}
			}
			else	// more SMS are to be post on server 
			{
				if(vecSmsForServer.size()<=MAX_SMS_FOR_ONE_TIME)
				{
					// The batch is copied before the queue is cleared. The copy is what gets sent,
					// and the empty queue tells the next SEND_SMS response that this folder is
					// done.
					ArrayList<SmsDao> arrSMS = new ArrayList<SmsDao>(vecSmsForServer);
					vecSmsForServer.clear();
					sendSMS(dataListener,arrSMS);
				}
				else
				{
					ArrayList<SmsDao> arrSms = new ArrayList<SmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
					// Takes the sent batch out of the queue, so the next response sends the
					// following MAX_SMS_FOR_ONE_TIME entries.
					vecSmsForServer.removeAll(arrSms);
					sendSMS(dataListener,arrSms);
				}
			}
		}else if(response.getWSMethod() == WSMethods.GET_SMS_DETAIL){
		}
	}

	/**
	 * Deletes from the device and the local DB every DB entry the server lacks, then stores server
	 * entries the DB lacks. Entries match on body and date, ignoring case.
	 */
	private void checkDBSmsOnServer(Vector<SmsDao> vecSmsOnServerDO, Vector<SmsDao> vecSmsOnDb) {
		int  i=0;
		vecSmsDaoToStore = new Vector<SmsDao>();
		
		for(i=0;i<vecSmsOnDb.size();i++) {
			if(!isServerContain(vecSmsOnServerDO, vecSmsOnDb.get(i))) {
				if(deviceSmsMmsSyncBL == null)
					deviceSmsMmsSyncBL = new DeviceSmsMmsSyncBL(context);
				String type = getSmsType(vecSmsOnServerDO, vecSmsOnDb.get(i));
				deviceSmsMmsSyncBL.delete(type, vecSmsOnDb.get(i).client_id);
				SmsMmsSyncWA.deleteSmsFromDB(context, vecSmsOnDb.get(i).body, vecSmsOnDb.get(i).date);
			}
		}
		for(i=0;i<vecSmsOnServerDO.size();i++) {
			if(!isDBContain(vecSmsOnDb, vecSmsOnServerDO.get(i))) {
				vecSmsDaoToStore.add(vecSmsOnServerDO.get(i));
			}
		}
		if(vecSmsDaoToStore.size() > 0)
			storeSms(vecSmsDaoToStore,0);
		else
			uploadSmsOnServer();
	}

	/**
	 * For server SMS missing from the device, inserts them on the device and in the local DB. For
	 * those already on the device but not in the DB, records them with the device client_id.
	 * Upload preparation runs afterwards in either case.
	 */
	private void storeSms(Vector<SmsDao> vecSmsTostore, int count) {
		if(vecSmsTostore != null && vecSmsTostore.size() > count) {
			deviceSmsMmsSyncBL = new DeviceSmsMmsSyncBL(context);
			Vector<SmsDao> vecDeviceSMS = new Vector<SmsDao>();
			for(int i=0;i<listOfFolders.size();i++) {
				Vector<SmsDao> tmp = DeviceSmsMmsSyncBL.getAllSms(context,listOfFolders.get(i));
				hashSmsByFolderFromDevice.put(listOfFolders.get(i), tmp);
				vecDeviceSMS.addAll(tmp);
			}
			Vector<SmsDao> vecSmsFromDB = SmsService.getAllSmsFromB(context, "");
			for(SmsDao smsDao1 : vecSmsTostore) {
				if(!isDeviceContain(vecDeviceSMS, smsDao1)) {
					smsDao1.client_id = deviceSmsMmsSyncBL.insertSms(smsDao1.type, smsDao1);
					deviceSmsMmsSyncBL.insertInLocalDB(smsDao1);
				}
				else if(isDeviceContain(vecDeviceSMS, smsDao1)){
					if(!isDBContain(vecSmsFromDB, smsDao1)) {
						smsDao1.client_id = getClientID(vecDeviceSMS,smsDao1);
						deviceSmsMmsSyncBL.insertInLocalDB(smsDao1);
					}
				}
			}
		}
		uploadSmsOnServer();
	}

	/**
	 * Collects SMS from the inbox and sent folders on the device that have no matching local DB
	 * entry. It also resets count.
	 */
	private void uploadSmsOnServer() {
		count = 0;
		deviceSmsMmsSyncBL = new DeviceSmsMmsSyncBL(context);
		Vector<SmsDao> vecDeviceSMS = new Vector<SmsDao>();
		for(int i=0;i<listOfFolders.size();i++) {
			Vector<SmsDao> tmp = DeviceSmsMmsSyncBL.getAllSms(context,listOfFolders.get(i));
			hashSmsByFolderFromDevice.put(listOfFolders.get(i), tmp);
			vecDeviceSMS.addAll(tmp);
		}
		Vector<SmsDao> vecSmsFromDB = SmsService.getAllSmsFromB(context, "");
		int i=0;
		vecSmsToSendOnServer = new Vector<SmsDao>();
		for(i=0;i<vecDeviceSMS.size();i++) {	
			if(!isDBContain(vecSmsFromDB,vecDeviceSMS.get(i))) {//if db does not contain sms from device then add to sendSms list
				vecSmsToSendOnServer.add(vecDeviceSMS.get(i));
			}
		}
	}

	/**
	 * Matches on body and date only, ignoring case, so two SMS with the same text and date count
	 * as one. A null body or date throws.
	 */
	private boolean isDBContain(Vector<SmsDao> vecSmsDO,SmsDao smsDo) {
		for(int i=0;i<vecSmsDO.size();i++) {
			if(vecSmsDO.get(i).body.equalsIgnoreCase(smsDo.body) && vecSmsDO.get(i).date.equalsIgnoreCase(smsDo.date))
				return true;
		}
		return false;
	}

	private boolean isDeviceContain(Vector<SmsDao> vecSmsDO,SmsDao smsDo) {
		for(int i=0;i<vecSmsDO.size();i++) {
			if(vecSmsDO.get(i).body.equalsIgnoreCase(smsDo.body) && vecSmsDO.get(i).date.equalsIgnoreCase(smsDo.date))
				return true;
		}
		return false;
	}
	/**
	 * Returns an empty string when no device SMS matches.
	 */
	private String getClientID(Vector<SmsDao> vecSmsDO,SmsDao smsDo) {
		for(int i=0;i<vecSmsDO.size();i++) {
			if(vecSmsDO.get(i).body.equalsIgnoreCase(smsDo.body) && vecSmsDO.get(i).date.equalsIgnoreCase(smsDo.date))
				return vecSmsDO.get(i).client_id;
		}
		return "";
	}

	private Vector<SmsFolderDao> getParticularFolders(
			Vector<SmsFolderDao> vecServerFolder) {
		Vector<SmsFolderDao> smsFolder = new Vector<SmsFolderDao>();
		for(String folderName : listOfFolders)
			for(int j=0;j<vecServerFolder.size();j++)
				if(vecServerFolder.get(j).folderName.equalsIgnoreCase(folderName)) {
					// The device box and the compared list go by the listed name.
					vecServerFolder.get(j).folderName = folderName;
					smsFolder.add(vecServerFolder.get(j));
				}
		return smsFolder;
	}

	private boolean isServerContain(Vector<SmsDao> vecMediaFileServerDO, SmsDao smsDao) {
		for(int i=0;i<vecMediaFileServerDO.size();i++)
			if(vecMediaFileServerDO.get(i).body.equalsIgnoreCase(smsDao.body) && vecMediaFileServerDO.get(i).date.equalsIgnoreCase(smsDao.date))
				return true;
		return false;
	}
	
	private String getSmsType(Vector<SmsDao> vecMediaFileServerDO, SmsDao smsDao) {
		for(int i=0;i<vecMediaFileServerDO.size();i++) {
			if(vecMediaFileServerDO.get(i).body.equalsIgnoreCase(smsDao.body) && vecMediaFileServerDO.get(i).date.equalsIgnoreCase(smsDao.date)) {
				return vecMediaFileServerDO.get(i).folderName;
			}
		}
		return "";
	}


	/**
	 *  Compare to Sms present in server and object contain sms and download sms from server  in db that are is in server and not in device  
	 * @param folderId
	 * @param folderName
	 * @param vecServerSms
	 */
	private void smsSync(String folderId,String folderName,Vector<SmsDao> vecServerSms)
	{
		// Marks the folder as compared, so getRemainingFolderNotOnServer skips it.
		vecFolderUploaded.add(folderName);   // Name of folder whose sms compare is finished
		Vector<SmsDao> vecDeviceSms = DeviceSmsMmsSyncBL.getAllSms(context, folderName); // getting sms present in device of particular folder
		LogUtils.errorLog("SMSSync", "----------------"+folderName+"--------------------");
		LogUtils.errorLog("SMSSync", folderName+" has SMS in Device "+vecDeviceSms.size());
		
		// Drops any queue left from the previous folder.
		vecSmsForServer.clear();
		if(vecDeviceSms!=null)
		{	
			int iCommon =0;
			for(SmsDao deviceSMS : vecDeviceSms)
			{
				// SMS already in the local DB count as common and are not resent.
				boolean isExistInLocalDB = SmsService.isSMSAvailableInDB(context,deviceSMS);
				if(!isExistInLocalDB)
				{
					SmsDao serverSmsTemp = null;
					for(SmsDao serverSms:vecServerSms)
					{
						// This match also compares the address, so it is stricter than the
						// body-and-date helpers.
						if(deviceSMS.date.equalsIgnoreCase(serverSms.date)
								&& deviceSMS.address.equalsIgnoreCase(serverSms.address)
								&& deviceSMS.body.equalsIgnoreCase(serverSms.body))
						{	
							iCommon++;
							LogUtils.errorLog("SMSSync", "Common SMS Server and Device");
							serverSmsTemp = serverSms;
							break;
						}
					}
					// A device SMS found on the server is stored locally from the server copy
					// instead of being uploaded again.
					if(serverSmsTemp != null)
						SmsService.insertSMSInDB(context,serverSmsTemp);
					else	// sms in device not in server .. so need to be post on server    
						vecSmsForServer.add(deviceSMS);
				}
				else
				{
					iCommon++;
					LogUtils.errorLog("SMSSync", "Common SMS Server and Device");
				}
			}
			LogUtils.errorLog("SMSSync", "Common SMS Server and Device is "+iCommon);
			if(vecSmsForServer.size()>0)
			{
				// The date of the first queued SMS is saved as this folder's sync time before the
				// upload starts.
				DeviceSmsMmsSyncBL.updateSyncTime(context, folderName, vecSmsForServer.get(0).date);
				LogUtils.errorLog("SMSSync", "No of Sms to be post in server "+vecSmsForServer.size());

				if(vecSmsForServer.size()<=MAX_SMS_FOR_ONE_TIME)	 //  uploading sms less or equal to MAX_SMS_FOR_ONE_TIME at a time
				{
					ArrayList<SmsDao> arrSms = new ArrayList<SmsDao>(vecSmsForServer);
					vecSmsForServer.clear();
					sendSMS(dataListener,arrSms);
				}
				else	 //  uploading more than MAX_SMS_FOR_ONE_TIME at a time
				{
					ArrayList<SmsDao> arrSms = new ArrayList<SmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
					vecSmsForServer.removeAll(arrSms);
					sendSMS(dataListener,arrSms);
				}

			}
			else	//no sms to be send server 
			{	
				if(++location != vecSMSFolder.size())
					getAllSms(dataListener, vecSMSFolder.get(location),vecSMSFolder.get(location).syncTime);
				else	// no sms to be send server
				{
					if(location <= listOfFolders.size())
					{	
						if(vecRemaingFolderTobeUpload.size() == 0)
						{
							vecRemaingFolderTobeUpload = getRemainingFolderNotOnServer();
							if(vecRemaingFolderTobeUpload.size() > 0)
								syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++),false);
							else
							{
								syncFinish();
							}
						}
					}	
					else
					{
						syncFinish();
					}
				}
			}
		}
		
	}

	/**
	 * Returns the listOfFolders entries not yet compared, in listOfFolders order. It is empty once
	 * every folder has been handled.
	 */
	private Vector<String> getRemainingFolderNotOnServer()
	{
		Vector<String> vec = new Vector<String>();
		for(String  folderName : listOfFolders)
		{	
			if(!vecFolderUploaded.contains(folderName))
				vec.add(folderName);
		}
		
		return vec;
	}
	
	
	/**
	 * isInitialSync picks the index to advance: true walks listOfFolders with location, false
	 * walks vecRemaingFolderTobeUpload with count. An empty folder moves straight to the next one,
	 * so recursion goes no deeper than the number of folders.
	 */
	private void syncAllSMSOfAFolderToServer(String folderName,boolean isInitialSync)
	{
		// Replaces the queue with every device SMS in the folder, without checking the local DB.
		vecSmsForServer = DeviceSmsMmsSyncBL.getAllSms(context, folderName);
		LogUtils.errorLog("SMSSync", "----------------"+folderName+"--------------------");

		LogUtils.errorLog("SMSSync", folderName+" have SMS in Device to be post on server "+vecSmsForServer.size());
		
		if(vecSmsForServer.size()>0)
		{
			if(vecSmsForServer.size()<=MAX_SMS_FOR_ONE_TIME)	 //  uploading sms less or equal to MAX_SMS_FOR_ONE_TIME at a time
			{
				ArrayList<SmsDao> arrSms = new ArrayList<SmsDao>(vecSmsForServer);
				vecSmsForServer.clear();
				sendSMS(dataListener,arrSms);
			}
			else	 //  uploading more than MAX_SMS_FOR_ONE_TIME at a time
			{
				ArrayList<SmsDao> arrSms = new ArrayList<SmsDao>(vecSmsForServer.subList(0, MAX_SMS_FOR_ONE_TIME));
				vecSmsForServer.removeAll(arrSms);
				sendSMS(dataListener,arrSms);
			}
		}
		else
		{
			if(listOfFolders.size()>location && isInitialSync)
			  syncAllSMSOfAFolderToServer(listOfFolders.get(location++),true);
			else if(vecRemaingFolderTobeUpload.size()>count && !isInitialSync) 
			    syncAllSMSOfAFolderToServer(vecRemaingFolderTobeUpload.get(count++),false);
			else
				syncFinish();
		}
		
	}
	
	/**
	 * Reports the end of the sync chain with the value "complete".
	 */
	private void syncFinish() {
		BLData bl = new BLData(BLMethods.SMS_SYNC);
		bl.setData("complete");
		dataListener.onDataRetreived(bl);
		
	}

	@Override
	public void dataDownloadFailed(WebError error) {
		dataListener.onDataRetreivalFailed(null);
	}

}
