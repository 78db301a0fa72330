/*
 * A background service that, on each intent, runs a contact sync at once and reads the calendar
 * and contact sync switches from the extras. It then replaces any earlier timer with one that runs
 * the calendar sync periodically while the network is connected. As a listener for business-layer
 * results, it starts a contact sync when calendar sync reports complete, so each timer tick drives
 * calendar and then contact syncing.
 */
package com.gardania.mail2world.webservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.CalenderSyncBL;
import com.gardania.mail2world.businesslayer.ContactSyncBL;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.util.NetworkUtility;

import java.util.Timer;
import java.util.TimerTask;

public class APIWorkerService extends IntentService implements DataListener{
	public static final String NAME = "[Mail2world API Worker]";
	public static final String EXTRA_TASK = "Mail2world API Worker";
	public static final int CONTACTS_TASK = 0;
	public static final int CALENDER_TASK = 1;
	/**
	 * These are static so the timer thread and later service instances see the last values. An
	 * intent without extras keeps the previous values, and a missing key reads as false.
	 */
	public static boolean isCalendarSync;
	public static boolean isContactSync;
	private static Timer timer;
	 
	public APIWorkerService() {
		super(NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ContactSyncBL contactSyncBL = new ContactSyncBL(this);
		// This first contact sync runs before the switches are read and does not check
		// isContactSync.
		contactSyncBL.getCurrentTimeStampAndContactStatus(this);
		Bundle bundal = intent.getExtras();
 		if(bundal!= null){
 			isContactSync = bundal.getBoolean("contactSync");
 			isCalendarSync = bundal.getBoolean("calendarSync");
		}
		 // Cancelling the earlier timer keeps only one periodic task alive across intents.
		 if(timer != null){
			 timer.cancel();
		 }
		 timer = new Timer();
		
	        TimerTask periodicSyncTask = new TimerTask () {
	        @Override
	        public void run () {
	        	if(NetworkUtility.isNetworkConnected(APIWorkerService.this)){
	        		Calendarsync();
	        	}
	        }
	    };
	    // runs every six hours
	    timer.scheduleAtFixedRate(periodicSyncTask, 0l, 1000*60*60*6);
	}
	public void Calendarsync(){
		if(isCalendarSync){
			CalenderSyncBL calenderSyncBL = new CalenderSyncBL(this);
			calenderSyncBL.getCurrentTimeStampAndEventStatus(this);
		}
	}
	public void ContactSync(){
		if(isContactSync){
			ContactSyncBL contactSyncBL = new ContactSyncBL(this);
			contactSyncBL.getCurrentTimeStampAndContactStatus(this);
		}
	}
	@Override
	public void onDataRetreived(BLData blData) {
		
		if(blData.dataName == BLMethods.CalendatSync){
			
			if(blData.data.equals("complete")){
				 ContactSync();
			}
		}else{
			blData.getMethodName();
		}
	}

	@Override
	public void onDataRetreivalFailed(BLError blError) {

	}

}
