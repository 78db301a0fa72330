/*
 * Runs a video sync between device storage, a local media database and the server as a chain of
 * web calls, where each response handled in dataDownloaded starts the next request. The chain
 * goes: storage-size check, server listing filtered to video extensions, one-by-one downloads of
 * server videos found neither in the database nor on the device, one-by-one server deletes of
 * videos no longer on the device, then one-by-one uploads of device videos the server lacks. Files
 * are matched by case-insensitive name plus sizes differing by less than 100. Progress through
 * each queue is kept in static index counters, and results are reported through finishFileSync on
 * the stored FileSyncListener; dataDownloadFailed skips a failed item and moves on.
 */
package com.gardania.mail2world.businesslayer;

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

public class VideoFileBL extends BaseBL {

	private FileSyncListener fileSyncListener;
	/**
	 * IncrementValue, IncrementDeleteValue and DownloadIncrementValue are cursors into
	 * vecUploadFiles, vecDeleteFiles and vecDownload. Being static, they are shared by every
	 * instance of this class, so two syncs running at once would move the same cursors.
	 */
	public static int IncrementValue = 0;
	public static int IncrementDeleteValue = 0;
	public static int DownloadIncrementValue = 0, DOWNLOAD_COUNT = 0;
	private Vector<MediaFileDO> vecUploadFiles;
	private Vector<MediaFileServerDO> vecDeleteFiles, vecDownload,
			vecSeverVideos = new Vector<MediaFileServerDO>();
	/**
	 * Collects the names of downloads the server answered with a non-empty result, each followed
	 * by ", ". It is created once in the constructor and passed to every finishFileSync call.
	 */
	private StringBuffer rejectedFiles;
	private Context mContext;

	public VideoFileBL(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		rejectedFiles = new StringBuffer();
	}

	/**
	 * Sends one device file to the server with the token in paramTwo and the file's client path in
	 * paramFour. The reply comes back to dataDownloaded as SAVE_MEDIA_FILES, or to
	 * dataDownloadFailed.
	 */
	public void uploadFileOnServer(Context mContext, DataListener listner,
			MediaFileDO objMediaFileDO) {
		LogUtils.errorLog("VIDEO FILE", "uploading - "+objMediaFileDO.FILE_NAME);
		dataListener = listner;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO webServiceUrl = new WSUrlDO();
		webServiceUrl.paramOne = "saveFileToserver";
		webServiceUrl.paramTwo = token;
		webServiceUrl.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		webServiceUrl.paramFour = objMediaFileDO.ClientFileURL;
		webServiceUrl.page = context.getClass().getSimpleName();
		webServiceUrl.pageDescription = "VideoFileBL:uploadFileOnServer";
		mediaWL.uploadFileOnServer(this, webServiceUrl, objMediaFileDO);
	}

	/**
	 * Unlike the upload call, paramTwo carries the server fileid and the token moves to paramFour.
	 * The reply arrives as DELETE_FILE.
	 */
	public void deleteFileFromServer(Context mContext, DataListener listner,
			MediaFileServerDO objMediaFileDO) {
		dataListener = listner;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO webServiceUrl = new WSUrlDO();
		webServiceUrl.paramOne = "saveFileToserver";
		webServiceUrl.paramTwo = objMediaFileDO.fileid;
		webServiceUrl.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		webServiceUrl.paramFour = token;
		webServiceUrl.page = context.getClass().getSimpleName();
		webServiceUrl.pageDescription = "VideoFileBL:deleteFileFromServer";
		mediaWL.deleteFileFromServer(this, webServiceUrl, objMediaFileDO, "video");
	}

	/**
	 * Stores both listeners so later steps of the chain can reuse them. The listing reply is
	 * handled under GET_ALL_FILES.
	 */
	public void requestForMediaFileSync(Context mContext,
			DataListener listner, FileSyncListener fileSyncListener) {
		LogUtils.errorLog("VIDEO FILE", "service started");
		dataListener = listner;
		this.fileSyncListener = fileSyncListener;

		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO webServiceUrl = new WSUrlDO();
		webServiceUrl.paramOne = "getAllFiles";
		webServiceUrl.paramTwo = token;
		webServiceUrl.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		webServiceUrl.page = context.getClass().getSimpleName();
		webServiceUrl.pageDescription = "VideoFileBL:requestForMediaFileSync";
		mediaWL.getAllFileFromServer(this, webServiceUrl);
	}

	/**
	 * Downloads the queue entry at the shared DownloadIncrementValue cursor. The caller must have
	 * advanced the cursor and checked it against vecDownload.size() first. The URL is the entry's
	 * link with the token appended as a GUID query parameter.
	 */
	private void downloadFileFromServer() {
		MediaFileWA mediaWL = new MediaFileWA(context);
		WSUrlDO webServiceUrl = new WSUrlDO();
		webServiceUrl.paramOne = "getAllFiles";
		webServiceUrl.paramTwo = token;
		webServiceUrl.paramThree = Mail2WorldPrefrences.getLoginName(mContext);
		webServiceUrl.paramFour = vecDownload.get(DownloadIncrementValue).link
				+ "?GUID=" + token;
		webServiceUrl.page = context.getClass().getSimpleName();
		webServiceUrl.pageDescription = "VideoFileBL:downloadFileFromServer";
		mediaWL.downloadFileFromServer(this, webServiceUrl);
	}

	/**
	 * Only adds a MediaStore video row whose _data path is external storage / FOLDER_NAME /
	 * FILE_NAME; no file bytes are written here. Any exception is reported and swallowed, so the
	 * download chain continues.
	 */
	private void downloadVideo(MediaFileDO item)
			throws InterruptedException {

		try {
			ContentValues cv = new ContentValues(8);
			cv.put("title", item.FILE_NAME);
			cv.put("_display_name", item.FILE_NAME);
			cv.put("datetaken", item.DATE_ADDED);
			cv.put("mime_type", item.FILE_TYPE);
			cv.put("bucket_id", item.FOLDER_ID);
			cv.put("_size", item.FILE_SIZE);
			cv.put("bucket_display_name", item.FOLDER_NAME);
			cv.put("_data", Environment.getExternalStorageDirectory()
					+ "/" + item.FOLDER_NAME + "/" + item.FILE_NAME);

			ContentResolver cr = mContext.getContentResolver();
			cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
        			getClass().getSimpleName(), "downloadVideo");
			e.printStackTrace();

		}
	}

	/**
	 * Entry point of the sync chain. paramOne is the login name and paramTwo the token, an order
	 * that differs from the other requests.
	 */
	public void getStorageSize(Context mContext, DataListener listner,
			FileSyncListener fileSyncListener) {
		dataListener = listner;
		this.fileSyncListener = fileSyncListener;
		MediaFileWA mediaWL = new MediaFileWA(mContext);
		WSUrlDO webServiceUrl = new WSUrlDO();
		webServiceUrl.paramOne = Mail2WorldPrefrences.getLoginName(mContext);
		webServiceUrl.paramTwo = token;
		webServiceUrl.page = context.getClass().getSimpleName();
		webServiceUrl.pageDescription = "VideoFileBL:getStorageSize";
		mediaWL.getStorageSize(this, webServiceUrl);
	}

	@Override
	public void dataDownloaded(WebResponse webResponse) {
		// The sync preference is re-read on every response, so turning sync off stops the chain at
		// the next callback with finishFileSync(false, ...).
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences.getSyncStaus(mContext);
		if (!Constants.IS_SYNC_ENABLED) {
			if (fileSyncListener != null) {
				fileSyncListener.finishFileSync(false, rejectedFiles != null ? rejectedFiles.toString():"", SyncServices.VIDEO_SYNC);
			}
		}else if(!Constants.isLogout){
			// If the size reply carries no data, nothing further is requested and the chain stops
			// here.
			if (webResponse.getWSMethod() == WSMethods.STORAGE_SIZE) {
				if (webResponse.getData() != null) {
					StorageSpaceDO storageSpaceDO = (StorageSpaceDO) webResponse
							.getData();

					if (storageSpaceDO != null) {
						// Example: fileUsed 1200 with fileQuota 1000 shows the quota notification
						// and does not list files; 900 against 1000 goes on to the listing.
						if (storageSpaceDO.fileUsed > storageSpaceDO.fileQuota) {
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
			} else if (webResponse.getWSMethod() == WSMethods.GET_ALL_FILES) {
				if (webResponse.getData() != null) {
					Vector<MediaFileServerDO> vecMediaFileServerDO = (Vector<MediaFileServerDO>) webResponse
							.getData();

					Vector<MediaFileServerDO> vecVideoFiles = new Vector<MediaFileServerDO>();

					for (MediaFileServerDO mediaFileServerDO : vecMediaFileServerDO) {
						// Titles without a dot are skipped. For "Clip.MP4" the extension taken is
						// ".mp4", including the dot and lowercased, and it is kept only if
						// Constants.SYNC_VIDEO_EXT contains it.
						if (mediaFileServerDO.title.contains(".")) {
							String ext = mediaFileServerDO.title.substring(
									mediaFileServerDO.title.lastIndexOf("."),
									mediaFileServerDO.title.length())
									.toLowerCase();
							if (Constants.SYNC_VIDEO_EXT.contains(ext)) {
								vecVideoFiles.add(mediaFileServerDO);
							}
						}
					}
					Vector<MediaFileDO> vecMediaFileDO = MediaFileDBService
							.getAllMediaFilesFromDB(mContext,
									Constants.SYNC_VIDEO_EXT);
					
					LogUtils.errorLog("VIDEO FILE", "server size "+vecVideoFiles.size());
					LogUtils.errorLog("VIDEO FILE", "DB size "+vecMediaFileDO.size());
					vecSeverVideos = vecVideoFiles;
					checkDBfilesOnServer(vecSeverVideos, vecMediaFileDO);

				}// end of responce data null check
			} else if (webResponse.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
				if (webResponse.getData() != null) {
					MediaFileDO objMediaFileDO = (MediaFileDO) webResponse
							.getData();
					// An empty result string is treated as success. Only then is the file recorded
					// in the database and, if its FILE_TYPE contains the video sync token,
					// registered in MediaStore.
					if (objMediaFileDO.result.equalsIgnoreCase("")) {
						MediaFileDBService.insertMediaInDB(mContext,
								objMediaFileDO);
						try {
							if (objMediaFileDO.FILE_TYPE
									.toLowerCase()
									.contains(SyncServices.VIDEO_SYNC)) {
								downloadVideo(objMediaFileDO);
							}

						} catch (InterruptedException e) {
							Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
				        			getClass().getSimpleName(), "DOWNLOAD_FILE");
							e.printStackTrace();
						}

					} else
						rejectedFiles.append(objMediaFileDO.FILE_NAME)
								.append(", ");
					LogUtils.errorLog("VIDEO FILE", "download "+DownloadIncrementValue);
					// The cursor is advanced before the size check. After the last of three
					// downloads it reaches 3, which is not less than the size, so the chain moves
					// on to the delete phase.
					DownloadIncrementValue++;
					if (vecDownload != null
							&& vecDownload.size() > DownloadIncrementValue) {

						downloadFileFromServer();
					} else {
						LogUtils.errorLog("VIDEO FILE", "complete "+DownloadIncrementValue);
						deleteFilesFromServer();
					}

				}
			} else if (webResponse.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {
				if (webResponse.getData() != null) {
					LogUtils.errorLog("VIDEO FILE", "IncrementValue "+IncrementValue);
					try{
						MediaFileDO objMediaFileDO = (MediaFileDO) webResponse
								.getData();
						
						// The local paths are copied from the queued item before IncrementValue is
						// increased. Reversing these steps would attach the next file's paths to
						// this server record.
						objMediaFileDO.FILE_URL = vecUploadFiles.get(IncrementValue).FILE_URL;
						objMediaFileDO.ClientFileURL = vecUploadFiles.get(IncrementValue).ClientFileURL;
						
						IncrementValue++;
						MediaFileDBService.insertMediaInDB(mContext, objMediaFileDO);
						// When the server reports no space left, the quota notification is shown
						// and the upload chain stops without calling finishFileSync in this
						// branch.
						if (objMediaFileDO.isSpaceAvailable) {
							if (vecUploadFiles != null
									&& vecUploadFiles.size() > IncrementValue) {
								LogUtils.errorLog("VIDEO FILE", "progress "+((MediaFileDO) webResponse.getData()).FILE_NAME);
								uploadFileOnServer(mContext, dataListener,
										vecUploadFiles.get(IncrementValue));
							} else {
								fileSyncListener.finishFileSync(true, rejectedFiles.toString(), SyncServices.VIDEO_SYNC);
							}
						} else {
							sendNotificationOfSize();
						}
					}catch(Exception e){
						Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
			        			getClass().getSimpleName(), "SAVE_MEDIA_FILES");
					}

				}
			} else if (webResponse.getWSMethod() == WSMethods.DELETE_FILE) {
				// The response data is not read here; the database row is removed by the fileid of
				// the delete entry at the current cursor.
				MediaFileDBService.deleteContactFromDB(mContext,
						vecDeleteFiles.get(IncrementDeleteValue).fileid);
				LogUtils.errorLog("VIDEO FILE", "IncrementDeleteValue "+IncrementDeleteValue);
				deleteNextFileOrUpload();
			}
		}
	}

	/**
	 * Server videos already in the database are left alone. Those matching a device file get a
	 * database row built from the device record. All others are queued for download. With an empty
	 * queue the chain goes straight to the delete phase.
	 */
	private void checkDBfilesOnServer(
			Vector<MediaFileServerDO> vecMediaFileServerDO,
			Vector<MediaFileDO> vecMediaFileDO) {
		vecDownload = new Vector<MediaFileServerDO>();
		int iCommonFile = 0;
		Vector<MediaFileDO> vecDeviceFiles = getAllVideoFileFromSDCard();

		for (int i = 0; i < vecMediaFileServerDO.size(); i++) {
			if (!isDBContain(vecMediaFileDO, vecMediaFileServerDO.get(i))) {
				MediaFileDO objMediaFileDO = isDeviceContain(vecDeviceFiles,
						vecMediaFileServerDO.get(i));
				if (objMediaFileDO != null) {
					// Author and member id are filled from the USERNAME and MEMBERID preferences,
					// with "" when they are absent.
					objMediaFileDO.AUTHOR = Mail2WorldPrefrences
							.getKeyValue(context, "USERNAME", "");
					objMediaFileDO.MEMBER_ID = Mail2WorldPrefrences
							.getKeyValue(context, "MEMBERID", "");
					MediaFileDBService.insertMediaInDB(mContext, objMediaFileDO);
					LogUtils.errorLog("VIDEO FILE", "Common file "+vecMediaFileServerDO.get(i).title);
				} else {
					vecDownload.add(vecMediaFileServerDO.get(i));
				}
			}
		}
		LogUtils.errorLog("FileSync", "Common File = " + iCommonFile);
		// Reset before the first download so the DOWNLOAD_FILE branch starts indexing vecDownload
		// at 0.
		DownloadIncrementValue = 0;
		if (vecDownload.size() > 0) {
			getDownloadFilesFromServer(vecDownload, 0);

		} else {
			deleteFilesFromServer();
		}

	}

	/**
	 * Returns the first device file whose name and size match the server entry, after setting its
	 * FILE_ID to the server fileid so the database row links to it. Returns null when none match.
	 * A size string that is not a number throws NumberFormatException.
	 */
	private MediaFileDO isDeviceContain(Vector<MediaFileDO> vecMediaFilerDO,
			MediaFileServerDO mediaFileServerDO) {
		for (int i = 0; i < vecMediaFilerDO.size(); i++) {
			if (vecMediaFilerDO.get(i).FILE_NAME
					.equalsIgnoreCase(mediaFileServerDO.title)
					&& checkLongFileSize(
							Long.parseLong(vecMediaFilerDO.get(i).FILE_SIZE),
							Long.parseLong(mediaFileServerDO.size))) {
				vecMediaFilerDO.get(i).FILE_ID = mediaFileServerDO.fileid;
				return vecMediaFilerDO.get(i);
			}
		}
		return null;
	}

	private Vector<MediaFileDO> getAllVideoFileFromSDCard() {
		MediaFiles sdCardFiles = new MediaFiles(mContext);
		return sdCardFiles.getallVideoFiles();
	}

	/**
	 * Requests the entry at the given index, which starts the download chain at 0. Later downloads
	 * go through downloadFileFromServer using the static cursor.
	 */
	private void getDownloadFilesFromServer(
			Vector<MediaFileServerDO> vecDownload, int DOWNLOAD_COUNT) {
		if (vecDownload != null && vecDownload.size() > DOWNLOAD_COUNT) {
			MediaFileWA mediaWL = new MediaFileWA(context);
			WSUrlDO webServiceUrl = new WSUrlDO();
			webServiceUrl.paramOne = "getAllFiles";
			webServiceUrl.paramTwo = token;
			webServiceUrl.paramThree = Mail2WorldPrefrences
					.getLoginName(mContext);
			webServiceUrl.paramFour = vecDownload.get(DOWNLOAD_COUNT).link
					+ "?GUID=" + token;
			webServiceUrl.page = context.getClass().getSimpleName();
			webServiceUrl.pageDescription = "VideoFileBL:getDownloadFilesFromServer";
			mediaWL.downloadFileFromServer(this, webServiceUrl);
		}

	}

	/**
	 * For the video type it first removes the MediaStore row whose _data equals clientId, then
	 * deletes the file at that path if it exists.
	 */
	private void deleteFileFromSDCard(String clientId, String FileType) {

		if (FileType.equalsIgnoreCase(SyncServices.VIDEO_SYNC)) {
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(uri, "_data=?", new String[] { clientId });

		}

		try {
			File deleteFile = new File(clientId);
			if (deleteFile.exists())
				deleteFile.delete();
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
        			getClass().getSimpleName(), "deleteFileFromSDCard");
			e.printStackTrace();
		}
	}

	/**
	 * Despite its parameter names, this checks whether any entry of the given device list matches
	 * the server entry by name and long-parsed size.
	 */
	private boolean isSDCardContain(Vector<MediaFileDO> vecDBMediaFileDO,
			MediaFileServerDO SDCardmediaFileDO) {
		for (int i = 0; i < vecDBMediaFileDO.size(); i++) {
			if (vecDBMediaFileDO.get(i).FILE_NAME
					.equalsIgnoreCase(SDCardmediaFileDO.title)
					&& checkLongFileSize(
							Long.parseLong(vecDBMediaFileDO.get(i).FILE_SIZE),
							Long.parseLong(SDCardmediaFileDO.size))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sizes here are parsed as int, so a size string beyond the int range throws
	 * NumberFormatException.
	 */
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

	/**
	 * Also parses sizes as int, with the same NumberFormatException limit on large sizes as
	 * isDBContainSdCard.
	 */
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
	 * Case-insensitive name match plus the long size tolerance, against the database rows loaded
	 * for video extensions.
	 */
	private boolean isDBContain(Vector<MediaFileDO> vecMediaFileDO,
			MediaFileServerDO MediaFileServerDO1) {
		for (int i = 0; i < vecMediaFileDO.size(); i++) {
			if (vecMediaFileDO.get(i).FILE_NAME
					.equalsIgnoreCase(MediaFileServerDO1.title)
					&& checkLongFileSize(
							Long.parseLong(vecMediaFileDO.get(i).FILE_SIZE),
							Long.parseLong(MediaFileServerDO1.size))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: 5000 and 5099 differ by 99, which counts as a match; 5000 and 5100 differ by 100,
	 * which does not.
	 */
	private boolean checkLongFileSize(long filesize, long serverfilesize) {
		return Math.abs(filesize - serverfilesize) < 100;
	}

	/**
	 * Both conditions give true exactly when the two sizes differ by less than 100, so 1000 and
	 * 1099 match and 1000 and 1100 do not.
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
		// On entry the cursor still points at the delete that just finished, succeeded or failed,
		// so it is advanced before the next entry is chosen.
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
		if (error.getWSMethod() == WSMethods.STORAGE_SIZE) {
			fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.VIDEO_SYNC);
		} else if (error.getWSMethod() == WSMethods.GET_ALL_FILES) {
			fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.VIDEO_SYNC);
			blError = new BLError(BLMethods.GET_ALL_FILES);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
		} else if (error.getWSMethod() == WSMethods.SAVE_MEDIA_FILES) {
			// A failed upload is skipped. Once past the last file, the chain reports
			// finishFileSync(false, ...) even if earlier uploads succeeded, and the error is still
			// passed to the data listener.
			IncrementValue++;
			if (IncrementValue >= vecUploadFiles.size()) {
				fileSyncListener.finishFileSync(false, rejectedFiles.toString(), SyncServices.VIDEO_SYNC);
			} else {
				uploadFileOnServer(mContext, dataListener,
						vecUploadFiles.get(IncrementValue));
			}
			blError = new BLError(BLMethods.SAVE_MEDIA_FILE);
			blError.setData(error.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
		} else if (error.getWSMethod() == WSMethods.DELETE_FILE) {
			deleteNextFileOrUpload();
		}
		if (error.getWSMethod() == WSMethods.DOWNLOAD_FILE) {
			// A failed download advances the cursor just like a success, without recording the
			// file. The error is reported under the GET_ALL_FILES business method.
			DownloadIncrementValue++;
			if (DownloadIncrementValue >= vecDownload.size()) {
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
	 * The device is rescanned here, so files downloaded and registered earlier in this run count
	 * as present. Server videos still missing from the device are queued for deletion.
	 */
	private void deleteFilesFromServer() {
		vecDeleteFiles = new Vector<MediaFileServerDO>();

		Vector<MediaFileDO> vecSDCardMediaFiles = getAllVideoFileFromSDCard();

		for (int i = 0; i < vecSeverVideos.size(); i++) {
			if (!isSDCardContain(vecSDCardMediaFiles, vecSeverVideos.get(i))) {
				vecDeleteFiles.add(vecSeverVideos.get(i));
			}
		}

		// Entries still queued for download are taken off the delete list by fileid. The break
		// right after remove leaves the inner loop before its iterator is used again, which avoids
		// a ConcurrentModificationException.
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
	 * Compares one device file with the filtered server listing by name and the long size
	 * tolerance.
	 */
	private boolean isAvailInServer(MediaFileDO mediaDO) {
		for (MediaFileServerDO serverDO : vecSeverVideos) {
			if (serverDO.title.equalsIgnoreCase(mediaDO.FILE_NAME)
					&& checkLongFileSize(Long.parseLong(mediaDO.FILE_SIZE),
							Long.parseLong(serverDO.size))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rescans the device and queues every video that has no match on the server. An empty queue
	 * finishes the sync as successful.
	 */
	private void uploadFilesOnServer() {

		Vector<MediaFileDO> vecSDCardFiles = getAllVideoFileFromSDCard();
		LogUtils.errorLog("VIDEO FILE", "sdcard size "+vecSDCardFiles.size());
		vecUploadFiles = new Vector<MediaFileDO>();
		for (int i = 0; i < vecSDCardFiles.size(); i++) {
			if (!isAvailInServer(vecSDCardFiles.get(i))) {
				vecUploadFiles.add(vecSDCardFiles.get(i));
			}
		}

		IncrementValue = 0;

		if (vecUploadFiles.size() > 0) {
			uploadFileOnServer(mContext, dataListener,
					vecUploadFiles.get(IncrementValue));
		} else {
			fileSyncListener.finishFileSync(true, rejectedFiles.toString(), SyncServices.VIDEO_SYNC);
		}

	}

	/**
	 * Besides the notification, it broadcasts the STORAGE_FULL action so that registered receivers
	 * can react to the full quota.
	 */
	private void sendNotificationOfSize() {
		Tools.genetateNotification(mContext, mContext
						.getString(R.string.app_name),
				"You have reached your sync quota limit. Please upgrade.");
		Intent intent = new Intent("com.gardania.mail2world.ACTION.STORAGE_FULL");
		mContext.sendBroadcast(intent);
	}
}
