/*
 * Runs one media sync at a time for images, videos, audio or documents. performSync broadcasts a
 * start, has the matching business-layer class compute storage size with this adapter as its
 * listener, and records the type under "running_sync_media". When a file sync ends, finishFileSync
 * drops that type from the "sync_pref_media_temp" queue and starts the next one, or clears the
 * running key once the queue is empty. onPerformSync is empty, so syncs only start through direct
 * performSync calls from SyncServices and from the chaining here.
 */
package com.gardania.mail2world;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.gardania.mail2world.businesslayer.AudioFileBL;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.DocumnetFilesBL;
import com.gardania.mail2world.businesslayer.ImageFileBL;
import com.gardania.mail2world.businesslayer.VideoFileBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.dao.SyncDao;
import com.gardania.mail2world.listners.FileSyncListener;
import com.gardania.mail2world.util.LogUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements DataListener,FileSyncListener{

	/**
	 * Used for broadcasts, preference reads and writes, and for building each business-layer
	 * object.
	 */
	Context mContext;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;

		LogUtils.errorLog("SyncAdapter", "SyncAdapter");
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
	}

	/**
	 * Synchronized, so a start from SyncServices and a chained start from finishFileSync cannot
	 * overlap on this adapter. Types are matched case-insensitively, and a type matching no branch
	 * starts nothing.
	 */
	synchronized public void performSync(String typeSync) {

		LogUtils.errorLog("typeSync", typeSync);
		// Each branch fills in the value, and the key is written after the chain, so the running
		// type is recorded once its sync has been started.
		KeyValue kv  = new KeyValue();
		kv.key = "running_sync_media";
		kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;

		if(typeSync.equalsIgnoreCase(SyncServices.IMAGE_SYNC)){
			Intent intent = new Intent(Constants.ACTION_SYNC_START);
			intent.putExtra("sync_name", "Images");
			mContext.sendBroadcast(intent);
			kv.value = SyncServices.IMAGE_SYNC;
			ImageFileBL ibl = new ImageFileBL(mContext);
			// This adapter is passed as both listeners; completion comes back through
			// finishFileSync, since the data callbacks here are empty.
			ibl.getStorageSize(mContext,this,this);
		}else if(typeSync.equalsIgnoreCase(SyncServices.VIDEO_SYNC)){
			Intent intent = new Intent(Constants.ACTION_SYNC_START);
			intent.putExtra("sync_name", "Videos");
			mContext.sendBroadcast(intent);
			kv.value = SyncServices.VIDEO_SYNC;
			VideoFileBL vbl = new VideoFileBL(mContext);
			vbl.getStorageSize(mContext,this,this);
		}else if(typeSync.equalsIgnoreCase(SyncServices.AUDIO_SYNC)){
			Intent intent = new Intent(Constants.ACTION_SYNC_START);
			intent.putExtra("sync_name", "Audios");
			mContext.sendBroadcast(intent);
			kv.value = SyncServices.AUDIO_SYNC;
			AudioFileBL abl = new AudioFileBL(mContext);
			abl.getStorageSize(mContext,this,this);
		}else if(typeSync.equalsIgnoreCase(SyncServices.DOC_SYNC)){
			Intent intent = new Intent(Constants.ACTION_SYNC_START);
			intent.putExtra("sync_name", "Documents");
			mContext.sendBroadcast(intent);
			kv.value = SyncServices.DOC_SYNC;
			DocumnetFilesBL dbl = new DocumnetFilesBL(mContext);
			dbl.getStorageSize(mContext,this,this);
		}
		Mail2WorldPrefrences.setValue(mContext, kv);
	}

	@Override
	public void onDataRetreived(BLData data) {

	}

	@Override
	public void onDataRetreivalFailed(BLError error) {

	}

	@Override
	public void finishFileSync(boolean isSyncCompleted,String strResult,String type) {
		// Example: a queue of ["image","video"] finishing "image" leaves ["video"] and starts
		// video; finishing "video" then leaves an empty list and clears the running key.
		SyncDao arr = Mail2WorldPrefrences.getSyncPreference(mContext, "sync_pref_media_temp");
		if(arr!=null && arr.arr!=null &&  arr.arr.size()>0){
			arr.arr.remove(type);
			// The shortened queue is saved before the next sync starts, so a chained finish reads
			// the updated list.
			Mail2WorldPrefrences.saveSyncPreference(mContext, "sync_pref_media_temp", arr);
			if(arr.arr.size()>0){
				performSync(arr.arr.get(0));
			}else{
				Mail2WorldPrefrences.clearValue(mContext, "running_sync_media");
			}
		}
		// A stop is sent even when no queue was stored. It is named by the raw type string, such
		// as "image", while start broadcasts use labels such as "Images".
		Intent intent = new Intent(Constants.ACTION_SYNC_STOP);
		intent.putExtra("sync_name", type);
		mContext.sendBroadcast(intent);
	}
}
