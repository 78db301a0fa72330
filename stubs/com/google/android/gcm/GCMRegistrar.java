/*
 * Stand-in for GCMRegistrar of the GCM client helper library (com.google.android.gcm), which is
 * not available here and whose push service no longer exists. Written from the callers in this
 * project (SplashScreenNew, infinitum/GCMIntentService), not from the real library. There is no
 * push service: register() makes a registration id locally and hands it to the app's
 * GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registration helper. The id is kept in the app's "GCM" preferences under "registrationId", the
 * place the app itself stores and reads it.
 */
public final class GCMRegistrar {

	static final String PREFERENCES = "GCM";
	static final String PROPERTY_REG_ID = "registrationId";

	private GCMRegistrar() {
	}

	/**
	 * Nothing to check: the stand-in works on every device.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Nothing to check: the manifest entries are not needed by the stand-in.
	 */
	public static void checkManifest(Context context) {
	}

	/**
	 * Makes a registration id (the stored one if there is one, else a new random one), stores it
	 * and delivers it to "<package>.GCMIntentService", whose onRegistered receives it. The sender
	 * ids are not used.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.length() == 0) {
			regId = "local-" + UUID.randomUUID().toString();
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
					.putString(PROPERTY_REG_ID, regId).commit();
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		GCMBaseIntentService.startAppService(context, intent);
	}

	/**
	 * True when a registration id is stored.
	 */
	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Nothing to release: the stand-in registers no receivers.
	 */
	public static void onDestroy(Context context) {
	}

	private static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getString(PROPERTY_REG_ID, "");
	}
}
