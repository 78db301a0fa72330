/*
 * Synchronises the user's device images with server storage through a chain of web calls, where
 * each answer arrives in dataDownloaded or dataDownloadFailed and starts the next request. A sync
 * starts with getStorageSize and, if usage is within quota, fetches the server file list, keeps
 * the image entries, records server files already on the device in the DB and queues the rest for
 * download. After the downloads, server images no longer on the device are deleted one at a time,
 * then device images missing from the server are uploaded one at a time, and finishFileSync
 * reports the outcome. Files are matched by case-insensitive name plus a size difference under
 * 100. Progress through each queue is kept in static counters shared by every instance, and the
 * sync preference is checked again on every answer.
 */
package com.gardania.mail2world.businesslayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;

import com.gardania.infinitum.R;
import com.gardania.mail2world.SyncServices;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.MediaFileDO;
import com.gardania.mail2world.dao.MediaFileServerDO;
import com.gardania.mail2world.dao.StorageSpaceDO;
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

public class ImageFileBL extends BaseBL {

	/**
	 * Context given to the constructor; used for preferences, the media DB service, MediaStore
	 * inserts and broadcasts.
	 */
	private Context mContext;

	/**
	 * Collects payloads of failed downloads, each followed by ", ", and is passed to every
	 * finishFileSync call.
	 */
	private StringBuffer rejectedFiles;

	/**
	 * Server image list from the latest GET_ALL_FILES answer; the delete and upload steps compare
	 * against it, and it stays empty until that answer arrives.
	 */
	private Vector<MediaFileServerDO> vecSeverImages = new Vector<MediaFileServerDO>();

	Vector<MediaFileDO> vecSDCardMediaFiles = new Vector<MediaFileDO>();

	/**
	 * Index of the file in vecUploadFiles whose upload is in flight; static, so it is shared by
	 * every instance.
	 */
	public static int IncrementValue = 0;

	/**
	 * Index of the entry in vecDeleteFiles whose server delete is in flight; static and shared
	 * like the other counters.
	 */
	public static int IncrementDeleteValue = 0;

	/**
	 * Index of the entry in vecDownload being fetched; reset to 0 in checkDBfilesOnServer before
	 * the first download.
	 */
	public static int DownloadIncrementValue = 0;

	/**
	 * Device images not found on the server, rebuilt by uploadFilesOnServer on each pass.
	 */
	private Vector<MediaFileDO> vecUploadFiles;

	/**
	 * Server images that are neither in the DB nor on the device, built by checkDBfilesOnServer.
	 */
	private Vector<MediaFileServerDO> vecDownload;

	/**
	 * Server images with no matching device file, minus anything still queued for download; built
	 * by deleteFilesFromServer.
	 */
	private Vector<MediaFileServerDO> vecDeleteFiles;

	public ImageFileBL(Context context) {
		super(context);
		mContext = context;

		// Created once per instance and never cleared, so text from earlier syncs on the same
		// instance stays in later reports.
		rejectedFiles = new StringBuffer();
	}

	/**
	 * Starts one upload with this instance as the callback; the SAVE_MEDIA_FILES branch of
	 * dataDownloaded reads vecUploadFiles at IncrementValue, so within the chain the file passed
	 * must be that entry.
	 */
	public void uploadFileOnServer(Context mContext, DataListener listner,
			MediaFileDO objMediaFileDO) {
		LogUtils.errorLog("Image FILE", "uploading - "
				+ objMediaFileDO.FILE_NAME);
		this.dataListener = listner;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "saveFileToserver";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramFour = objMediaFileDO.ClientFileURL;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "ImageFileBL:uploadFileOnServer";
		mediaWL.uploadFileOnServer(this, wsUrlDO, objMediaFileDO);
	}

	/**
	 * Requests a server delete of one entry; the DELETE_FILE branches then remove the DB row by
	 * vecDeleteFiles at IncrementDeleteValue, so the entry passed must match that index.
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
		wsUrlDO.pageDescription = "ImageFileBL:deleteFileFromServer";
		mediaWL.deleteFileFromServer(this, wsUrlDO, objMediaFileDO,
				"image");
	}

	/**
	 * Receives finishFileSync; most finishing paths call it without a null test, so it must be set
	 * through getStorageSize or requestForMediaFileSync first.
	 */
	private FileSyncListener fileSyncListener;

	/**
	 * Entry point of a full sync: the STORAGE_SIZE answer decides whether the file list is
	 * requested.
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
		wsUrlDO.pageDescription = "ImageFileBL:getStorageSize";
		mediaWL.getStorageSize(this, wsUrlDO);

	}

	/**
	 * Asks for the server's full file list; its answer drives the download, delete and upload
	 * steps.
	 */
	public void requestForMediaFileSync(Context mContext, DataListener listner,
			FileSyncListener fileSyncListener) {

		LogUtils.errorLog("Image FILE", "service started");

		this.dataListener = listner;
		this.fileSyncListener = fileSyncListener;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "getAllFiles";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "ImageFileBL:requestForMediaFileSync";
		mediaWL.getAllFileFromServer(this, wsUrlDO);
	}

	private void downloadFileFromServer() {
		MediaFileWA mediaWL = new MediaFileWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "getAllFiles";
		wsUrlDO.paramTwo = token;
		wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		wsUrlDO.paramFour = vecDownload.get(DownloadIncrementValue).link
				+ "?GUID=" + token;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "ImageFileBL:downloadFileFromServer";
		mediaWL.downloadFileFromServer(this, wsUrlDO);
	}

	/**
	 * Registers a downloaded file in the external MediaStore images table so it appears in the
	 * device gallery.
	 */
	private void downloadImage(MediaFileDO objMediaFileDO) {

		try {
			ContentValues values = null;
			// Parsed before the values are built, so a non-numeric size throws here, is reported,
			// and no MediaStore row is inserted.
			int size = Integer.parseInt(objMediaFileDO.FILE_SIZE);

			values = new ContentValues(8);
			values.put(Images.Media.TITLE, objMediaFileDO.FILE_NAME);
			values.put(Images.Media.DISPLAY_NAME, objMediaFileDO.FILE_NAME);
			values.put(Images.Media.DATE_TAKEN, objMediaFileDO.DATE_ADDED);
			values.put(Images.Media.MIME_TYPE, objMediaFileDO.FILE_TYPE);
			values.put(Images.ImageColumns.BUCKET_ID, objMediaFileDO.FOLDER_ID);
			values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME,
					objMediaFileDO.FOLDER_NAME);
			values.put(Images.ImageColumns.SIZE, size);
			// The stored path is the external storage root, the folder name and the file name;
			// folder "Camera" and file "a.jpg" give "<root>/Camera/a.jpg".
			values.put(Images.ImageColumns.DATA,
					Environment.getExternalStorageDirectory() + "/"
							+ objMediaFileDO.FOLDER_NAME + "/"
							+ objMediaFileDO.FILE_NAME);

			ContentResolver contentResolver = mContext.getContentResolver();
			contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

		} catch (Exception e) {

			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
					.getSimpleName(), "downloadImage");
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches each successful answer by its WSMethod and issues the next request in the sync
	 * chain.
	 */
	@Override
	public void dataDownloaded(WebResponse response) {

		// Re-reading the preference on every answer lets a sync switched off mid-run stop at the
		// next answer with a false result.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences.getSyncStaus(mContext);

		if (!Constants.IS_SYNC_ENABLED) {

			if (fileSyncListener != null) {
				fileSyncListener.finishFileSync(false,
						rejectedFiles != null ? rejectedFiles.toString() : "",
						SyncServices.IMAGE_SYNC);
			}
		} else if (response.getWSMethod() == WSMethods.STORAGE_SIZE) {

			if (response.getData() != null) {
				StorageSpaceDO size = (StorageSpaceDO) response.getData();

				if (size != null) {

					// Over quota only the notification is raised and the chain ends without
					// calling finishFileSync; otherwise, or when no size object arrived, the file
					// list is requested.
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
			if (!Constants.isLogout) {
				if (response.getData() != null) {
					@SuppressWarnings("unchecked")
					Vector<MediaFileServerDO> vecMediaFileServerDO = (Vector<MediaFileServerDO>) response
							.getData();
					Vector<MediaFileServerDO> vecImages = new Vector<MediaFileServerDO>();
					for (MediaFileServerDO mediaFileServerDO : vecMediaFileServerDO) {
						// Only titles containing a dot are checked; "Trip.Photo.JPG" yields
						// ".JPG", lowercased to ".jpg", which must be found in
						// Constants.SYNC_IMAGE_EXT to be kept.
						if (mediaFileServerDO.title.contains(".")) {
							String ext = mediaFileServerDO.title.substring(
									mediaFileServerDO.title.lastIndexOf("."),
									mediaFileServerDO.title.length())
									.toLowerCase();

							if (Constants.SYNC_IMAGE_EXT.contains(ext)) {
								vecImages.add(mediaFileServerDO);
							}
						}
					}

					Vector<MediaFileDO> vecMediaFileDBDO = MediaFileDBService
							.getAllMediaFilesFromDB(mContext,
									Constants.SYNC_IMAGE_EXT);

					LogUtils.errorLog("Image FILE", "DB size " + vecMediaFileDBDO.size());
					LogUtils.errorLog("Image FILE", "Server size " + vecImages.size());
					// Stored before reconciliation because deleteFilesFromServer and
					// isAvailInServer compare against this list later in the same sync.
					vecSeverImages = vecImages;
					checkDBfilesOnServer(vecImages, vecMediaFileDBDO);

				}

			}
		} else if (response.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
			if (!Constants.isLogout) {
				if (response.getData() != null) {

					MediaFileDO objMediaFileDO = (MediaFileDO) response
							.getData();

					// A file is written to the DB and MediaStore only when its result text is
					// empty; otherwise the chain still moves on to the next item.
					if (objMediaFileDO != null
							&& objMediaFileDO.result.equalsIgnoreCase("")) {
						MediaFileDBService.insertMediaInDB(mContext,
								objMediaFileDO);
						downloadImage(objMediaFileDO);
					}

					LogUtils.errorLog("Image FILE", "download "
							+ DownloadIncrementValue);
					// Advanced whether or not the file was stored, so one bad file never stalls
					// the queue.
					DownloadIncrementValue++;
					
					if (vecDownload != null
							&& vecDownload.size() > DownloadIncrementValue) {
						downloadFileFromServer();

					} else {
						LogUtils.errorLog("Image FILE", "complete "
								+ DownloadIncrementValue);
						
						// Once the download queue is exhausted the chain moves on to the server
						// delete step.
						deleteFilesFromServer();
					}

				}
			}
		} else if (response.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {

			if (!Constants.isLogout) {

				if (response.getData() != null) {
					LogUtils.errorLog("Image FILE", "IncrementValue "
							+ IncrementValue);

					MediaFileDO objMediaFileDO = (MediaFileDO) response
							.getData();
					// The server answer is given the local URLs of the queued file before
					// IncrementValue advances, so the DB row keeps both server and device
					// locations.
					objMediaFileDO.FILE_URL = vecUploadFiles
							.get(IncrementValue).FILE_URL;
					objMediaFileDO.ClientFileURL = vecUploadFiles
							.get(IncrementValue).ClientFileURL;
					IncrementValue++;
					MediaFileDBService.insertMediaInDB(mContext, objMediaFileDO);

					// When the server reports no space left, remaining uploads are abandoned and
					// the quota notification is raised instead of finishFileSync.
					if (objMediaFileDO.isSpaceAvailable) {

						if (vecUploadFiles != null
								&& vecUploadFiles.size() > IncrementValue) {

							LogUtils.errorLog("Image FILE", "progress "
									+ ((MediaFileDO) response.getData()).FILE_NAME);
							uploadFileOnServer(mContext, dataListener,
									vecUploadFiles.get(IncrementValue));

						} else {

							// The last upload has been answered, so the sync ends successfully
							// with any rejected download names.
							fileSyncListener.finishFileSync(true,
									rejectedFiles.toString(),
									SyncServices.IMAGE_SYNC);
						}
					} else {
						sendNotificationOfSize();
					}

				}
			}
		} else if (response.getWSMethod() == WSMethods.DELETE_FILE) {
			if (!Constants.isLogout) {

				// The DB row is removed only after the server confirms the delete; a failed delete
				// keeps it.
				MediaFileDBService.deleteContactFromDB(mContext,
						vecDeleteFiles.get(IncrementDeleteValue).fileid);
				LogUtils.errorLog("Image FILE", "IncrementDeleteValue " + IncrementDeleteValue);
				deleteNextFileOrUpload();

			}
		}
	}

	/**
	 * Splits server images that are missing from the DB: a device file with the same name and near
	 * size is recorded in the DB, anything else is queued in vecDownload, and then downloads or
	 * deletes begin.
	 */
	private void checkDBfilesOnServer(
			Vector<MediaFileServerDO> vecMediaFileServerDO,
			Vector<MediaFileDO> vecMediaFileDO) {

		vecDownload = new Vector<MediaFileServerDO>();
		int iCommonFile = 0;

		// Read once here so every server entry is checked against the same device scan.
		Vector<MediaFileDO> vecSDCardMediaFiles = getAllImagesFromSDCard();

		for (int i = 0; i < vecMediaFileServerDO.size(); i++) {

			if (!isDBContain(vecMediaFileDO, vecMediaFileServerDO.get(i))) {

				MediaFileDO mediaFileDO = isDeviceContain(vecSDCardMediaFiles,
						vecMediaFileServerDO.get(i));

				// Found on the device, so the server copy is linked to the local file in the DB
				// instead of being downloaded again.
				if (mediaFileDO != null) {
					mediaFileDO.AUTHOR = Mail2WorldPrefrences.getKeyValue(
							context, "USERNAME", "");
					mediaFileDO.MEMBER_ID = Mail2WorldPrefrences.getKeyValue(
							context, "MEMBERID", "");
					MediaFileDBService.insertMediaInDB(mContext, mediaFileDO);
					iCommonFile++;

				} else {
					vecDownload.add(vecMediaFileServerDO.get(i));
				}

			}

		}

		LogUtils.errorLog("FileSync", "Common File = " + iCommonFile);

		// Reset before the first download because the counter is static and may still hold the
		// count from an earlier sync.
		DownloadIncrementValue = 0;

		if (vecDownload.size() > 0) {
			getDownloadFilesFromServer(vecDownload, DownloadIncrementValue);
		}
		else
			deleteFilesFromServer();

	}

	/**
	 * Returns the first device image whose name matches case-insensitively and whose size is
	 * within 100 of the server size, or null if none does; both sizes must be numeric strings or
	 * parseInt throws.
	 */
	private MediaFileDO isDeviceContain(
			Vector<MediaFileDO> vecMediaFilerDO,
			MediaFileServerDO mediaFileServerDO) {

		MediaFileDO fileDO = null;
		

		for (int i = 0; i < vecMediaFilerDO.size(); i++) {

			if (vecMediaFilerDO.get(i).FILE_NAME
					.equalsIgnoreCase(mediaFileServerDO.title)) {
				if (checkFileSize(
						Integer.parseInt(vecMediaFilerDO.get(i).FILE_SIZE),
						Integer.parseInt(mediaFileServerDO.size))) {
					
					
					
					fileDO=vecMediaFilerDO.get(i);
					// Mutates the device record so the DB row inserted by the caller carries the
					// server file id.
					fileDO.FILE_ID=mediaFileServerDO.fileid;
					break;
				}
			}
		}
		
		return fileDO;
	}

	/**
	 * Compares a device file against vecSeverImages with the same name and size rule, so it relies
	 * on the list from the current GET_ALL_FILES answer.
	 */
	private boolean isAvailInServer(MediaFileDO mediaDO) {

		for (MediaFileServerDO serverDO : vecSeverImages) {

			if (serverDO.title.equalsIgnoreCase(mediaDO.FILE_NAME)) {
				if (checkFileSize(Integer.parseInt(mediaDO.FILE_SIZE),
						Integer.parseInt(serverDO.size))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scans the device's images through MediaFiles; callers re-scan at each step so files
	 * downloaded earlier in the sync are included.
	 */
	private Vector<MediaFileDO> getAllImagesFromSDCard() {

		MediaFiles mediaFiles = new MediaFiles(mContext);

		Vector<MediaFileDO> vec = mediaFiles.getallImageFiles();
		LogUtils.errorLog("Image FILE", "Size = " + vec.size());
		return vec;
	}

	/**
	 * Starts the download of the queued entry at the given index, passing its link with the
	 * session token as a GUID query value and its title; does nothing when the index is past the
	 * queue.
	 */
	private void getDownloadFilesFromServer(
			Vector<MediaFileServerDO> vecDownload, int downloadIncrementValue) {

		if (vecDownload != null && vecDownload.size() > downloadIncrementValue) {
			MediaFileWA mediaWL = new MediaFileWA(context);
			WSUrlDO wsUrlDO = new WSUrlDO();
			wsUrlDO.paramOne = "getAllFiles";
			wsUrlDO.paramTwo = token;
			wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
			wsUrlDO.paramFour = vecDownload.get(downloadIncrementValue).link
					+ "?GUID=" + token;
			wsUrlDO.paramSix = vecDownload.get(DownloadIncrementValue).title;
			wsUrlDO.page = context.getClass().getSimpleName();
			wsUrlDO.pageDescription = "ImageFileBL:getDownloadFilesFromServer";
			mediaWL.downloadFileFromServer(this, wsUrlDO);
		}
	}

	/**
	 * Deletes a File From SDcard
	 * 
	 * @param clientId
	 *            Path of the file to be Deleted
	 * @param FileType
	 *            Type of FileResource from whom will be Deleted
	 */
	private void deleteFileFromSDCard(String clientId, String FileType) {

		if (FileType.equalsIgnoreCase(SyncServices.IMAGE_SYNC)) {
			Uri uri = null;
			uri = Images.Media.EXTERNAL_CONTENT_URI;
			context.getContentResolver().delete(uri, "_data=?",
					new String[] { clientId });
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
	 * Like isDeviceContain but returns only a boolean, and skips entries with a null title or size
	 * so parseInt is not reached on them.
	 */
	private boolean isSDCardContain(
			Vector<MediaFileDO> vecDBMediaFileDO,
			MediaFileServerDO serverDO) {

		for (int i = 0; i < vecDBMediaFileDO.size(); i++) {

			if (serverDO.title != null
					&& vecDBMediaFileDO.get(i).FILE_SIZE != null
					&& serverDO.size != null) {
				if (vecDBMediaFileDO.get(i).FILE_NAME
						.equalsIgnoreCase(serverDO.title)) {

					if (checkFileSize(
							Integer.parseInt(vecDBMediaFileDO.get(i).FILE_SIZE),
							Integer.parseInt(serverDO.size))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean isDBContainSdCard(Vector<MediaFileDO> vecDBMediaFileDO,
			MediaFileDO SDCardmediaFileDO) {

		for (int i = 0; i < vecDBMediaFileDO.size(); i++) {

			if (vecDBMediaFileDO.get(i).FILE_NAME
					.equalsIgnoreCase(SDCardmediaFileDO.FILE_NAME)) {
				if (checkFileSize(
						Integer.parseInt(vecDBMediaFileDO.get(i).FILE_SIZE),
						Integer.parseInt(SDCardmediaFileDO.FILE_SIZE))) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean isServerContain(
			Vector<MediaFileServerDO> vecMediaFileServerDO,
			MediaFileDO mediaFileDO) {

		for (int i = 0; i < vecMediaFileServerDO.size(); i++) {

			if (vecMediaFileServerDO.get(i).title
					.equalsIgnoreCase(mediaFileDO.FILE_NAME)) {

				if (checkFileSize(
						Integer.parseInt(vecMediaFileServerDO.get(i).size),
						Integer.parseInt(mediaFileDO.FILE_SIZE))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True when a DB record has the server file's name and a size within 100; with an empty DB
	 * list every server image counts as missing.
	 */
	private boolean isDBContain(Vector<MediaFileDO> vecMediaFileDO,
			MediaFileServerDO mediaFileServerDO) {

		for (int i = 0; i < vecMediaFileDO.size(); i++) {
			if (vecMediaFileDO.get(i).FILE_NAME
					.equalsIgnoreCase(mediaFileServerDO.title)) {

				if (checkFileSize(
						Integer.parseInt(vecMediaFileDO.get(i).FILE_SIZE),
						Integer.parseInt(mediaFileServerDO.size))) {
					return true;
				}
			}
		}
		return false;
	}

	// Sizes differing by less than 100 count as the same file
	public boolean checkFileSize(int filesize, int serverfilesize) {

		// Both halves test the same strict window: 5000 against 5099 matches, while 5000 against
		// 5100 does not because neither bound is met.
		if ((filesize > (serverfilesize - 100) && filesize < (serverfilesize + 100))
				|| (serverfilesize > (filesize - 100) && serverfilesize < (filesize + 100))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Moves on to the next queued server delete, or to the uploads once none is left.
	 */
	private void deleteNextFileOrUpload() {
		// Advancing first moves past the entry just handled, whether its delete succeeded or
		// failed.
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
	 * Handles failed calls so the chain still reaches a finish: listing or storage failures end
	 * the sync, while per-file failures skip to the next queued item.
	 */
	@Override
	public void dataDownloadFailed(WebError error) {

		LogUtils.errorLog("Image FILE", "download error " + error.getWSMethod());

		if (error.getWSMethod() == WSMethods.STORAGE_SIZE) {

			fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
					SyncServices.IMAGE_SYNC);

		} else if (error.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {

			// A failed upload skips that file; its DB row is not written, and the sync ends with a
			// false result when it was the last one.
			IncrementValue++;

			if (IncrementValue >= vecUploadFiles.size()) {

				fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
						SyncServices.IMAGE_SYNC);

			} else {
				uploadFileOnServer(mContext, dataListener,
						vecUploadFiles.get(IncrementValue));
			}

		} else if (error.getWSMethod() == WSMethods.GET_ALL_FILES) {
			fileSyncListener.finishFileSync(false, rejectedFiles.toString(),
					SyncServices.IMAGE_SYNC);
			// Besides ending the sync, a list failure is passed to the data listener as a BLError
			// carrying the web error data.
			blError = new BLError(BLMethods.GET_ALL_FILES);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);

		} else if (error.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
			// The failed file's payload is recorded for the final report, then the download queue
			// continues as on success.
			rejectedFiles.append(error.getPayload()).append(", ");

			LogUtils.errorLog("Image FILE", "download error" + DownloadIncrementValue);
			DownloadIncrementValue++;

			if (vecDownload != null
					&& vecDownload.size() > DownloadIncrementValue) {
				MediaFileWA mediaWL = new MediaFileWA(context);
				WSUrlDO wsUrlDO = new WSUrlDO();
				wsUrlDO.paramOne = "getAllFiles";
				wsUrlDO.paramTwo = token;
				wsUrlDO.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
				wsUrlDO.paramFour = vecDownload.get(DownloadIncrementValue).link
						+ "?GUID=" + token;
				wsUrlDO.paramSix = vecDownload.get(DownloadIncrementValue).title;
				wsUrlDO.page = context.getClass().getSimpleName();
				wsUrlDO.pageDescription = "ImageFileBL:dataDownloadFailed:DOWNLOAD_FILE";
				mediaWL.downloadFileFromServer(this, wsUrlDO);

			} else {
				LogUtils.errorLog("Image FILE", "complete " + DownloadIncrementValue);
				
				deleteFilesFromServer();
			}

		} else if (error.getWSMethod() == WSMethods.DELETE_FILE) {
			// A failed delete keeps the DB row and moves on to the next item.
			deleteNextFileOrUpload();
		}
	}

	/**
	 * Queues for deletion every server image with no matching device file, then deletes them one
	 * at a time, or goes straight to uploads when none qualify.
	 */
	private void deleteFilesFromServer() {
		vecDeleteFiles = new Vector<MediaFileServerDO>();

		// Re-scanned after the downloads so files just fetched count as present on the device.
		Vector<MediaFileDO> vecSDCardMediaFiles = getAllImagesFromSDCard();

		for (int i = 0; i < vecSeverImages.size(); i++) {

			if (!isSDCardContain(vecSDCardMediaFiles, vecSeverImages.get(i))) {
				vecDeleteFiles.add(vecSeverImages.get(i));
			}
		}

		// Entries still in vecDownload are taken out of the delete queue; the break right after
		// remove keeps the inner loop from continuing over a Vector changed under its iterator.
		for (MediaFileServerDO downloadDO : vecDownload) {
			for (MediaFileServerDO deleteDO : vecDeleteFiles) {

				if (downloadDO.fileid.equalsIgnoreCase(deleteDO.fileid)) {
					vecDeleteFiles.remove(deleteDO);
					break;
				}

			}
		}

		// Reset because the static counter may hold the position reached in an earlier sync.
		IncrementDeleteValue = 0;

		if (vecDeleteFiles != null && vecDeleteFiles.size() > 0) {
			deleteFileFromServer(mContext, dataListener,
					vecDeleteFiles.get(0));

		} else {
			uploadFilesOnServer();
		}
	}

	/**
	 * Queues every device image with no server match by name and size, then uploads them one at a
	 * time, or ends the sync at once when nothing needs uploading.
	 */
	private void uploadFilesOnServer() {
		Vector<MediaFileDO> vecSDCardFiles = getAllImagesFromSDCard();
		LogUtils.errorLog("sdcard", "sdcard size " + vecSDCardFiles.size());

		vecUploadFiles = new Vector<MediaFileDO>();

		for (int i = 0; i < vecSDCardFiles.size(); i++) {

			if (!isAvailInServer(vecSDCardFiles.get(i))) {

				vecUploadFiles.add(vecSDCardFiles.get(i));
			}
		}

		// The first upload uses index 0; each SAVE_MEDIA_FILES answer or failure advances it.
		IncrementValue = 0;

		if (vecUploadFiles.size() > 0) {
			uploadFileOnServer(mContext, dataListener,
					vecUploadFiles.get(IncrementValue));
		} else {
			// Nothing to upload, so the sync is reported successful with any rejected download
			// names.
			fileSyncListener.finishFileSync(true, rejectedFiles.toString(),
					SyncServices.IMAGE_SYNC);
		}
	}

	/**
	 * Shows a quota notification and broadcasts a storage-full action so other parts of the app
	 * can react; it does not call finishFileSync.
	 */
	private void sendNotificationOfSize() {
		Tools.genetateNotification(mContext,
				mContext.getString(R.string.app_name),
				"You have reached your sync quota limit. Please upgrade.");

		// Receivers must register for exactly this action string to be told that sync storage is
		// full.
		Intent intent = new Intent("com.gardania.mail2world.ACTION.STORAGE_FULL");
		mContext.sendBroadcast(intent);

	}

}
