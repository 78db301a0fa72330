/*
 * Process-wide setup. On create it keeps the first application context in a static field, stores
 * screen width and height in pixels, and loads two Roboto typefaces from assets into Constants for
 * screens such as login to apply. It also caches the folder list for static access.
 */
package com.gardania.mail2world;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.FolderDao;

import java.util.Vector;

public class Mail2WorldApplication extends Application {
	private static Vector<FolderDao> vecFolderDao;
	public static Context mContext;
	public static Object object = new Object();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only once, so the static context keeps the first value it was given.
		if (mContext == null) {
			mContext = this;
		}
		initilizeDimension();
		Constants.ROBOTO = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "Roboto-Regular.ttf");
		Constants.ROBOTO_Bold = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "Roboto-Bold.ttf");
	}

	public static Vector<FolderDao> getAllFolders() {
		// An empty cache counts as missing, so an empty folder list is reloaded from FolderBL on
		// every call.
		if (vecFolderDao == null || vecFolderDao.size() == 0) {
			vecFolderDao = new FolderBL(mContext).getAllFolder();
		}
		return vecFolderDao;
	}

	public static void setFolders(Vector<FolderDao> vecFolder) {
		vecFolderDao = vecFolder;
	}

	public void initilizeDimension() {
		DisplayMetrics matrix = getResources().getDisplayMetrics();
		Constants.DEVICE_WIDTH = matrix.widthPixels;
		Constants.DEVICE_HEIGHT = matrix.heightPixels;
	}
}
