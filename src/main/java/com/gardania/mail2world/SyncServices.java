/*
 * A started service that runs two sync queues, one entry at a time. Contact, calendar, SMS and MMS
 * syncs are loaded from "sync_pref" into the static syncDao. startHeadSync starts the head entry,
 * and each success or failure callback removes that head and starts the next. Media types go to a
 * SyncAdapter that is created on the first start command and chains the remaining media types
 * itself. A receiver for the storage-full action cancels queued media. Each sync sends start and
 * stop broadcasts with a "sync_name" extra that screens use to show progress.
 */
package com.gardania.mail2world;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.CalenderSyncBL;
import com.gardania.mail2world.businesslayer.ContactSyncBL;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.MmsSyncBL;
import com.gardania.mail2world.businesslayer.SmsSyncBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.dao.SyncDao;
import com.gardania.mail2world.listners.FileSyncListener;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.webservices.ContactService;

import java.util.ArrayList;

public class SyncServices extends Service implements DataListener,FileSyncListener {

	/**
	 * Created lazily in onStartCommand and reused for later start commands while the service
	 * lives.
	 */
	SyncAdapter sSyncAdapter;
	/**
	 * Static and shared, and replaced whenever startSyncCheck reloads it. Index 0 is always the
	 * sync that is running or about to start.
	 */
	public static SyncDao syncDao;
	/**
	 * These strings are matched case-insensitively in SyncAdapter and by substring in
	 * startHeadSync.
	 */
	public static String IMAGE_SYNC="image";
	public static String AUDIO_SYNC="audio";
	public static String VIDEO_SYNC="video";
	public static String DOC_SYNC="document";
	public static String CONTACT_SYNC="contact";
	public static String CALENDAR_SYNC="calendar";
	public static String SMS_SYNC="sms";
	public static String MMS_SYNC="mms";
	public static boolean isContactAfterClick = false;
	public static boolean isCalendarAfterClick = false;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.errorLog("Service", "onCreate");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		IntentFilter intentFilter = new IntentFilter("com.gardania.mail2world.ACTION.STORAGE_FULL");
		registerReceiver(broadcast, intentFilter);
	}

	/**
	 * Set when the adapter is created. It lets the first startPendingMediaSync start media even if
	 * "running_sync_media" still holds a value.
	 */
	private boolean isFirst;

	private void startPendingMediaSync(Intent intent){

		// With START_STICKY the system may restart the service with a null intent, and that start
		// leaves media untouched.
		if(intent!=null)
		{
			// Only start commands without a "sync" extra can start media.
			if(!intent.hasExtra("sync")){

				SyncDao temp = Mail2WorldPrefrences.getSyncPreference(this, "sync_pref_media");
				String strRunningSync = Mail2WorldPrefrences.getKeyValue(this,"running_sync_media", "");

				LogUtils.errorLog("isPending","out size = " + temp.arr.size());

				// Starts only when nothing is recorded as running, or on the first command after
				// the adapter was created. Example: a queue of ["image","audio"] with an empty
				// running key calls performSync("image").
				if(temp.arr.size()>0 && (strRunningSync.equalsIgnoreCase("") || isFirst)){
					int i = 0;
					LogUtils.errorLog("isPending","in size = " + temp.arr.size());
					isFirst = false;
					// Only the head is started here. The adapter advances through
					// "sync_pref_media_temp", not this list.
					sSyncAdapter.performSync(temp.arr.get(i));
				}
			}
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.errorLog("Service", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.errorLog("Service", "onStartCommand");

		// The adapter and isFirst are set together, so isFirst is true only for the first command
		// after creation.
		if (sSyncAdapter == null){
			sSyncAdapter = new SyncAdapter(this, true);
			isFirst = true;
		}
		// Non-media syncs are handled first, then media, so one command can start both.
		handleCommand(intent);
		startPendingMediaSync(intent);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void handleCommand(Intent intent){
		if(intent!=null)
		{
			Bundle b = intent.getExtras();
			// Media syncs are handled by startPendingMediaSync; only the other sync types start here
			if(b!=null && (b.getBoolean("isImage") || b.getBoolean("isVideo") || b.getBoolean("isAudio") || b.getBoolean("isDocument")))
			{
			}else if(b!=null){
				// Any other extras bundle reloads the queue and starts its head, even if a sync
				// from an earlier load is still running. An intent with no extras does nothing.
				startSyncCheck();
			}
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onDataRetreivalFailed(BLError error) {
		// On failure the head is dropped and a stop is sent. Any entry not matching contact or
		// calendar is reported as "sms", MMS included. With an empty queue the stop carries no
		// "sync_name".
		Intent intent = new Intent(Constants.ACTION_SYNC_STOP);
		if(syncDao!=null && syncDao.arr!=null && syncDao.arr.size()>0){
			String head = syncDao.arr.get(0);
			syncDao.arr.remove(0);
			if(head.contains(CONTACT_SYNC)){
				intent.putExtra("sync_name", "contact");
			}else if(head.contains(CALENDAR_SYNC)){
				intent.putExtra("sync_name", "calendar");
			}else{
				intent.putExtra("sync_name", "sms");
			}
		}
		sendBroadcast(intent);
		// The next entry still starts after a failure, so one failing type does not stall the
		// queue.
		startHeadSync();
	}

	public void Calendarsync(){
		Intent intent = new Intent(Constants.ACTION_SYNC_START);
		intent.putExtra("sync_name", "calendar");
		sendBroadcast(intent);
		// This service is the listener, so the outcome returns through onDataRetreived or
		// onDataRetreivalFailed.
		new CalenderSyncBL(this).getCurrentTimeStampAndEventStatus(this);
	}

	public void ContactSync(){
		Intent intent = new Intent(Constants.ACTION_SYNC_START);
		intent.putExtra("sync_name", "contact");
		sendBroadcast(intent);

		new ContactSyncBL(this).getCurrentTimeStampAndContactStatus(this);
	}

	public void smsSync(){
		Intent intent = new Intent(Constants.ACTION_SYNC_START);
		intent.putExtra("sync_name", "sms");
		sendBroadcast(intent);

		new SmsSyncBL(this).getAllFoldersSms(this);
	}

	public void mmsSync(){
		Intent intent = new Intent(Constants.ACTION_SYNC_START);
		// MMS uses the "sms" name, so screens show SMS and MMS as one sync.
		intent.putExtra("sync_name", "sms");
		sendBroadcast(intent);

		new MmsSyncBL(this).getAllFoldersSms(this);
	}

	private void startSyncCheck(){

		// Replaces the static queue with the stored one.
		syncDao = Mail2WorldPrefrences.getSyncPreference(this, "sync_pref");
		startHeadSync();
	}

	/**
	 * Starts the sync at the head of the queue, if any.
	 */
	private void startHeadSync(){
		if(syncDao!=null && syncDao.arr!=null && syncDao.arr.size()>0){
			// Checks run in the order contact, calendar, sms, mms. An entry matching none starts
			// nothing and stays at the head.
			if(syncDao.arr.get(0).contains(CONTACT_SYNC)){
				ContactSync();
			}else if(syncDao.arr.get(0).contains(CALENDAR_SYNC)){
				Calendarsync();
			}else if(syncDao.arr.get(0).contains(SMS_SYNC)){
				smsSync();
			}else if(syncDao.arr.get(0).contains(MMS_SYNC)){
				mmsSync();
			}
		}
	}

	@Override
	public void onDataRetreived(BLData data) {
		if(data!=null){
			if(syncDao!=null && syncDao.arr!=null){
				// The finished head is removed and the next sync starts before this result's stop
				// broadcast is sent.
				syncDao.arr.remove(0);
				startHeadSync();
				// A stop goes out only when the result data equals "complete". SMS completion
				// sends none, so the "sms" stop comes from the MMS completion.
				if(data.dataName == BLMethods.CalendatSync){
					if(data.data.equals("complete")){
						Intent intent = new Intent(Constants.ACTION_SYNC_STOP);
						intent.putExtra("sync_name", "calendar");
						sendBroadcast(intent);
					}
				}else if(data.getMethodName() == BLMethods.ContactSync){
					if(data.data.equals("complete")){
						Intent intent = new Intent(Constants.ACTION_SYNC_STOP);
						intent.putExtra("sync_name", "contact");
						sendBroadcast(intent);
					}
				}else if(data.getMethodName() == BLMethods.SMS_SYNC){
					if(data.data.equals("complete")){
					}
				}else if(data.getMethodName() == BLMethods.MMS_SYNC){
					if(data.data.equals("complete")){
						Intent intent = new Intent(Constants.ACTION_SYNC_STOP);
						intent.putExtra("sync_name", "sms");
						sendBroadcast(intent);
					}
				}
				LogUtils.errorLog("onDataRetreived", "1  " + data.getMethodName());
			}
		}else
			LogUtils.errorLog("onDataRetreived", "null");
	}

	/**
	 * On storage full, clears the running key and sends a stop for every queued media type. It
	 * then saves empty queues, so startPendingMediaSync finds nothing to start and the screens'
	 * progress, which follows "sync_pref_media_temp", stops with them.
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.errorLog("onReceive", "onReceive");
			// This local queue hides the static field; only media entries are cancelled here.
			SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(SyncServices.this,
					"sync_pref_media");
			KeyValue kv  = new KeyValue();
			kv.key = "running_sync_media";
			kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
			Mail2WorldPrefrences.clearValue(SyncServices.this, "running_sync_media");

			LogUtils.errorLog("onReceive", "onReceive " + syncDao.arr.size());

			// Sends one stop per queued media type, named by its raw type string.
			for(String s:syncDao.arr){
				Intent stopintent = new Intent(Constants.ACTION_SYNC_STOP);
				stopintent.putExtra("sync_name", s);
				sendBroadcast(stopintent);
			}

			Mail2WorldPrefrences.saveSyncPreference(SyncServices.this, "sync_pref_media", new SyncDao());
			Mail2WorldPrefrences.saveSyncPreference(SyncServices.this, "sync_pref_media_temp", new SyncDao());
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(this.getClass().getSimpleName(), "Timer stopped.");
		unregisterReceiver(broadcast);
	}

	/**
	 * Empty here; media completions reach SyncAdapter's own finishFileSync, because the adapter
	 * registers itself as the listener.
	 */
	@Override
	public void finishFileSync(boolean isSyncCompleted, String strResult,
			String type) {

	}

	/**
	 * Reads the device contacts' email addresses through ContactService using the application
	 * context.
	 */
	private ArrayList<String> getEmailFromDeviceContact() {
		return ContactService.getEmailsFromDeviceContact(Mail2WorldApplication.mContext);
	}


}
