package com.gardania.mail2world.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static network checks that need only a Context, so services, receivers and worker threads can
 * use them as well as activities.
 */
public class NetworkUtility {

	/**
	 * True when there is an active network that is available and connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * True when the active connected network is Wi-Fi.
	 */
	public static boolean isWiFiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Same rule as isWiFiConnected; the sync settings screens use it to allow the Wi-Fi-only
	 * toggles.
	 */
	public static boolean isWiFiConnectedNew(Context context) {
		return isWiFiConnected(context);
	}

	/**
	 * Returns the active network, or null when there is none or the context is null.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connec == null ? null : connec.getActiveNetworkInfo();
	}
}
