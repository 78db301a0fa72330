/*
 * On a broadcast, starts SyncServices for a single media type. It does so only when a network is
 * connected and no media sync is recorded as running. The type is chosen from the first entry of
 * the stored media sync list, and is passed to the service as a boolean extra named after that
 * type.
 */
package com.gardania.mail2world;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.SyncDao;
import com.gardania.mail2world.util.NetworkUtility;

public class AutoMediaSyncReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtility.isNetworkConnected(context)) {
			Intent intentSync = new Intent(context, SyncServices.class);
			SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(context, "sync_pref_media");
			// An empty running_sync_media value means no media sync is in progress; any other
			// value skips the start.
			if (Mail2WorldPrefrences.getKeyValue(context, "running_sync_media", "").equalsIgnoreCase("")) {

				// The configured media sync list is copied to a temporary preference. Its first
				// entry decides whether images, videos, documents or audio are synced.
				Mail2WorldPrefrences.saveSyncPreference(context, "sync_pref_media_temp", syncDao);
				SyncDao tempSyncDao = Mail2WorldPrefrences.getSyncPreference(context, "sync_pref_media_temp");
				// Nothing is started when the copied list is null or empty.
				if (tempSyncDao.arr != null && tempSyncDao.arr.size() > 0) {
					String key = "";
					if (tempSyncDao.arr.get(0).equalsIgnoreCase(SyncServices.IMAGE_SYNC)) {
						key = "isImage";
					} else if (tempSyncDao.arr.get(0).equalsIgnoreCase(SyncServices.VIDEO_SYNC)) {
						key = "isVideo";
					} else if (tempSyncDao.arr.get(0).equalsIgnoreCase(SyncServices.DOC_SYNC)) {
						key = "isDocument";
					} else if (tempSyncDao.arr.get(0).equalsIgnoreCase(SyncServices.AUDIO_SYNC)) {
						key = "isAudio";
					}

					// The service finds out which media type to sync from which flag is set.
					intentSync.putExtra(key, true);
					context.startService(intentSync);
				}
			}
		}
	}
}
