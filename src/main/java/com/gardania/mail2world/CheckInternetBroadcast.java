/*
 * A broadcast receiver whose onReceive body is empty, so every broadcast it receives has no
 * effect.
 */
package com.gardania.mail2world;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckInternetBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
