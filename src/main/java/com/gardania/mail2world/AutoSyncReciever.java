/*
 * Starts SyncServices with sync set to "auto" when the broadcast arrives and a network connection
 * exists; without a connection the broadcast is ignored.
 */
package com.gardania.mail2world;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardania.mail2world.util.NetworkUtility;

/**
 * Automatically Synced by broadcast
 */
public class AutoSyncReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtility.isNetworkConnected(context)) {
			Intent intentSync = new Intent(context, SyncServices.class);
			intentSync.putExtra("sync", "auto");
			context.startService(intentSync);
		}
	}
}
