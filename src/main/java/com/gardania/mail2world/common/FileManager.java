/*
 * Creates and locates folders under the app-specific external files directory: "download", "temp",
 * and a per-message cache at "Message/<messageId>". One folder is placed on the shared external
 * storage root instead. The folder getters create the folder when it is missing and return null
 * when creation fails. The per-message helpers call mkdirs without checking the result and always
 * return a path. getFileName picks a name that does not clash with an existing file, and
 * deleteFolder removes a tree recursively, which the two cache-clearing methods use.
 */
package com.gardania.mail2world.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.gardania.mail2world.Mail2WorldApplication;

import java.io.File;
import java.util.Vector;

public class FileManager {

	private static String DOWNLOAD_FOLDER = "download";
	private static String TEMP_FOLDER = "temp";
	private static String Mail2_World = "infinitum";

	/**
	 * Returns the existing or newly created folder, or null when mkdirs fails, so callers must
	 * check for null.
	 */
	public static File getDownloadFolder(Context cxt) {

		File file = new File(cxt.getExternalFilesDir(null), DOWNLOAD_FOLDER);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
				file = null;
			}
		}

		return file;
	}
	
	public static File getMail2WorldFolder(Context cxt) {

		File file = new File(cxt.getExternalFilesDir(null), TEMP_FOLDER);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
				file = null;
			}
		}

		return file;
	}
	
	/**
	 * Uses the same "temp" folder as getMail2WorldFolder, but returns its absolute path as a
	 * string, or null when the folder cannot be created.
	 */
	public static String getMail2WorldFolderPath(Context cxt) {

		File file = new File(cxt.getExternalFilesDir(null), TEMP_FOLDER);

		String path = null;
		
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
			}
			else {
				path = file.getAbsolutePath();
			}
		}
		else {
			 path = file.getAbsolutePath();
		}
		
		return path;
	}

	/**
	 * The mkdirs result is ignored, so the returned path may name a folder that does not exist.
	 */
	public static String createInternalCacheFile(Context context,String folderName) {
		
		File dir = new File(context.getExternalFilesDir(null), folderName);

		dir.mkdirs();

		return dir.getAbsolutePath();
	}

	/**
	 * Creates "Message/<messageId>" together with any missing parents. The path is returned even
	 * if creation failed.
	 */
	public static String createCacheDir(Context cxt, String messageId) {

		File file = new File(cxt.getExternalFilesDir(null) + "/Message/" + messageId);
		file.mkdirs();

		return file.getAbsolutePath();
	}

	public static String getCacheDir(Context cxt) {

		File file = new File(cxt.getExternalFilesDir(null) + "/Message");
		String path = null;
		
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
			}
			else {
				path = file.getAbsolutePath();
			}
		}
		else {
			 path = file.getAbsolutePath();
		}

		return path;
	}

	/**
	 * Creates the message's cache folder as a side effect. It returns a File for mailDetail.txt
	 * but does not create the file itself.
	 */
	public static File getMailBodyTextPath(Context context, String messageId) {

		String path = createCacheDir(context, messageId);

		File htmlFile = new File(path, Constants.MAIL_DETAIL_BODY_TEXT_FILENAME);

		return htmlFile;
	}

	public static File getMailBodyHtmlPath(Context context, String messageId) {

		String path = createCacheDir(context, messageId);

		File htmlFile = new File(path, Constants.MAIL_DETAIL_BODY_HTML_FILENAME);

		return htmlFile;
	}

	/**
	 * Splits the name at the last dot. If "report.pdf" exists, this tries "report_2.pdf", then
	 * "report_3.pdf", and so on. A name with no dot, such as "notes", becomes "notes_2", and
	 * "a.tar.gz" becomes "a.tar_2.gz". The loop ends only when it finds a name that is free.
	 */
	public static String getFileName(String dir, String fileName) {

		File destFile = new File(dir, fileName);

		if (destFile.exists()) {

			String ex = "";
			String n = fileName;

			if (fileName.contains(".")) {

				n = fileName.substring(0, fileName.lastIndexOf("."));
				ex = fileName.substring(fileName.lastIndexOf("."), fileName.length());
			}

			// append _2, _3, ... until the name is free
			int no = 2;
			while (true) {

				File Destfile1 = new File(dir, n + "_" + no + ex);

				if (Destfile1.exists()) {
					no++;
				}
				else {
					return Destfile1.getAbsolutePath();

				}
			}
		}

		else {
			return destFile.getAbsolutePath();
		}

	}

	/**
	 * Returns dir exactly as given, not made absolute, when the folder exists or is created, and
	 * returns null otherwise.
	 */
	public static String getDownloadFileName(String dir) {

		String path = null;
		File file = new File(dir);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
			}
			else
				path = dir;
		}
		else
			path = dir;

		return path;
	}

	/**
	 * Children are removed before their parent because File.delete fails on a directory that is
	 * not empty. A path that is a plain file or does not exist is left alone, and all delete
	 * results are ignored.
	 */
	public static void deleteFolder(String path) {

		File file = new File(path);

		if (file.isDirectory()) {

			File[] files = file.listFiles();

			if (files != null) {

				for (File deleteFile : files) {

					if (deleteFile.isDirectory()) {

						deleteFolder(deleteFile.getAbsolutePath());
					}
					else {
						deleteFile.delete();
					}
				}

				file.delete();
			}

		}

	}

	public static void deleteCompleCache() {

		File file = new File(Mail2WorldApplication.mContext.getExternalFilesDir(null), "Message");

		if (file.exists()) {

			deleteFolder(file.getAbsolutePath());
		}

	}

	/**
	 * Each id is resolved as a folder name under "Message". Ids with no folder there are skipped.
	 */
	public static void deleteCache(Vector<String> vecIds) {

		File file = new File(Mail2WorldApplication.mContext.getExternalFilesDir(null), "Message");

		if (file.exists()) {

			for (String messageId : vecIds) {

				File cacheFile = new File(file, messageId);

				if (cacheFile.exists()) {

					deleteFolder(cacheFile.getAbsolutePath());
				}

			}

		}

	}
	
	/**
	 * This folder is under the shared external storage root, not the app-specific directory. The
	 * method returns null when the folder cannot be created.
	 */
	public static File getExternalDownloadFolder(Context cxt) {

		File file = new File(Environment.getExternalStorageDirectory(), Mail2_World);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("filemanager", "failed to create directory");
				file = null;
			}
		}

		return file;
	}

}
