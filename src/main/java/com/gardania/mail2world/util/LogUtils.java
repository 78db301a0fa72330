package com.gardania.mail2world.util;

import android.util.Log;

import com.gardania.infinitum.BuildConfig;

/**
 * Thin wrapper over android.util.Log that logs only in debug builds. Messages are written as
 * given, so callers must mask tokens and passwords before logging.
 */
public class LogUtils {

	/**
	 * Logs at error level. A null message is logged as the text "null" instead of throwing.
	 */
	public static void errorLog(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e("" + tag, "" + msg);
		}
	}

	/**
	 * Logs at info level. A null message is logged as the text "null" instead of throwing.
	 */
	public static void infoLog(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i("" + tag, "" + msg);
		}
	}
}
