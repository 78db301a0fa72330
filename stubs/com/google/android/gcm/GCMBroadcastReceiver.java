/*
 * Stand-in for GCMBroadcastReceiver of the GCM client helper library (com.google.android.gcm),
 * which is not available here and whose push service no longer exists. Written from the callers
 * in this project, not from the real library.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the push broadcasts it receives (REGISTRATION, RECEIVE) to the app's
 * "<package>.GCMIntentService", unchanged apart from the target.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		GCMBaseIntentService.startAppService(context, serviceIntent);
	}
}
