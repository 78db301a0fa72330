/*
 * Synchronises document files between device storage, a local media database and the user's server
 * storage as a chain of asynchronous web calls, each reply coming back through dataDownloaded or
 * dataDownloadFailed. getStorageSize checks the quota, and a reply under quota lists the server
 * files; server files found on the device are recorded in the database, the rest are downloaded
 * one by one, listed files no longer on the device are deleted from the server, then device files
 * the server lacks are uploaded. Each stage walks its own vector with a static index and starts
 * the next stage when the vector is exhausted. Files are matched by case-insensitive name plus
 * sizes within 100 of each other.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.gardania.infinitum.R;
import com.gardania.mail2world.SyncServices;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.MediaFileDO;
import com.gardania.mail2world.dao.MediaFileServerDO;
import com.gardania.mail2world.dao.StorageSpaceDO;
import com.gardania.mail2world.listners.FileDownloadListener;
import com.gardania.mail2world.listners.FileSyncListener;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.MediaFiles;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.MediaFileDBService;
import com.gardania.mail2world.webservices.MediaFileWA;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class DocumnetFilesBL extends BaseBL implements FileDownloadListener 
{
	/**
	 * Device documents the server lacks, built by uploadFilesOnServer and walked with the static
	 * IncrementValue; each SAVE_MEDIA_FILES reply reads the entry at that index before advancing.
	 */
	private Vector<MediaFileDO> vecUploadFiles;
	/**
	 * Server documents to remove, built by deleteFilesFromServer and walked with
	 * IncrementDeleteValue; a DELETE_FILE reply deletes the database row of the entry at that
	 * index.
	 */
	private Vector<MediaFileServerDO> vecDeleteFiles;
	/**
	 * Extension-filtered server list from the latest GET_ALL_FILES reply; starts empty so the
	 * delete and upload stages see no server files if no listing has arrived.
	 */
	private Vector<MediaFileServerDO> vecServerDocument = new Vector<MediaFileServerDO>();
	/**
	 * Server documents found neither in the database nor on the device, set by
	 * checkDBfilesOnServer and walked with DownloadIncrementValue; deleteFilesFromServer iterates
	 * it, so checkDBfilesOnServer must run first.
	 */
	private Vector<MediaFileServerDO> vecDownload;
	private FileSyncListener fileSyncListener;
	private Context mContext;
	/**
	 * Static, so chain positions are shared by every instance of this class; each stage resets its
	 * counter to 0 before its first request.
	 */
	public static int IncrementValue = 0,IncrementDeleteValue=0, DownloadIncrementValue = 0,DOWNLOAD_COUNT=0;
	/**
	 * Collects names of downloads answered with a non-empty result, as "a.pdf, b.doc, " with a
	 * trailing separator, and is passed to every finishFileSync call.
	 */
	private StringBuffer rejectedFiles;
	
	public DocumnetFilesBL(Context context) 
	{
		super(context);
		this.mContext = context;
      	rejectedFiles = new StringBuffer();
	}
	
	/**
	 * Sends one local file; the reply arrives as SAVE_MEDIA_FILES, whose handler uploads the next
	 * queued file. The listener replaces dataListener for the rest of the chain, and the client
	 * file path goes in paramFour.
	 */
	public void uploadFileOnServer(Context mContext, DataListener listner, MediaFileDO objMediaFileDO) 
    {
		LogUtils.errorLog("Document FILE", "uploading - "+objMediaFileDO.FILE_NAME);
    	dataListener = listner;
        MediaFileWA mediaWL = new MediaFileWA(mContext);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = "saveFileToserver";
        wsUrlDO.paramTwo = token;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
        wsUrlDO.paramFour = objMediaFileDO.ClientFileURL;
        wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "DocumnetFilesBL:uploadFileOnServer";
        mediaWL.uploadFileOnServer(this, wsUrlDO, objMediaFileDO);
    }
	
	/**
	 * Asks the server to delete one file; unlike the upload call, the file id is paramTwo and the
	 * token paramFour. The reply arrives as DELETE_FILE.
	 */
	public void deleteFileFromServer(Context mContext, DataListener listner, MediaFileServerDO objMediaFileDO) 
    {
	   	dataListener = listner;
        MediaFileWA mediaWL = new MediaFileWA(mContext);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = "saveFileToserver";
        wsUrlDO.paramTwo = objMediaFileDO.fileid;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
        wsUrlDO.paramFour = token;
        wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "DocumnetFilesBL:deleteFileFromServer";
        mediaWL.deleteFileFromServer(this, wsUrlDO, objMediaFileDO, "document");
    }
    /**
     * Requests the vecDownload entry at DownloadIncrementValue by its link plus a GUID query
     * holding the token; there is no bounds check, so callers compare the index with vecDownload's
     * size first.
     */
    private void downloadFileFromServer()
    {
        MediaFileWA mediaWL = new MediaFileWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = "getAllFiles";
        wsUrlDO.paramTwo = token;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
        wsUrlDO.paramFour = vecDownload.get(DownloadIncrementValue).link+"?GUID="+token;
        wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "DocumnetFilesBL:downloadFileFromServer";
        mediaWL.downloadFileFromServer(this, wsUrlDO);
    }
	/**
	 * Lists all server files; the GET_ALL_FILES reply starts the matching stage. Both listeners
	 * are stored so later stages can report to them.
	 */
	public void requestForMediaFileSync(Context mContext, DataListener listner, FileSyncListener fileSyncListener) 
    {
		LogUtils.errorLog("Document FILE", "service started");
		dataListener = listner;
		this.fileSyncListener = fileSyncListener;
        MediaFileWA mediaWL = new MediaFileWA(mContext);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = "getAllFiles";
        wsUrlDO.paramTwo = token;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
        wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "DocumnetFilesBL:requestForMediaFileSyncs";
        mediaWL.getAllFileFromServer(this, wsUrlDO);
    }
	/**
	 * A STORAGE_SIZE reply at or under quota continues with requestForMediaFileSync; above quota
	 * it ends in a notification.
	 */
	public void getStorageSize(Context mContext, DataListener listner, FileSyncListener fileSyncListener)
    {
		dataListener = listner;
		this.fileSyncListener = fileSyncListener;
        MediaFileWA mediaWL = new MediaFileWA(mContext);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(mContext);
        wsUrlDO.paramTwo = token;
    	wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "DocumnetFilesBL:getStorageSize";
        mediaWL.getStorageSize(this, wsUrlDO);
    }

	/**
	 * Single dispatch point for every successful reply, branching on the web method so each reply
	 * advances its own stage.
	 */
	@Override
	public void dataDownloaded(WebResponse response) {
		// The sync setting is reread on each reply, so turning sync off stops the chain at the
		// next reply with an unsuccessful finishFileSync carrying the names gathered so far.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences.getSyncStaus(mContext);
		if(!Constants.IS_SYNC_ENABLED){
		    if(fileSyncListener != null) {
		    	fileSyncListener.finishFileSync(false, rejectedFiles != null ? rejectedFiles.toString() : "", SyncServices.DOC_SYNC);
		    }
			return;
		}
	// After logout the reply is dropped and no listener is called, so the chain ends without
	// finishFileSync.
	if(!Constants.isLogout) {
        if (response.getWSMethod() == WSMethods.STORAGE_SIZE) {
            if (response.getData() != null) {
                StorageSpaceDO size = (StorageSpaceDO) response.getData();
                
                if(size != null) {
                	// Only usage strictly above quota stops the sync: 100 used of 100 still
                	// proceeds. A reply with null data does nothing further.
                	if(size.fileUsed > size.fileQuota ) {
                		sendNotificationOfSize();
                	} else {
                		requestForMediaFileSync(mContext, dataListener, fileSyncListener);
                	}
                } else {
            		requestForMediaFileSync(mContext, dataListener, fileSyncListener);
                }
            }
        } else if (response.getWSMethod() == WSMethods.GET_ALL_FILES) {
            if (response.getData() != null) {
            	Vector<MediaFileServerDO> vecMediaFileServerDO = (Vector<MediaFileServerDO>) response.getData();
            	Vector<MediaFileServerDO> vecDocuments = new Vector<MediaFileServerDO>();
            	
            	for (MediaFileServerDO mediaFileServerDO : vecMediaFileServerDO) {
            		// Keeps titles with a dot whose lowercased extension, taken from the last dot
            		// inclusive, is in SYNC_DOCUMENT_EXT; "Notes.v2.PDF" yields ".pdf". The
            		// contains check runs first, so substring never sees a title without a dot.
            		if(mediaFileServerDO.title.contains(".") && Constants.SYNC_DOCUMENT_EXT.contains(mediaFileServerDO.title.substring(mediaFileServerDO.title.lastIndexOf("."), mediaFileServerDO.title.length()).toLowerCase())) {
            			vecDocuments.add(mediaFileServerDO);
            		}
    			}
            	
            	Vector<MediaFileDO> vecMediaFileDO = MediaFileDBService.getAllMediaFilesFromDB(mContext, Constants.SYNC_DOCUMENT_EXT);
            	LogUtils.errorLog("Document FILE", "server size "+vecDocuments.size());
            	LogUtils.errorLog("Document FILE", "DB size "+vecMediaFileDO.size());
            	vecServerDocument  =  vecDocuments;
            	checkDBfilesOnServer(vecDocuments, vecMediaFileDO);
            }
        }else if (response.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
            if (response.getData() != null){
            	MediaFileDO objMediaFileDO = (MediaFileDO) response.getData();
            	// An empty result marks a successful download, which is stored in the database;
            	// any other result adds the name to rejectedFiles, and the chain moves on either
            	// way.
            	if(objMediaFileDO.result.equalsIgnoreCase("")) {
                	MediaFileDBService.insertMediaInDB(mContext, objMediaFileDO);
                } else {
                	rejectedFiles.append(objMediaFileDO.FILE_NAME).append(", "); 
                } 
                LogUtils.errorLog("Document FILE", "download "+DownloadIncrementValue);
            	DownloadIncrementValue++;
            	// Once the index passes the last entry the delete stage starts: with three
            	// downloads, the reply for index 2 raises it to 3 and calls deleteFilesFromServer.
            	if(vecDownload != null && vecDownload.size() > DownloadIncrementValue) {
            		downloadFileFromServer();
            	} else {
            		LogUtils.errorLog("Document FILE", "complete "+DownloadIncrementValue);
                	deleteFilesFromServer();
            	}
            }
        }else if (response.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {
            if (response.getData() != null) {
            	LogUtils.errorLog("Document FILE", "IncrementValue "+IncrementValue);
            	MediaFileDO objMediaFileDO = (MediaFileDO) response.getData();
            	// The reply lacks the local paths, so they are copied from the queued entry; the
            	// increment must follow these reads and precede the lookup of the next upload.
            	objMediaFileDO.FILE_URL = vecUploadFiles.get(IncrementValue).FILE_URL;
            	objMediaFileDO.ClientFileURL = vecUploadFiles.get(IncrementValue).ClientFileURL;
            	IncrementValue++;
            	MediaFileDBService.insertMediaInDB(mContext, objMediaFileDO);
            	// When isSpaceAvailable is false the record is still stored, but the remaining
            	// uploads are not sent and finishFileSync is not called.
            	if(objMediaFileDO.isSpaceAvailable) {
                	if(vecUploadFiles != null && vecUploadFiles.size() > IncrementValue) {            		
                		LogUtils.errorLog("Document FILE", "progress "+((MediaFileDO) response.getData()).FILE_NAME);
                		uploadFileOnServer(mContext, dataListener, vecUploadFiles.get(IncrementValue));
                	} else {
                		fileSyncListener.finishFileSync(true, rejectedFiles.toString(), SyncServices.DOC_SYNC);
                	}
                } else {
                	sendNotificationOfSize();
                }
            }
        }else if (response.getWSMethod() == WSMethods.DELETE_FILE) {
            LogUtils.errorLog("Document FILE", "IncrementDeleteValue "+IncrementDeleteValue);
        	// The current entry's database row is removed by file id whatever the reply holds,
        	// then the next delete or the upload stage follows.
        	MediaFileDBService.deleteContactFromDB(mContext,  vecDeleteFiles.get(IncrementDeleteValue).fileid);
        	deleteNextFileOrUpload();
        }
	}
	}

	/**
	 * For each server document not in the database, a matching device file is stored in the
	 * database with the server file id plus author and member id from preferences; otherwise the
	 * document is queued for download. Downloads then run in order, or the delete stage starts at
	 * once when none are queued.
	 */
	private void checkDBfilesOnServer(Vector<MediaFileServerDO> vecMediaFileServerDO, Vector<MediaFileDO> vecMediaFileDO)
	{
		vecDownload = new Vector<MediaFileServerDO>();
		int iCommonFile=0;
		Vector<MediaFileDO> vecDeviceFiles = getAllDocumentFileFromSDCard();
		for(int i=0 ; i < vecMediaFileServerDO.size() ; i++) {
			if(!isDBContain(vecMediaFileDO, vecMediaFileServerDO.get(i))) {
				MediaFileDO mediaFileDO = isDeviceContain(vecDeviceFiles, vecMediaFileServerDO.get(i));
				if(mediaFileDO != null) {	
					mediaFileDO.AUTHOR = Mail2WorldPrefrences.getKeyValue(context, "USERNAME", "");
					mediaFileDO.MEMBER_ID = Mail2WorldPrefrences.getKeyValue(context, "MEMBERID", "");
					
					MediaFileDBService.insertMediaInDB(mContext, mediaFileDO);
					LogUtils.errorLog("Document FILE", "Common file "+vecMediaFileServerDO.get(i).title);
				} else {
					vecDownload.add(vecMediaFileServerDO.get(i)); // file is only available on server.
				}
			}
		}
		
		LogUtils.errorLog("FileSync", "Common File = "+iCommonFile);
		// Reset before the first download, since DOWNLOAD_FILE replies and failures advance it
		// from here.
		DownloadIncrementValue = 0;
		if(vecDownload.size() > 0) {
			getDownloadFilesFromServer(vecDownload, 0);
		} else {
			deleteFilesFromServer();
		}
	}
	
	/**
	 * Returns the first device file whose name matches ignoring case and whose size is within 100
	 * of the server size, writing the server file id into it; null when none matches.
	 * Integer.parseInt throws NumberFormatException on a non-numeric size.
	 */
	private MediaFileDO isDeviceContain(Vector<MediaFileDO> vecMediaFilerDO, MediaFileServerDO mediaFileServerDO) 
	{
		MediaFileDO fileDO = null;
		for(int j=0 ; j< vecMediaFilerDO.size() ; j++) {
			if(vecMediaFilerDO.get(j).FILE_NAME.equalsIgnoreCase(mediaFileServerDO.title) && checkFileSize(Integer.parseInt(vecMediaFilerDO.get(j).FILE_SIZE) , Integer.parseInt(mediaFileServerDO.size))) {
				fileDO = vecMediaFilerDO.get(j);
				fileDO.FILE_ID = mediaFileServerDO.fileid;
				break;
			}
		}
		return fileDO;
	}
	
	/**
	 * Scans the external storage root through MediaFiles and sorts the result by FILE_SIZE.
	 */
	private Vector<MediaFileDO> getAllDocumentFileFromSDCard()
	{
	   MediaFiles docs = new MediaFiles(mContext);
	   Vector<MediaFileDO> vecMediaFile  = docs.getAllDocumentsFiles(Environment.getExternalStorageDirectory().toString());
	   Collections.sort(vecMediaFile ,new Comparator<MediaFileDO>() {

		@Override
		public int compare(MediaFileDO lhs, MediaFileDO rhs) 
		{
			 // FILE_SIZE is compared as a String, so the order is lexicographic: "900" sorts after
			 // "1000". Among same-named candidates this order decides which one isDeviceContain
			 // takes.
			 return lhs.FILE_SIZE.compareTo(rhs.FILE_SIZE);
		}
	});
	   return vecMediaFile;
	}
	
	/**
	 * Sends a request only when the entry at count exists, so an index past the end sends nothing.
	 */
	private void getDownloadFilesFromServer(Vector<MediaFileServerDO> vecDownload, int count) {
		if(vecDownload != null && vecDownload.size() > count) {
        	MediaFileWA mediaWL = new MediaFileWA(context);
            WSUrlDO wsUrlDO = new WSUrlDO();
            wsUrlDO.paramOne = "getAllFiles";
            wsUrlDO.paramTwo = token;
            wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
            wsUrlDO.paramFour = vecDownload.get(count).link+"?GUID="+token;
            wsUrlDO.page = context.getClass().getSimpleName();
    		wsUrlDO.pageDescription = "DocumnetFilesBL:getDownloadFilesFromServer";
            mediaWL.downloadFileFromServer(this, wsUrlDO);
        }
	}
	
	/**
	 * Deletes the file at the path passed as clientId if it exists; exceptions are reported
	 * through Tools.errorReport and printed.
	 */
	@SuppressWarnings("unused")
	private void deleteFileFromSDCard(String clientId, String FileType)
	{
		try
		{
		File deleteFile = new File(clientId);
		if(deleteFile.exists()){
			deleteFile.delete();
		}
		} 
		catch (Exception e) {
            Tools.errorReport(e,Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "deleteFileFromSDCard");
			e.printStackTrace();
		}
	}
	
	/**
	 * True when a list entry matches the server file by name ignoring case and by size within 100;
	 * the delete stage passes the device scan as the list.
	 */
	private boolean isSDCardContain(Vector<MediaFileDO> vecDBMediaFileDO, MediaFileServerDO SDCardmediaFileDO)
	{
		for(int j=0 ; j< vecDBMediaFileDO.size() ; j++) {
			if(vecDBMediaFileDO.get(j).FILE_NAME.equalsIgnoreCase(SDCardmediaFileDO.title) && checkFileSize(Integer.parseInt(vecDBMediaFileDO.get(j).FILE_SIZE) , Integer.parseInt(SDCardmediaFileDO.size))) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unused")
	private boolean isDBContainSdCard(Vector<MediaFileDO> vecDBMediaFileDO, MediaFileDO SDCardmediaFileDO) 
	{
		for(int j=0 ; j< vecDBMediaFileDO.size() ; j++) {
			if(vecDBMediaFileDO.get(j).FILE_NAME.equalsIgnoreCase(SDCardmediaFileDO.FILE_NAME) && checkFileSize(Integer.parseInt(vecDBMediaFileDO.get(j).FILE_SIZE) , Integer.parseInt(SDCardmediaFileDO.FILE_SIZE))) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unused")
	private boolean isServerContain(Vector<MediaFileServerDO> vecMediaFileServerDO, MediaFileDO mediaFileDO)
	{
		for(int j=0 ; j< vecMediaFileServerDO.size() ; j++) {
			if(vecMediaFileServerDO.get(j).title.equalsIgnoreCase(mediaFileDO.FILE_NAME) && checkFileSize(Integer.parseInt(vecMediaFileServerDO.get(j).size) , Integer.parseInt(mediaFileDO.FILE_SIZE))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same name-and-size rule, applied to the database list; decides whether a server document is
	 * already recorded locally.
	 */
	private boolean isDBContain(Vector<MediaFileDO> vecMediaFileDO,MediaFileServerDO mediaFileServerDO)
	{
		for(int j=0 ; j< vecMediaFileDO.size() ; j++) {
			if(vecMediaFileDO.get(j).FILE_NAME.equalsIgnoreCase(mediaFileServerDO.title) && checkFileSize(Integer.parseInt(vecMediaFileDO.get(j).FILE_SIZE) , Integer.parseInt(mediaFileServerDO.size))) {
				return true;
			}
		}
		return false;
	}
	/**
	 * True when the sizes differ by less than 100 in either direction: 5000 against 5099 matches,
	 * 5000 against 5100 does not.
	 */
	public boolean checkFileSize(int filesize, int serverfilesize) 
	{
		boolean canDelete=false;
		if(( (filesize>(serverfilesize-100)) && (filesize<(serverfilesize+100)) ) || 
				( (serverfilesize>(filesize-100)) && (serverfilesize<(filesize+100)) )) {
			canDelete = true;
		}
	   return canDelete;
	}

	/**
	 * Moves on to the next queued server delete, or to the uploads once none is left.
	 */
	private void deleteNextFileOrUpload() {
		// The index advances first, so after the delete at index 0 the next request targets index
		// 1.
		IncrementDeleteValue++;
		if (vecDeleteFiles != null
				&& vecDeleteFiles.size() > IncrementDeleteValue) {
			deleteFileFromServer(mContext, dataListener,
					vecDeleteFiles.get(IncrementDeleteValue));
		} else {
			uploadFilesOnServer();
		}
	}

	/**
	 * Listing and quota failures end the run unsuccessfully, while upload, download and delete
	 * failures skip the current entry and keep the chain going.
	 */
	@Override
	public void dataDownloadFailed(WebError error) 
	{
	   	if(error.getWSMethod() == WSMethods.STORAGE_SIZE) {
    		fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.DOC_SYNC);
    	}else if(error.getWSMethod() == WSMethods.GET_ALL_FILES) {
    		fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.DOC_SYNC);
    	} else if(error.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {
    		// When the skipped upload was the last, the run ends with finishFileSync(false) even
    		// if earlier uploads succeeded; the error also reaches dataListener as
    		// SAVE_MEDIA_FILE.
    		IncrementValue++;
    		if(IncrementValue >= vecUploadFiles.size()) {
    			fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.DOC_SYNC);
        	} else {
        		uploadFileOnServer(mContext, dataListener, vecUploadFiles.get(IncrementValue));
        	}
    		blError = new BLError(BLMethods.SAVE_MEDIA_FILE);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
    	} else if(error.getWSMethod() == WSMethods.DELETE_FILE) {
    		// A failed delete is skipped and the chain goes on with the next file, then uploads.
    		deleteNextFileOrUpload();
    	}
	   
	   // Tested apart from the chain above; a failed download advances the index like a rejected
	   // one, starts the delete stage after the last entry and reports GET_ALL_FILES to
	   // dataListener.
	   if (error.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
           // skip the file that failed and go on with the next one
           DownloadIncrementValue++;
           if(DownloadIncrementValue >= vecDownload.size()) {
       		deleteFilesFromServer();
	      	} else {
	      		downloadFileFromServer();
	      	}
           blError = new BLError(BLMethods.GET_ALL_FILES);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError); 
       }
	}

	/**
	 * Advances the download index and requests the next entry if one remains; unlike the
	 * DOWNLOAD_FILE reply path it never starts the delete stage.
	 */
	@Override
	public void downloadFileComplete() 
	{
    	DownloadIncrementValue++;
    	getDownloadFilesFromServer(vecDownload, DownloadIncrementValue);
	}
	
/**
 * Rescans the device and queues server documents with no same-name, near-size device file, except
 * those queued for download in this run, matched by file id.
 */
private void deleteFilesFromServer() {
    	vecDeleteFiles = new Vector<MediaFileServerDO>();
    	Vector<MediaFileDO> vecSDCardMediaFiles = getAllDocumentFileFromSDCard();
    	for(int i=0 ; i< vecServerDocument.size() ; i++) {
    		if(!isSDCardContain(vecSDCardMediaFiles, vecServerDocument.get(i))) {
    			vecDeleteFiles.add(vecServerDocument.get(i));
    		}
    	}
    	
    	for (MediaFileServerDO downloadDO : vecDownload) {
    		for (MediaFileServerDO deleteDO : vecDeleteFiles) {
				if(downloadDO.fileid.equalsIgnoreCase(deleteDO.fileid)) {
					// Breaking right after remove leaves the inner for-each before its iterator is
					// used again, avoiding ConcurrentModificationException; only the first file-id
					// match per download is removed.
					vecDeleteFiles.remove(deleteDO);
					break;
				}
			}
		}
    	
    	IncrementDeleteValue = 0;
    	if(vecDeleteFiles != null && vecDeleteFiles.size() > 0){
    		deleteFileFromServer(mContext, dataListener, vecDeleteFiles.get(0));
    	} else {
    		uploadFilesOnServer();
    	}
    }
    
    /**
     * Same name-and-size rule against vecServerDocument, so an empty listing makes every device
     * file look missing from the server.
     */
    private boolean isAvailInServer(MediaFileDO mediaDO) {
    	for (MediaFileServerDO serverDO : vecServerDocument) {
    		if(serverDO.title.equalsIgnoreCase(mediaDO.FILE_NAME) && checkFileSize(Integer.parseInt(mediaDO.FILE_SIZE), Integer.parseInt(serverDO.size))) {
    			return true;
    		}
		}
    	return false;
    }
    
    /**
     * Rescans the device, queues every document the listing lacks and uploads them one at a time;
     * with nothing to upload the run ends successfully here.
     */
    private void uploadFilesOnServer() {
    	Vector<MediaFileDO> vecSDCardFiles = getAllDocumentFileFromSDCard();
    	LogUtils.errorLog("Document FILE", "sdcard size "+vecSDCardFiles.size());
    	vecUploadFiles  = new Vector<MediaFileDO>();
    	for(int i=0 ; i< vecSDCardFiles.size() ; i++) {
    		if(!isAvailInServer(vecSDCardFiles.get(i))) {
    			vecUploadFiles.add(vecSDCardFiles.get(i));
    		}
    	}
    	
    	IncrementValue = 0;
    	if(vecUploadFiles.size() > 0){
    		uploadFileOnServer(mContext, dataListener, vecUploadFiles.get(0));
    	} else{
    		fileSyncListener.finishFileSync(true, rejectedFiles.toString(), SyncServices.DOC_SYNC);
    	}
    }
    
    /**
     * Shows a notification and broadcasts com.gardania.mail2world.ACTION.STORAGE_FULL. The chain
     * stops here.
     */
    private void sendNotificationOfSize() 
    {
    	Tools.genetateNotification(mContext, mContext.getString(R.string.app_name), "You have reached your sync quota limit. Please upgrade.");
    	Intent intent = new Intent("com.gardania.mail2world.ACTION.STORAGE_FULL");
    	mContext.sendBroadcast(intent);
    }

}
