/*
 * Builds lists of MediaFileDO records for images, videos and audio registered in the MediaStore
 * external tables, and for document files found by walking a directory tree. The three MediaStore
 * methods share one pattern: query a fixed projection sorted by size ascending, resolve column
 * indexes once, then copy each row into a new record tagged image, video or audio. Every record's
 * date passes through getFormattedDate, so all four lists share one timestamp text form. Each call
 * returns a new Vector and blocks on provider or file-system work.
 */
package com.gardania.mail2world.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.dao.MediaFileDO;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * @Title: MediaFiles.java
 *         <p>
 *         <b>Class Overview:</b>
 *         </p>
 *         Class to get vector of Media file.
 *         </p>
 */
public class MediaFiles {

	/**
	 * Used for content resolver queries, media scan requests and the FileManager folder lookups.
	 */
	private Context mContext;

	/**
	 * Constructs new instance of {@link MediaFiles}
	 * 
	 * @param mContext
	 *            Context object
	 */
	public MediaFiles(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns media file(s) registered on SD card. Note: Execute outside UI.
	 * 
	 * @return Vector<MediaFileDO> Vector of media file(s)
	 */
	public Vector<MediaFileDO> getallImageFiles() {
		// return vector
		Vector<MediaFileDO> vecMediaFiles = new Vector<MediaFileDO>();

		// Column indexes are looked up by name below, so the order of this projection does not
		// matter.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID };
		final String orderBy = MediaStore.Video.Media.SIZE;
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// An empty selection with null arguments applies no row filter, so every image row is
		// returned.
		Cursor cur = mContext.getContentResolver().query(images, projection, "", null, orderBy + " asc");
		// moveToFirst is false for an empty result, which skips the loop and returns an empty
		// Vector.
		if (cur.moveToFirst()) {
			// Indexes are resolved once, before the loop, because they are the same for every row.
			int FOLDER_NAME = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int FILE_URL = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int FILE_ID = cur.getColumnIndex(MediaStore.Images.Media._ID);
			int DATE_ADDED = cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
			int FILE_NAME = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
			int FILE_CONTENT_TYPE = cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
			int FILE_SIZE = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
			int FOLDER_ID = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			do {
				MediaFileDO objMediaFile = new MediaFileDO();

				objMediaFile.FOLDER_NAME = cur.getString(FOLDER_NAME);
				objMediaFile.FILE_URL = cur.getString(FILE_URL);
				objMediaFile.FILE_ID = cur.getString(FILE_ID);
				// DATE_ADDED comes from the cursor in seconds and is converted to milliseconds
				// for getFormattedDate.
				objMediaFile.DATE_ADDED = getFormattedDate(cur.getLong(DATE_ADDED) * 1000L);
				objMediaFile.FILE_NAME = cur.getString(FILE_NAME);
				objMediaFile.FILE_CONTENT_TYPE = cur.getString(FILE_CONTENT_TYPE);
				objMediaFile.FILE_SIZE = cur.getString(FILE_SIZE);
				objMediaFile.FOLDER_ID = cur.getString(FOLDER_ID);
				// ClientFileURL holds the same DATA path as FILE_URL.
				objMediaFile.ClientFileURL = cur.getString(FILE_URL);
				objMediaFile.FILE_TYPE = "image";
				vecMediaFiles.add(objMediaFile);
			} while (cur.moveToNext());
		}
		// The cursor is closed after both the empty and the non-empty path.
		cur.close();
		LogUtils.errorLog("File Sync", "ImageFiles in device = " + vecMediaFiles.size());
		return vecMediaFiles;
	}

	/**
	 * Returns media file(s) registered on SD card. Note: Execute outside UI.
	 * 
	 * @return Vector<MediaFileDO> Vector of media file(s)
	 */
	public Vector<MediaFileDO> getallVideoFiles() {
		// return vector
		Vector<MediaFileDO> vecMediaFiles = new Vector<MediaFileDO>();

		// only videos smaller than 200 MB
		int size = 209715200;
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.BUCKET_ID };
		final String orderBy = MediaStore.Video.Media.SIZE;

		Uri Video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The bound is passed as a selection argument, so only rows whose SIZE is strictly below
		// it come back; a row at exactly that size is excluded.
		Cursor cur = mContext.getContentResolver().query(Video, projection, MediaStore.Video.Media.SIZE + "< ?", new String[] { String.valueOf(size) }, orderBy + " asc");
		if (cur.moveToFirst()) {
			int FOLDER_NAME = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			int FILE_URL = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int FILE_ID = cur.getColumnIndex(MediaStore.Video.Media._ID);
			int DATE_ADDED = cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
			int FILE_NAME = cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
			int FILE_CONTENT_TYPE = cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
			int FILE_SIZE = cur.getColumnIndex(MediaStore.Video.Media.SIZE);
			int FOLDER_ID = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
			do {
				MediaFileDO objMediaFile = new MediaFileDO();
				objMediaFile.FOLDER_NAME = cur.getString(FOLDER_NAME);
				objMediaFile.FILE_URL = cur.getString(FILE_URL);
				objMediaFile.FILE_ID = cur.getString(FILE_ID);
				// Same seconds-to-milliseconds step as for images; e.g. 1500 seconds becomes
				// 1500000 ms.
				objMediaFile.DATE_ADDED = getFormattedDate(cur.getLong(DATE_ADDED) * 1000L);
				objMediaFile.FILE_NAME = cur.getString(FILE_NAME);
				objMediaFile.FILE_CONTENT_TYPE = cur.getString(FILE_CONTENT_TYPE);
				objMediaFile.FILE_SIZE = cur.getString(FILE_SIZE);
				objMediaFile.FOLDER_ID = cur.getString(FOLDER_ID);
				objMediaFile.ClientFileURL = cur.getString(FILE_URL);
				objMediaFile.FILE_TYPE = "video";
				vecMediaFiles.add(objMediaFile);

			} while (cur.moveToNext());
		}
		cur.close();
		LogUtils.errorLog("File Sync", "VideoFiles in device = " + vecMediaFiles.size());
		return vecMediaFiles;
	}

	/**
	 * Returns media file(s) registered on SD card. Note: Execute outside UI.
	 * 
	 * @return Vector<MediaFileDO> Vector of media file(s)
	 */
	public Vector<MediaFileDO> getallAudioFiles() {
		// return vector
		Vector<MediaFileDO> vecMediaFiles = new Vector<MediaFileDO>();

		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID };
		final String orderBy = MediaStore.Video.Media.SIZE;
		Uri Audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = mContext.getContentResolver().query(Audio, projection, "", null, orderBy + " asc");
		if (cur.moveToFirst()) {
			// Audio rows have no bucket columns here, so the album name and album id fill
			// FOLDER_NAME and FOLDER_ID.
			int FOLDER_NAME = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int FILE_URL = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
			int FILE_ID = cur.getColumnIndex(MediaStore.Audio.Media._ID);
			int DATE_ADDED = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
			int FILE_NAME = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			int FILE_CONTENT_TYPE = cur.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
			int FILE_SIZE = cur.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int FOLDER_ID = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			do {
				MediaFileDO objMediaFile = new MediaFileDO();
				objMediaFile.FOLDER_NAME = cur.getString(FOLDER_NAME);
				objMediaFile.FILE_URL = cur.getString(FILE_URL);
				objMediaFile.FILE_ID = cur.getString(FILE_ID);
				objMediaFile.DATE_ADDED = getFormattedDate(cur.getLong(DATE_ADDED) * 1000L);
				objMediaFile.FILE_NAME = cur.getString(FILE_NAME);
				objMediaFile.FILE_CONTENT_TYPE = cur.getString(FILE_CONTENT_TYPE);
				objMediaFile.FILE_SIZE = cur.getString(FILE_SIZE);
				objMediaFile.FOLDER_ID = cur.getString(FOLDER_ID);
				objMediaFile.ClientFileURL = cur.getString(FILE_URL);
				objMediaFile.FILE_TYPE = "audio";
				vecMediaFiles.add(objMediaFile);

			} while (cur.moveToNext());
		}
		cur.close();
		LogUtils.errorLog("File Sync", "AudioFiles in device = " + vecMediaFiles.size());
		return vecMediaFiles;
	}

	/**
	 * Returns document file(s) found under the given directory and its
	 * sub-directories. Note: Execute outside UI.
	 * 
	 * @return Vector<MediaFileDO> Vector of document file(s)
	 */
	public Vector<MediaFileDO> getAllDocumentsFiles(String dirPath) {
		try {
			// Requests a media scan of the external storage root. The scan runs asynchronously and
			// its callback only logs, so the walk below reads the file system directly without
			// waiting. Because the method recurses, a scan is requested again for each directory
			// visited.
			MediaScannerConnection.scanFile(mContext, new String[] { Environment.getExternalStorageDirectory().toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					Log.i("ExternalStorage", "Scanned " + path + ":");
					Log.i("ExternalStorage", "-> uri=" + uri);
				}
			});
		} catch (Exception e1) {
			// A failed scan request is reported and the directory walk still proceeds.
			Tools.errorReport(e1, Constants.SERVER_EXCEPTION, getClass().getSimpleName(), "getAllDocumentsFiles");
			e1.printStackTrace();
		}
		Vector<MediaFileDO> vecMediaFiles = new Vector<MediaFileDO>();

		File f = new File(dirPath);
		// listFiles returns null when dirPath is not a readable directory, and then the result
		// stays empty.
		File[] files = f.listFiles();
		// The app's own temp and cache folders are matched by absolute path and never descended
		// into.
		String mail2WorldTempFolder=FileManager.getMail2WorldFolderPath(mContext);
		String mail2WorldCacheFolder=FileManager.getCacheDir(mContext);
		if (files != null) {
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			
				// Recursion happens only into directories that are not hidden, not named
				// .Infinitum_Error in any case, and not the app folders. A directory that fails
				// this test goes to the else branch and is checked by name like a file.
				if (file.isDirectory() && !file.getName().equalsIgnoreCase(".Infinitum_Error") && !file.getAbsolutePath().equals(mail2WorldTempFolder)&& !file.getAbsolutePath().equals(mail2WorldCacheFolder) && !file.getName().startsWith(".")) {
					// Each subdirectory's records are appended in listing order, depth first.
					vecMediaFiles.addAll(getAllDocumentsFiles(file.getAbsolutePath()));
				} else {
					String fileName = file.getName();
					LogUtils.errorLog("filename", fileName);
					if (fileName.contains(".")) {
					// The extension runs from the last dot inclusive and is lowercased before
					// lookup; e.g. Report.Final.PDF gives .PDF, which is checked as .pdf. Names
					// without a dot are skipped.
					String ext = fileName.substring(fileName.lastIndexOf("."), fileName.length());
					if (Constants.SYNC_DOCUMENT_EXT.contains(ext.toLowerCase())) {
						MediaFileDO objMediaFile = new MediaFileDO();
						// There is no MediaStore row here, so the folder is the parent directory's
						// name and both ids are empty strings.
						objMediaFile.FOLDER_NAME = file.getParentFile().getName();
						objMediaFile.FILE_URL = file.getAbsolutePath();
						objMediaFile.FILE_ID = "";
						// lastModified is already in milliseconds, so no scaling is applied,
						// unlike the MediaStore dates.
						objMediaFile.DATE_ADDED = "" + getFormattedDate(file.lastModified());
						objMediaFile.FILE_NAME = file.getName();
						objMediaFile.FILE_CONTENT_TYPE = "Document";
						objMediaFile.FILE_SIZE = "" + file.length();
						objMediaFile.FOLDER_ID = "";
						objMediaFile.ClientFileURL = file.getAbsolutePath();
						objMediaFile.FILE_TYPE = "Document";
						vecMediaFiles.add(objMediaFile);
					}
				}
			}
		}
		}
		// Every recursive call logs its own subtotal, so this line appears once per directory
		// walked.
		LogUtils.errorLog("File Sync", "DocumentsFiles in device = " + vecMediaFiles.size());
		return vecMediaFiles;
	}

	/**
	 * Formats the given time as yyyy-MM-dd'T'HH:mm:ss.
	 * 
	 * @param dateInMili time in milliseconds
	 * @return String formatted date.
	 */
	public String getFormattedDate(long dateInMili) {
		// The quoted T is a literal, and no time zone or locale is set, so the device defaults
		// apply and the text carries no offset.
		String myFormat = "yyyy-MM-dd'T'HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
		// java.sql.Date extends java.util.Date, and SimpleDateFormat formats its full millisecond
		// value, so the time-of-day fields are kept.
		Date resultdate = new Date(dateInMili);
		return sdf.format(resultdate);
	}

}
