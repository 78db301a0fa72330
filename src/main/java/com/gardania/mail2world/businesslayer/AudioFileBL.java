/*
 * Syncs audio between the device and the user's server storage as a chain of web calls, each
 * started by the handler of the previous call's result in dataDownloaded or dataDownloadFailed. A
 * run starts at getStorageSize and, if the quota allows, fetches the server list and keeps entries
 * whose extension is in SYNC_AUDIO_EXT. It then downloads server files found neither in the
 * database nor on the device, deletes server files no longer on the device, and uploads device
 * files missing from the server. Files are matched by case-insensitive name plus sizes differing
 * by less than 100.
 */
package com.gardania.mail2world.businesslayer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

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
import java.util.Vector;

@SuppressLint("DefaultLocale")
public class AudioFileBL extends BaseBL implements FileDownloadListener {
	/**
	 * Receives finishFileSync when a run ends. getStorageSize or requestForMediaFileSync must set
	 * it before responses arrive, because most handlers call it without a null check.
	 */
	private FileSyncListener fileSyncListener;
	/**
	 * Only the constructor creates this buffer, so names of rejected downloads pile up as "a.mp3,
	 * b.mp3, " across runs on the same instance and are passed to every finishFileSync.
	 */
	private StringBuffer rejectedFiles;
	/**
	 * Device files with no match in the server list, uploaded one at a time in the order given by
	 * IncrementValue.
	 */
	private Vector<MediaFileDO> vecUploadFiles;
	/**
	 * Audio entries from the latest server list, used by the delete and upload phases; it starts
	 * empty, so those phases see no server files until a list has been fetched.
	 */
	private Vector<MediaFileServerDO> vecSeverAudios = new Vector<MediaFileServerDO>();
	/**
	 * Server files queued for download, rebuilt by each checkDBfilesOnServer call and indexed by
	 * DownloadIncrementValue.
	 */
	private Vector<MediaFileServerDO> vecDownload;
	/**
	 * Server files queued for deletion, indexed by IncrementDeleteValue.
	 */
	private Vector<MediaFileServerDO> vecDeleteFiles;
	private Context mContext;
	/**
	 * These are static, so every instance shares them; they point at the current entry of the
	 * upload, delete and download queues, and two runs at once would move each other's positions.
	 * Each phase resets its counter to 0 before its first request.
	 */
	public static int IncrementValue = 0, IncrementDeleteValue = 0,
	        DownloadIncrementValue = 0;
	public static int DOWNLOAD_COUNT = 0;

	@SuppressLint("DefaultLocale")
	public AudioFileBL(Context context) {
		super(context);
		mContext = context;
		rejectedFiles = new StringBuffer();
	}

	/**
	 * Sends one upload request for the file at ClientFileURL; the SAVE_MEDIA_FILES result then
	 * picks the next file from vecUploadFiles. It replaces dataListener, so the latest caller
	 * receives later failures.
	 */
	public void uploadFileOnServer(Context mContext, DataListener listner,
	        MediaFileDO objMediaFileDO) {
		LogUtils.errorLog("Audio FILE", "uploading - "
		        + objMediaFileDO.FILE_NAME);
		this.dataListener = listner;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "saveFileToserver";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramFour = objMediaFileDO.ClientFileURL;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "AudioFileBL:uploadFileOnServer";
		mediaWL.uploadFileOnServer(this, wsUrlDO, objMediaFileDO);
	}

	/**
	 * Requests removal of one server file. On success, the DELETE_FILE branch removes its database
	 * row by fileid; success and failure both continue through deleteNextFileOrUpload.
	 */
	public void deleteFileFromServer(Context mContext, DataListener listner,
	        MediaFileServerDO objMediaFileDO) {
		this.dataListener = listner;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "saveFileToserver";
		wsUrlDO.paramTwo = objMediaFileDO.fileid;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramFour = token;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "AudioFileBL:deleteFileFromServer";
		mediaWL.deleteFileFromServer(this, wsUrlDO, objMediaFileDO,
		        "audio");
	}

	/**
	 * Downloads the vecDownload entry at DownloadIncrementValue, so callers must check that the
	 * index is in range first. The URL is the link plus the token, e.g. link "files/a.mp3" becomes
	 * "files/a.mp3?GUID=" followed by the token.
	 */
	private void downloadFileFromServer() {
		MediaFileWA mediaWL = new MediaFileWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "getAllFiles";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramFour = String.valueOf(vecDownload
		        .get(DownloadIncrementValue).link) + "?GUID=" + token;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "AudioFileBL:downloadFileFromServer";
		mediaWL.downloadFileFromServer(this, wsUrlDO);
	}

	/**
	 * Fetches the complete server file list; the GET_ALL_FILES branch filters it and compares it
	 * with the database and the device.
	 */
	public void requestForMediaFileSync(Context mContext,
	        DataListener listner, FileSyncListener fileSyncListener) {
		LogUtils.errorLog("Audio FILE", "service started");
		this.dataListener = listner;
		this.fileSyncListener = fileSyncListener;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "getAllFiles";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "AudioFileBL:requestForMediaFileSync";
		mediaWL.getAllFileFromServer(this, wsUrlDO);
	}

	/**
	 * Adds a row for a downloaded file to the MediaStore audio table, with DATA set to the
	 * external storage root, then FOLDER_NAME, then FILE_NAME, e.g. folder "Music" and file
	 * "a.mp3" give root + "/Music/a.mp3". Failures are reported and swallowed, so the download
	 * chain still moves on.
	 */
	@SuppressLint("InlinedApi")
	private void downloadAudio(MediaFileDO objMediaFileDO) {
		try {
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Audio.Media.TITLE, objMediaFileDO.FILE_NAME);
			values.put(MediaStore.Audio.Media.DISPLAY_NAME,
			        objMediaFileDO.FILE_NAME);
			values.put(MediaStore.Audio.Media.DATE_ADDED,
			        objMediaFileDO.DATE_ADDED);
			values.put(MediaStore.Audio.Media.MIME_TYPE,
			        objMediaFileDO.FILE_TYPE);
			values.put(MediaStore.Audio.Media.ALBUM_ID,
			        objMediaFileDO.FOLDER_ID);
			values.put(MediaStore.Audio.Media.ALBUM, objMediaFileDO.FOLDER_NAME);
			values.put(MediaStore.Audio.Media.SIZE, objMediaFileDO.FILE_SIZE);
			values.put(
			        MediaStore.Audio.Media.DATA,
			        Environment.getExternalStorageDirectory() + "/"
			                + objMediaFileDO.FOLDER_NAME + "/"
			                + objMediaFileDO.FILE_NAME);
			ContentResolver contentResolver = mContext.getContentResolver();
			Uri Audio1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			contentResolver.insert(Audio1, values);
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
			        .getSimpleName(), "downloadAudio");
			e.printStackTrace();
		}
	}

	/**
	 * First step of a sync run: asks the server for the used space and quota before any file is
	 * compared.
	 */
	public void getStorageSize(Context mContext, DataListener listner,
	        FileSyncListener fileSyncListener) {
		this.dataListener = listner;
		this.fileSyncListener = fileSyncListener;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramTwo = token;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "AudioFileBL:getStorageSize";
		mediaWL.getStorageSize(this, wsUrlDO);
	}

	@Override
	public void dataDownloaded(WebResponse response) {
		// The flag is re-read on every response, so turning sync off stops the chain at the next
		// response, which then reports false.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences
		        .getSyncStaus(mContext);
		if (Constants.IS_SYNC_ENABLED) {
			// After logout, responses are dropped and finishFileSync is not called.
			if (!Constants.isLogout) {
				if (response.getWSMethod() == WSMethods.STORAGE_SIZE) {
					// A STORAGE_SIZE response without data ends the chain here without calling
					// finishFileSync.
					if (response.getData() != null) {
						StorageSpaceDO size = (StorageSpaceDO) response
						        .getData();
						if (size != null) {
							// Usage equal to the quota still syncs; only a strictly larger value
							// stops, e.g. used 1200 with quota 1000 sends the notification and
							// goes no further.
							if (size.fileUsed > size.fileQuota) {
								sendNotificationOfSize();
							} else {
								requestForMediaFileSync(mContext, dataListener,
								        fileSyncListener);
							}
						} else {
							requestForMediaFileSync(mContext, dataListener,
							        fileSyncListener);
						}
					}
				} else if (response.getWSMethod() == WSMethods.GET_ALL_FILES) {
					if (response.getData() != null) {
						Vector<MediaFileServerDO> vecMediaFileServerDO = (Vector<MediaFileServerDO>) response
						        .getData();
						Vector<MediaFileServerDO> vecAudioFiles = new Vector<MediaFileServerDO>();
						for (MediaFileServerDO mediaFileServerDO : vecMediaFileServerDO) {
							// The extension runs from the last dot to the end, in lower case, e.g.
							// "Song.MP3" gives ".mp3", and the entry is kept when SYNC_AUDIO_EXT
							// contains it; titles without a dot are skipped.
							if (mediaFileServerDO.title.contains(".")
							        && Constants.SYNC_AUDIO_EXT
							                .contains(mediaFileServerDO.title
							                        .substring(
							                                mediaFileServerDO.title
							                                        .lastIndexOf("."),
							                                mediaFileServerDO.title
							                                        .length())
							                        .toLowerCase())) {
								vecAudioFiles.add(mediaFileServerDO);
							}
						}
						Vector<MediaFileDO> vecMediaFileDO = MediaFileDBService
						        .getAllMediaFilesFromDB(mContext,
						                Constants.SYNC_AUDIO_EXT);
						LogUtils.errorLog("Audio FILE",
						        "server size " + vecAudioFiles.size());
						LogUtils.errorLog("Audio FILE", "DB size "
						        + vecMediaFileDO.size());
						// Kept for deleteFilesFromServer and isAvailInServer, which run later in
						// the same chain.
						vecSeverAudios = vecAudioFiles;
						checkDBfilesOnServer(vecAudioFiles, vecMediaFileDO);
					}
				} else if (response.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
					if (response.getData() != null) {
						MediaFileDO objMediaFileDO = (MediaFileDO) response
						        .getData();
						// Only responses with an empty result are stored in the database and the
						// media store; any other result adds the file name to rejectedFiles.
						if (objMediaFileDO.result.equalsIgnoreCase("")) {
							MediaFileDBService.insertMediaInDB(mContext,
							        objMediaFileDO);
							downloadAudio(objMediaFileDO);
						} else
							rejectedFiles.append(objMediaFileDO.FILE_NAME)
							        .append(", ");
						LogUtils.errorLog("Audio FILE", "download "
						        + DownloadIncrementValue);
						// Advances whether the file was stored or rejected; after the last entry
						// the chain goes on to the delete phase.
						DownloadIncrementValue++;
						if (vecDownload != null
						        && vecDownload.size() > DownloadIncrementValue)
							downloadFileFromServer();
						else {
							LogUtils.errorLog("Audio FILE", "complete "
							        + DownloadIncrementValue);
							deleteFilesFromServer();
						}
					}
				} else if (response.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {
					if (response.getData() != null) {
						LogUtils.errorLog("Audio FILE", "IncrementValue "
						        + IncrementValue);
						MediaFileDO objMediaFileDO = (MediaFileDO) response
						        .getData();
						// The local URLs are copied from the queued entry before IncrementValue
						// advances; moving the increment first would pair this response with the
						// next file.
						objMediaFileDO.FILE_URL = vecUploadFiles
						        .get(IncrementValue).FILE_URL;
						objMediaFileDO.ClientFileURL = vecUploadFiles
						        .get(IncrementValue).ClientFileURL;
						IncrementValue++;
						MediaFileDBService.insertMediaInDB(mContext,
						        objMediaFileDO);
						// When the server reports no space left, the user is notified and the run
						// stops without calling finishFileSync.
						if (objMediaFileDO.isSpaceAvailable) {
							if (vecUploadFiles != null
							        && vecUploadFiles.size() > IncrementValue) {
								LogUtils.errorLog("Audio FILE", "progress "
								        + ((MediaFileDO) response.getData()).FILE_NAME);
								uploadFileOnServer(mContext, dataListener,
								        vecUploadFiles.get(IncrementValue));
							} else {
								fileSyncListener.finishFileSync(true,
								        rejectedFiles.toString(),
								        SyncServices.AUDIO_SYNC);
							}
						} else {
							sendNotificationOfSize();
						}
					}
				} else if (response.getWSMethod() == WSMethods.DELETE_FILE) {
					LogUtils.errorLog("Audio FILE", "IncrementDeleteValue "
					        + IncrementDeleteValue);
					// Relies on IncrementDeleteValue still pointing at the file just deleted;
					// deleteNextFileOrUpload advances it afterwards.
					MediaFileDBService.deleteContactFromDB(mContext,
					        vecDeleteFiles.get(IncrementDeleteValue).fileid);
					deleteNextFileOrUpload();
				}
			}
		} else {
			// With sync turned off, any pending listener is told that the run failed, with the
			// rejected names gathered so far.
			if (fileSyncListener != null) {
				fileSyncListener
				        .finishFileSync(
				                false,
				                rejectedFiles != null ? rejectedFiles
				                        .toString() : "",
				                SyncServices.AUDIO_SYNC);
			}
		}
	}


	/**
	 * Handles each server file that has no name-and-size match in the database. If a matching
	 * device file exists, that file is stored in the database with the server fileid, author and
	 * member id; otherwise the server file is queued for download. Downloads then start at index
	 * 0, or the delete phase starts at once if nothing was queued.
	 */
	private void checkDBfilesOnServer(
	        Vector<MediaFileServerDO> vecMediaFileServerDO,
	        Vector<MediaFileDO> vecMediaFileDO) {
		vecDownload = new Vector<MediaFileServerDO>();
		int iCommonFile = 0;
		Vector<MediaFileDO> vecDeviceFiles = getAllAudioFileFromSDCard();
		for (int i = 0; i < vecMediaFileServerDO.size(); i++) {
			if (!isDBContain(vecMediaFileDO, vecMediaFileServerDO.get(i))) {
				MediaFileDO mediaFileDO = isDeviceContain(vecDeviceFiles,
				        vecMediaFileServerDO.get(i));
				if (mediaFileDO != null) {
					mediaFileDO.AUTHOR = Mail2WorldPrefrences.getKeyValue(
					        context, "USERNAME", "");
					mediaFileDO.MEMBER_ID = Mail2WorldPrefrences.getKeyValue(
					        context, "MEMBERID", "");
					MediaFileDBService.insertMediaInDB(mContext, mediaFileDO);
					LogUtils.errorLog("Audio FILE", "Common file "
					        + vecMediaFileServerDO.get(i).title);
				} else
					vecDownload.add(vecMediaFileServerDO.get(i));
			}
		}
		LogUtils.errorLog("FileSync", "Common File = " + iCommonFile);
		DownloadIncrementValue = 0;
		if (vecDownload.size() > 0)
			getDownloadFilesFromServer(vecDownload, 0);
		else
			deleteFilesFromServer();
	}

	/**
	 * Returns the first device file matching the server entry's name and size, after setting its
	 * FILE_ID to the server fileid, or null if none matches.
	 */
	private MediaFileDO isDeviceContain(
	        Vector<MediaFileDO> vecMediaFilerDO,
	        MediaFileServerDO mediaFileServerDO) {
		MediaFileDO fileDO = null;
		for (int i = 0; i < vecMediaFilerDO.size(); i++) {
			if (vecMediaFilerDO.get(i).FILE_NAME
			        .equalsIgnoreCase(mediaFileServerDO.title)
			        && checkFileSize(
			                Integer.parseInt(vecMediaFilerDO.get(i).FILE_SIZE),
			                Integer.parseInt(mediaFileServerDO.size))) {
				fileDO = vecMediaFilerDO.get(i);
				fileDO.FILE_ID = mediaFileServerDO.fileid;
				break;
			}
		}
		return fileDO;
	}

	/**
	 * Builds a new device audio list from MediaFiles on every call, so each phase works from its
	 * own snapshot.
	 */
	private Vector<MediaFileDO> getAllAudioFileFromSDCard() {
		MediaFiles mediaFiles = new MediaFiles(mContext);
		Vector<MediaFileDO> vecSDCardMediaFiles = mediaFiles
		        .getallAudioFiles();
		return vecSDCardMediaFiles;
	}

	/**
	 * Starts the download of entry count when it exists and does nothing past the end of the
	 * queue.
	 */
	private void getDownloadFilesFromServer(
	        Vector<MediaFileServerDO> vecDownload, int count) {
		if (vecDownload != null && vecDownload.size() > count) {
			MediaFileWA mediaWL = new MediaFileWA(context);
			WSUrlDO wsUrlDO = new WSUrlDO();
			wsUrlDO.paramOne = "getAllFiles";
			wsUrlDO.paramTwo = token;
			wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
			wsUrlDO.paramFour = String.valueOf(vecDownload.get(count).link)
			        + "?GUID=" + token;
			wsUrlDO.page = context.getClass().getSimpleName();
			wsUrlDO.pageDescription = "AudioFileBL:getDownloadFilesFromServer";
			mediaWL.downloadFileFromServer(this, wsUrlDO);
		}
	}

	private void deleteFileFromSDCard(String clientId, String FileType) {
		if (FileType.equalsIgnoreCase(SyncServices.AUDIO_SYNC)) {
			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			context.getContentResolver().delete(uri,
			        MediaStore.Audio.Media.DATA + "=?", new String[] { clientId });
		}
		try {
			File deleteFile = new File(clientId);
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
			        .getSimpleName(), "deleteFileFromSDCard");
			e.printStackTrace();
		}
	}

	/**
	 * True when a device file has the server entry's name and a close size; server files that fail
	 * this check are queued for deletion.
	 */
	private boolean isSDCardContain(Vector<MediaFileDO> vecDBMediaFileDO,
	        MediaFileServerDO serverDO) {
		for (int i = 0; i < vecDBMediaFileDO.size(); i++) {
			if (vecDBMediaFileDO.get(i).FILE_NAME
			        .equalsIgnoreCase(serverDO.title)
			        && checkFileSize(
			                Integer.parseInt(vecDBMediaFileDO.get(i).FILE_SIZE),
			                Integer.parseInt(serverDO.size))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	private boolean isDBContainSdCard(Vector<MediaFileDO> vecDBMediaFileDO,
	        MediaFileDO SDCardmediaFileDO) {
		for (int i = 0; i < vecDBMediaFileDO.size(); i++) {
			if (vecDBMediaFileDO.get(i).FILE_NAME
			        .equalsIgnoreCase(SDCardmediaFileDO.FILE_NAME)
			        && checkFileSize(
			                Integer.parseInt(vecDBMediaFileDO.get(i).FILE_SIZE),
			                Integer.parseInt(SDCardmediaFileDO.FILE_SIZE))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	private boolean isServerContain(
	        Vector<MediaFileServerDO> vecMediaFileServerDO,
	        MediaFileDO mediaFileDO) {
		for (int i = 0; i < vecMediaFileServerDO.size(); i++) {
			if (vecMediaFileServerDO.get(i).title
			        .equalsIgnoreCase(mediaFileDO.FILE_NAME)
			        && checkFileSize(
			                Integer.parseInt(vecMediaFileServerDO.get(i).size),
			                Integer.parseInt(mediaFileDO.FILE_SIZE))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the database already lists a file with the server entry's name and a close size;
	 * such server files are neither downloaded nor recorded again.
	 */
	private boolean isDBContain(Vector<MediaFileDO> vecMediaFileDO,
	        MediaFileServerDO mediaFileServerDO) {
		for (int i = 0; i < vecMediaFileDO.size(); i++) {
			if (vecMediaFileDO.get(i).FILE_NAME
			        .equalsIgnoreCase(mediaFileServerDO.title)
			        && checkFileSize(
			                Integer.parseInt(vecMediaFileDO.get(i).FILE_SIZE),
			                Integer.parseInt(mediaFileServerDO.size))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the sizes differ by less than 100, e.g. 5000 and 5099 match but 5000 and 5100 do
	 * not. Callers parse sizes with Integer.parseInt, so a non-numeric size string throws
	 * NumberFormatException inside the current handler.
	 */
	public boolean checkFileSize(int filesize, int serverfilesize) {
		if ((filesize > (serverfilesize - 100) && filesize < (serverfilesize + 100))
		        || (serverfilesize > (filesize - 100) && serverfilesize < (filesize + 100)))
			return true;
		else
			return false;
	}

	/**
	 * Moves on to the next queued server delete, or to the uploads once none is left.
	 */
	private void deleteNextFileOrUpload() {
		// Moves past the entry just handled, whether its delete succeeded or failed.
		IncrementDeleteValue++;
		if (vecDeleteFiles != null
				&& vecDeleteFiles.size() > IncrementDeleteValue) {
			deleteFileFromServer(mContext, dataListener,
					vecDeleteFiles.get(IncrementDeleteValue));
		} else {
			uploadFilesOnServer();
		}
	}

	@Override
	public void dataDownloadFailed(WebError error) {
		// A failed quota check ends the run as failed.
		if (error.getWSMethod() == WSMethods.STORAGE_SIZE) {
			fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
			        SyncServices.AUDIO_SYNC);
		} else if (error.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {

			// A failed upload is skipped and the next file is tried, or the run finishes as failed
			// if it was the last one; each failure is also sent to dataListener.
			IncrementValue++;
			if (IncrementValue >= vecUploadFiles.size()) {
				fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
				        SyncServices.AUDIO_SYNC);
			} else {
				uploadFileOnServer(mContext, dataListener,
				        vecUploadFiles.get(IncrementValue));
			}
			this.blError = new BLError(BLMethods.SAVE_MEDIA_FILE);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
		}

		// This is a separate if, so download, list and delete failures are checked after the first
		// chain of branches.
		if (error.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
			DownloadIncrementValue++;
			// A failed download is skipped; after the last entry the delete phase starts, as it
			// does on success.
			if (DownloadIncrementValue >= vecDownload.size()) {
				deleteFilesFromServer();
			} else {
				downloadFileFromServer();
			}
		} else if (error.getWSMethod() == WSMethods.GET_ALL_FILES) {
			fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
			        SyncServices.AUDIO_SYNC);
			this.blError = new BLError(BLMethods.GET_ALL_FILES);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
		} else if (error.getWSMethod() == WSMethods.DELETE_FILE) {
			deleteNextFileOrUpload();
		}

	}

	/**
	 * Advances and requests the next queued download; past the end it does nothing, so this path
	 * starts no delete phase.
	 */
	@Override
	public void downloadFileComplete() {
		DownloadIncrementValue++;
		getDownloadFilesFromServer(vecDownload, DownloadIncrementValue);
	}

	/**
	 * Queues server audio that has no matching device file, minus entries in vecDownload compared
	 * by fileid, so a file fetched in this run is not deleted in the same run. If nothing is
	 * queued, the run goes straight to uploads.
	 */
	private void deleteFilesFromServer() {
		vecDeleteFiles = new Vector<MediaFileServerDO>();
		Vector<MediaFileDO> vecSDCardMediaFiles = getAllAudioFileFromSDCard();
		for (int i = 0; i < vecSeverAudios.size(); i++) {
			if (!isSDCardContain(vecSDCardMediaFiles, vecSeverAudios.get(i))) {
				vecDeleteFiles.add(vecSeverAudios.get(i));
			}
		}
		// The break right after remove stops iterating the list just changed, which avoids a
		// ConcurrentModificationException from the for-each iterator.
		for (MediaFileServerDO downloadDO : vecDownload) {
			for (MediaFileServerDO deleteDO : vecDeleteFiles) {
				if (downloadDO.fileid.equalsIgnoreCase(deleteDO.fileid)) {
					vecDeleteFiles.remove(deleteDO);
					break;
				}
			}
		}
		IncrementDeleteValue = 0;
		if (vecDeleteFiles != null && vecDeleteFiles.size() > 0) {
			deleteFileFromServer(mContext, dataListener,
			        vecDeleteFiles.get(0));
		} else {
			uploadFilesOnServer();
		}
	}

	/**
	 * True when the latest server list holds the device file's name with a close size.
	 */
	private boolean isAvailInServer(MediaFileDO mediaDO) {
		for (MediaFileServerDO serverDO : vecSeverAudios) {
			if (serverDO.title.equalsIgnoreCase(mediaDO.FILE_NAME)
			        && checkFileSize(Integer.parseInt(mediaDO.FILE_SIZE),
			                Integer.parseInt(serverDO.size)))
				return true;
		}
		return false;
	}

	/**
	 * Queues device files with no match on the server and uploads them from index 0; with none to
	 * upload, the run finishes as successful.
	 */
	private void uploadFilesOnServer() {
		Vector<MediaFileDO> vecSDCardFiles = getAllAudioFileFromSDCard();
		LogUtils.errorLog("Audio FILE", "sdcard size " + vecSDCardFiles.size());
		vecUploadFiles = new Vector<MediaFileDO>();
		for (int i = 0; i < vecSDCardFiles.size(); i++) {
			if (!isAvailInServer(vecSDCardFiles.get(i)))
				vecUploadFiles.add(vecSDCardFiles.get(i));
		}
		IncrementValue = 0;
		if (vecUploadFiles.size() > 0)
			uploadFileOnServer(mContext, dataListener,
			        vecUploadFiles.get(IncrementValue));
		else {
			fileSyncListener.finishFileSync(true, rejectedFiles.toString(),
			        SyncServices.AUDIO_SYNC);
		}

	}

	/**
	 * Shows the quota notification and broadcasts the storage-full action so other components can
	 * react.
	 */
	private void sendNotificationOfSize() {
		Tools.genetateNotification(
		        mContext,
		        mContext.getString(R.string.app_name),
		        "You have reached your sync quota limit. Please upgrade.");
		Intent intent = new Intent("com.gardania.mail2world.ACTION.STORAGE_FULL");
		mContext.sendBroadcast(intent);
	}

}
