/*
 * Runs the sync settings screen, where the user picks which data types to sync and starts or stops
 * syncing. initialize inflates the layout and finds the views. It attaches the toggle listeners,
 * then restores toggle and progress-bar state from two saved lists: "sync_pref" for contacts,
 * calendars and SMS, and "sync_pref_media" for images, audio, video and documents. It also reads
 * the static SyncServices.syncDao list of the run in progress. Each toggle's state lives in its
 * icon's tag ("open" or "close"). The Start button reads those tags to rebuild "sync_pref" and
 * schedule a repeating broadcast to AutoSyncReciever, while the media toggles start SyncServices
 * directly. While the screen is resumed, sync start, stop and storage-full broadcasts update the
 * progress bars, and a storage-size request enables or disables the media toggles.
 */
package com.gardania.mail2world;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.StorageSpaceDO;
import com.gardania.mail2world.dao.SyncDao;
import com.gardania.mail2world.util.FileUtils;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.Tools;

import java.util.Calendar;

/**
 * Implements DataListener so the storage-size request sent from getSyncStorageSpace reports back
 * through onDataRetreived and onDataRetreivalFailed at the end of this class.
 */
public class SyncSettingsActivity extends BaseActivity implements DataListener{

	/**
	 * Holds the "result" extra of the launching intent, read in showDownloadErrorPopup; it stays
	 * empty when the intent has no extras.
	 */
	private String strResult = "";
	private String strMessage = null;
	/**
	 * Set only by the storage-full broadcast and never cleared in this class, so once true,
	 * enableFileSyncUI returns early for the rest of this activity's life and the media toggles
	 * stay disabled.
	 */
	private boolean isStorageFull = false;

	private Button btnStartSynchronization, btnCancelSync,btnCopy ;

	private TextView tvsync_setting, tvCheckDesktopSignature, tvSynchronize3g,
			tvContacts, tvCalendars, tvMailNotes, tvReminders, tvMessages,
			tvSynchronizeWiFi, tvImagesSync, tvAudio, tvVideos, tvDocuments,tvSms;

	/**
	 * Each check icon's tag is the toggle's real state: the click listeners flip it and the Start
	 * button and validateData read it. The on/off drawable and the paired green/red alert dot only
	 * mirror it.
	 */
	private ImageView ivContactCheck, ivContactsAlert, ivCalendarsAlert,ivSMSAlert,ivSMSCheck,
			ivCalendarsCheck, ivMailAlert, ivMailCheck, ivRemindersAlert,
			ivRemindersCheck, ivMessagesAlert, ivMessagesCheck,
			ivSynchronizeWiFi, ivImagesAlert, ivImagesCheck, ivAudioAlert,
			ivAudioCheck, ivVideosAlert, ivVideosCheck, ivDocumentsAlert,
			ivDocumentsCheck;
	/**
	 * A visible progress bar marks a type as currently syncing; the PIM toggles and the Start
	 * button both skip any type whose bar is showing.
	 */
	private ProgressBar pbCalendar, pbContact, pbImages, pbSMS, pbAudio,
			pbVideo, pbDocument;

	private LinearLayout llSettings, llFileSync,llMobilePIMSync;

	/**
	 * Clicks are handled by the listeners attached in initialize and onClickListener, so this
	 * override does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initialize() {
		// Inflated first because every lookup in initializeControls searches inside llSettings;
		// the layout fills llMiddle, which the base activity provides.
		llSettings = (LinearLayout) inflater.inflate(R.layout.settings_new,
				null);
		llMiddle.addView(llSettings, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Must run before the listeners below are attached, since it is what assigns
		// btnStartSynchronization, btnCancelSync and btnCopy.
		initializeControls();

		btnStartSynchronization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//Store status of sync
				Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, true);

				if (NetworkUtility.isNetworkConnected(SyncSettingsActivity.this)) {

					SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
							SyncSettingsActivity.this,
							"sync_pref");
					// A PIM type is updated only while its progress bar is hidden, so a type that
					// is mid-sync keeps its list entry whatever its toggle shows. For example,
					// with contacts open and not yet listed, CONTACT_SYNC is added and its bar
					// shown; with contacts closed, any entry is removed.
					if (pbContact.getVisibility() == View.GONE) {
						if (ivContactCheck.getTag().toString()
								.equalsIgnoreCase("open")) {

							// The contains check keeps the list free of duplicates when Start is
							// pressed more than once.
							if(!syncDao.arr.contains(SyncServices.CONTACT_SYNC)){
								pbContact.setVisibility(View.VISIBLE);
								syncDao.arr.add(SyncServices.CONTACT_SYNC);
							}
						} else{
							syncDao.arr.remove(SyncServices.CONTACT_SYNC);
						}
						// Saving after each type keeps "sync_pref" in step with syncDao; the later
						// blocks save the same object again with their own changes.
						Mail2WorldPrefrences.saveSyncPreference(
								SyncSettingsActivity.this,
								"sync_pref", syncDao);
					}
					if (pbCalendar.getVisibility() == View.GONE) {
						if (ivCalendarsCheck.getTag().toString()
								.equalsIgnoreCase("open")) {

							if(!syncDao.arr.contains(SyncServices.CALENDAR_SYNC)){
								pbCalendar.setVisibility(View.VISIBLE);
								syncDao.arr.add(SyncServices.CALENDAR_SYNC);
							}
						} else{
							syncDao.arr.remove(SyncServices.CALENDAR_SYNC);
						}
						Mail2WorldPrefrences.saveSyncPreference(
								SyncSettingsActivity.this,
								"sync_pref", syncDao);
					}
					if (pbSMS.getVisibility() == View.GONE) {
						if (ivSMSCheck.getTag().toString()
								.equalsIgnoreCase("open")) {

							// The one SMS toggle controls two keys: opening it adds both SMS_SYNC
							// and MMS_SYNC, and closing it removes both.
							if(!syncDao.arr.contains(SyncServices.SMS_SYNC)){
								pbSMS.setVisibility(View.VISIBLE);
								syncDao.arr.add(SyncServices.SMS_SYNC);
								syncDao.arr.add(SyncServices.MMS_SYNC);
							}

						} else{
							syncDao.arr.remove(SyncServices.SMS_SYNC);
							syncDao.arr.remove(SyncServices.MMS_SYNC);
						}
						Mail2WorldPrefrences.saveSyncPreference(
								SyncSettingsActivity.this,
								"sync_pref", syncDao);
					}

					// validateData is true when any of the seven sync toggles, PIM or media, is
					// open. The alarm is scheduled only when SyncServices.syncDao is null or
					// empty, meaning no run is in progress; otherwise only the saved preferences
					// change.
					if (validateData()) {
						if (SyncServices.syncDao == null
								|| SyncServices.syncDao.arr.size() == 0){
							// Schedule the auto sync every 12 hours, starting now
							Intent intent = new Intent(getBaseContext(), AutoSyncReciever.class);
							intent.putExtra("sync", "auto");
							// Request code 100 with no flags names this PendingIntent. Rebuilding
							// it with the same code and receiver class matches the earlier one, so
							// setRepeating replaces any alarm already set for it rather than
							// adding a second.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 100, intent, 0);
							Calendar c = Calendar.getInstance();
						  
							AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
							// 43200000 ms is 12 × 60 × 60 × 1000. RTC_WAKEUP measures wall-clock
							// time and wakes the device when the alarm is due.
							alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),43200000L,pendingIntent);
						}

					}

				} else {
					// Offline, nothing in the PIM lists is changed or scheduled; only this toast
					// appears.
					Toast.makeText(
							SyncSettingsActivity.this,
							getResources()
									.getString(R.string.reqire_net_con),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		btnCancelSync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets both saved lists, the static running list and every toggle to off before
				// stopping SyncServices, so a later Start or resume finds no type selected.
				disableAllEnabledSyncButtonsAndSettings();

				Intent intentSync = new Intent(context,
						SyncServices.class);
				stopService(intentSync);
				
				//Store status of sync
				Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, false);
			}
		});
		
		
		btnCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					  // Copies the app's database file at this fixed path through
					  // FileUtils.CopyStream. The button is hidden in initializeControls, so this
					  // runs only if it is made visible again. Any exception is reported through
					  // Tools.errorReport and printed, not rethrown.
					  FileUtils.CopyStream("/data/data/com.gardania.infinitum/databases/mail2world.db");
				}
				catch (Exception e) {
					Tools.errorReport(e, Constants.IN_APP_EXCEPTION,getClass().getSimpleName(),"btnCopy.setOnClickListener");
					e.printStackTrace();
				}
				
			}
		});

	}
	
	/**
	 * Sends the storage-size request. The reply arrives in onDataRetreived as
	 * BLMethods.STORAGE_SIZE, or in onDataRetreivalFailed; both decide whether the media toggles
	 * are usable.
	 */
	private void getSyncStorageSpace()
	{
		LoginBL bl = new LoginBL(this);
		bl.getStorageSize(this, this);
	}

	/**
	 * Looks up every view and attaches the toggle listeners. It then restores toggle and progress
	 * state from saved preferences and from the running sync, and finally applies the two feature
	 * flags and any download error passed in the launching intent.
	 */
	private void initializeControls() {
		// TextView
		tvsync_setting = (TextView) llSettings.findViewById(R.id.tvsync_setting);
		tvCheckDesktopSignature = (TextView) llSettings.findViewById(R.id.tvCheckDesktopSignature);
		tvSynchronize3g = (TextView) llSettings.findViewById(R.id.tvSynchronize3g);
		tvContacts = (TextView) llSettings.findViewById(R.id.tvContacts);
		tvCalendars = (TextView) llSettings.findViewById(R.id.tvCalendars);
		tvMailNotes = (TextView) llSettings.findViewById(R.id.tvMailNotes);
		tvReminders = (TextView) llSettings.findViewById(R.id.tvReminders);
		tvMessages = (TextView) llSettings.findViewById(R.id.tvMessages);
		tvSynchronizeWiFi = (TextView) llSettings.findViewById(R.id.tvSynchronizeWiFi);
		tvImagesSync = (TextView) llSettings.findViewById(R.id.tvImagesSync);
		tvAudio = (TextView) llSettings.findViewById(R.id.tvAudio);
		tvVideos = (TextView) llSettings.findViewById(R.id.tvVideos);
		tvDocuments = (TextView) llSettings.findViewById(R.id.tvDocuments);
		tvSms = (TextView) llSettings.findViewById(R.id.tvSms);

		// Button
		btnStartSynchronization = (Button) llSettings.findViewById(R.id.btnStartSynchronization);

		// Image View
		ivContactsAlert = (ImageView) llSettings.findViewById(R.id.ivContactsAlert);
		ivContactCheck = (ImageView) llSettings.findViewById(R.id.ivContactCheck);

		ivCalendarsAlert = (ImageView) llSettings.findViewById(R.id.ivCalendarsAlert);
		ivCalendarsCheck = (ImageView) llSettings.findViewById(R.id.ivCalendarsCheck);

		ivMailAlert = (ImageView) llSettings.findViewById(R.id.ivMailAlert);
		ivMailCheck = (ImageView) llSettings.findViewById(R.id.ivMailCheck);

		ivRemindersAlert = (ImageView) llSettings.findViewById(R.id.ivRemindersAlert);
		ivRemindersCheck = (ImageView) llSettings.findViewById(R.id.ivRemindersCheck);

		ivMessagesAlert = (ImageView) llSettings.findViewById(R.id.ivMessagesAlert);
		ivMessagesCheck = (ImageView) llSettings.findViewById(R.id.ivMessagesCheck);

		ivSynchronizeWiFi = (ImageView) llSettings.findViewById(R.id.ivSynchronizeWiFi);

		ivImagesAlert = (ImageView) llSettings.findViewById(R.id.ivImagesAlert);
		ivImagesCheck = (ImageView) llSettings.findViewById(R.id.ivImagesCheck);

		ivAudioAlert = (ImageView) llSettings.findViewById(R.id.ivAudioAlert);
		ivAudioCheck = (ImageView) llSettings.findViewById(R.id.ivAudioCheck);
		ivVideosAlert = (ImageView) llSettings.findViewById(R.id.ivVideosAlert);
		ivVideosCheck = (ImageView) llSettings.findViewById(R.id.ivVideosCheck);
		ivDocumentsAlert = (ImageView) llSettings.findViewById(R.id.ivDocumentsAlert);
		ivDocumentsCheck = (ImageView) llSettings.findViewById(R.id.ivDocumentsCheck);

		//Sms Or MMS
		ivSMSAlert = (ImageView) llSettings.findViewById(R.id.ivSMSAlert);
		ivSMSCheck = (ImageView) llSettings.findViewById(R.id.ivSMSCheck);

		// Progress Bar
		pbCalendar = (ProgressBar) llSettings.findViewById(R.id.pbCalendar);
		pbContact = (ProgressBar) llSettings.findViewById(R.id.pbContact);
		pbImages = (ProgressBar) llSettings.findViewById(R.id.pbImages);
		pbSMS = (ProgressBar) llSettings.findViewById(R.id.pbSMS);
		pbAudio = (ProgressBar) llSettings.findViewById(R.id.pbAudio);
		pbVideo = (ProgressBar) llSettings.findViewById(R.id.pbVideo);
		pbDocument = (ProgressBar) llSettings.findViewById(R.id.pbDocument);

		// Linear Layout
		llFileSync = (LinearLayout) llSettings.findViewById(R.id.llFileSync);
		llMobilePIMSync = (LinearLayout) llSettings.findViewById(R.id.llMobilePIMSync);

		// Setting Fonts
		tvsync_setting.setTypeface(Constants.ROBOTO_Bold);
		tvCheckDesktopSignature.setTypeface(Constants.ROBOTO);
		tvSynchronize3g.setTypeface(Constants.ROBOTO);
		tvContacts.setTypeface(Constants.ROBOTO);
		tvCalendars.setTypeface(Constants.ROBOTO);
		tvSms.setTypeface(Constants.ROBOTO);
		tvMailNotes.setTypeface(Constants.ROBOTO);
		tvReminders.setTypeface(Constants.ROBOTO);
		tvMessages.setTypeface(Constants.ROBOTO);
		tvSynchronizeWiFi.setTypeface(Constants.ROBOTO);
		tvImagesSync.setTypeface(Constants.ROBOTO);
		tvAudio.setTypeface(Constants.ROBOTO);
		tvVideos.setTypeface(Constants.ROBOTO);
		tvDocuments.setTypeface(Constants.ROBOTO);

		//Load Sync Status Button
		btnCancelSync = (Button) llSettings.findViewById(R.id.btnCancelSync);
		btnCopy = (Button) llSettings.findViewById(R.id.btnCopy);
		
		btnCopy.setVisibility(View.GONE);

		// Runs before the restore loops below because it sets every check tag to "close"; the
		// loops then set "open" for saved types, and in the reverse order the saved choices would
		// be wiped. It also makes sure each tag is non-null before validateData calls toString on
		// it.
		onClickListener();

		// Each saved key turns on at most one PIM toggle, chosen by substring match in the order
		// contact, calendar, SMS. Keys matching none of the three are ignored.
		SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(SyncSettingsActivity.this, "sync_pref");
		for (String strKey : syncDao.arr) {
            if(strKey.contains(SyncServices.CONTACT_SYNC) != false){
            	ivContactCheck.setBackgroundResource(R.drawable.on);
    			ivContactCheck.setTag("open");
    			ivContactsAlert.setBackgroundResource(R.drawable.green_dot);
            }
            else if(strKey.contains(SyncServices.CALENDAR_SYNC)){
            	ivCalendarsCheck.setBackgroundResource(R.drawable.on);
            	ivCalendarsCheck.setTag("open");
            	ivCalendarsAlert.setBackgroundResource(R.drawable.green_dot);
            }
            else if(strKey.contains(SyncServices.SMS_SYNC)){
             	ivSMSCheck.setBackgroundResource(R.drawable.on);
             	ivSMSCheck.setTag("open");
             	ivSMSAlert.setBackgroundResource(R.drawable.green_dot);
            }
		}
		
		// Types in the static list of the run in progress get their progress bars shown, which
		// also blocks their toggles until a stop broadcast hides the bar.
		if (SyncServices.syncDao != null) {
			for (String strKey : SyncServices.syncDao.arr) {
                if(strKey.contains(SyncServices.CONTACT_SYNC) != false){
                	pbContact.setVisibility(View.VISIBLE);
                }
                else if(strKey.contains(SyncServices.CALENDAR_SYNC)){
                	pbCalendar.setVisibility(View.VISIBLE);
                }
                else if(strKey.contains(SyncServices.SMS_SYNC)){
                	pbSMS.setVisibility(View.VISIBLE);
                }
			}
		}
		
		//Set visiblity of Layout based on the stored sync settings
		if (Mail2WorldPrefrences
				.getKeyValueBoolean(SyncSettingsActivity.this,
						"mobile_file_sync", false)) {
			llFileSync.setVisibility(View.VISIBLE);
			
		} else {
			ivContactCheck.setClickable(false);
			ivContactCheck.setEnabled(false);
			ivCalendarsCheck.setClickable(false);
			ivCalendarsCheck.setEnabled(false);
			ivSMSCheck.setClickable(false);
			ivSMSCheck.setEnabled(false);
			strMessage = getString(R.string.mobile_pim);
		}
		// A true "mobile_pim_sync" flag shows llMobilePIMSync; a false one greys out the media
		// toggles. enableFileSyncUI checks the same flag, so a later storage reply cannot
		// re-enable them.
		if (Mail2WorldPrefrences.getKeyValueBoolean(
				SyncSettingsActivity.this,
				"mobile_pim_sync", false)) {
			llMobilePIMSync.setVisibility(View.VISIBLE);
		} else {
			disableFileSyncUI();
			strMessage = getString(R.string.no_file_sync);
		}
		// resetSyncControls runs last and redraws the media toggles from "sync_pref_media". This
		// overwrites the off look that disableFileSyncUI may have drawn, but leaves those icons
		// disabled.
		showDownloadErrorPopup();
		resetSyncControls();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Registered only between onResume and onPause, so it updates the bars only while this screen
	 * is in the foreground. The "sync_name" extra picks the row: "contact", "calendar" or "sms",
	 * compared case-insensitively. On a start broadcast, any other or missing name changes
	 * nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					Constants.ACTION_SYNC_START)) {
				if (intent.getExtras() != null) {
					String strImagePath = intent.getExtras().getString(
							"sync_name");
					if (strImagePath != null
							&& !strImagePath.equalsIgnoreCase("")) {
						if (strImagePath
								.equalsIgnoreCase("contact")) {
							pbContact.setVisibility(View.VISIBLE);
						} else if (strImagePath
								.equalsIgnoreCase("calendar")) {
							pbCalendar.setVisibility(View.VISIBLE);
						} else if (strImagePath
								.equalsIgnoreCase("sms")) {
							pbSMS.setVisibility(View.VISIBLE);
						}
					}
				}

			} 
			else if (intent.getAction().equalsIgnoreCase(
					Constants.ACTION_SYNC_STOP)) {
				if (intent.getExtras() != null) {
					String strImagePath = intent.getExtras().getString(
							"sync_name");
					if (strImagePath != null
							&& !strImagePath.equalsIgnoreCase("")) {
						if (strImagePath
								.equalsIgnoreCase("contact")) {
							pbContact.setVisibility(View.GONE);
						} else if (strImagePath
								.equalsIgnoreCase("calendar")) {
							pbCalendar.setVisibility(View.GONE);
						} else if (strImagePath
								.equalsIgnoreCase("sms")) {
							pbSMS.setVisibility(View.GONE);
						} 
						else if (strImagePath
								.equalsIgnoreCase(SyncServices.IMAGE_SYNC)) {
							
						}
						// Runs after any non-empty stop name, including one matching no row, so
						// the media icons and bars follow whatever "sync_pref_media" holds at the
						// moment of the stop.
						resetSyncControls();
					}
				}
			}
			else if (intent.getAction().equalsIgnoreCase(
					"com.gardania.mail2world.ACTION.STORAGE_FULL")) {	
					// Latches the flag that enableFileSyncUI checks, and greys out the four media
					// toggles at once.
					isStorageFull = true;
					disableFileSyncUI();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Asked on every resume, so quota changes since the last visit decide again whether the
		// media toggles are enabled.
		getSyncStorageSpace();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_SYNC_START);
		intentFilter.addAction(Constants.ACTION_SYNC_STOP);
		intentFilter.addAction("com.gardania.mail2world.ACTION.STORAGE_FULL");	
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registerReceiver call in onResume; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Draws the four media toggles as off with red dots and makes them unclickable. It does not
	 * change their tags, the saved lists or the progress bars.
	 */
	private void disableFileSyncUI() {
		ivImagesAlert.setBackgroundResource(R.drawable.red_dot);
		ivImagesCheck.setBackgroundResource(R.drawable.off);
		ivImagesCheck.setClickable(false);
		ivImagesCheck.setEnabled(false);

		ivVideosAlert.setBackgroundResource(R.drawable.red_dot);
		ivVideosCheck.setBackgroundResource(R.drawable.off);
		ivVideosCheck.setClickable(false);
		ivVideosCheck.setEnabled(false);

		ivDocumentsAlert.setBackgroundResource(R.drawable.red_dot);
		ivDocumentsCheck.setBackgroundResource(R.drawable.off);
		ivDocumentsCheck.setClickable(false);
		ivDocumentsCheck.setEnabled(false);

		ivAudioAlert.setBackgroundResource(R.drawable.red_dot);
		ivAudioCheck.setBackgroundResource(R.drawable.off);
		ivAudioCheck.setClickable(false);
		ivAudioCheck.setEnabled(false);
	}
	
	/**
	 * Only restores clickability; the on/off drawables stay as resetSyncControls or
	 * disableFileSyncUI last left them. Returns without change when storage has been reported full
	 * or the "mobile_pim_sync" flag is false.
	 */
	private void enableFileSyncUI() {
		if (isStorageFull || !Mail2WorldPrefrences.getKeyValueBoolean(
				SyncSettingsActivity.this, "mobile_pim_sync", false))
			return;
		ivImagesCheck.setClickable(true);
		ivImagesCheck.setEnabled(true);

		ivVideosCheck.setClickable(true);
		ivVideosCheck.setEnabled(true);

		ivDocumentsCheck.setClickable(true);
		ivDocumentsCheck.setEnabled(true);

		ivAudioCheck.setClickable(true);
		ivAudioCheck.setEnabled(true);
	}
	
	private void disableAllEnabledSyncButtonsAndSettings() {
		// The static list is cleared and dropped only when it holds entries; an empty one is left
		// in place.
		if (SyncServices.syncDao != null
				&& SyncServices.syncDao.arr != null
				&& SyncServices.syncDao.arr.size() > 0) {
			SyncServices.syncDao.arr.clear();
			SyncServices.syncDao = null;
		}
		// Both preference keys get a fresh SyncDao, so the next read of either returns an empty
		// list.
		Mail2WorldPrefrences.saveSyncPreference(this, "sync_pref", new SyncDao());
        Mail2WorldPrefrences.saveSyncPreference(this, "sync_pref_media", new SyncDao());
        
		ivImagesCheck.setTag("close");
		pbImages.setVisibility(View.GONE);
		ivImagesAlert.setBackgroundResource(R.drawable.red_dot);
		ivImagesCheck.setBackgroundResource(R.drawable.off);
		
		
		ivVideosCheck.setTag("close");
		pbVideo.setVisibility(View.GONE);
		ivVideosAlert.setBackgroundResource(R.drawable.red_dot);
		ivVideosCheck.setBackgroundResource(R.drawable.off);
		
		ivDocumentsCheck.setTag("close");
		pbDocument.setVisibility(View.GONE);
		pbAudio.setVisibility(View.GONE);
		ivDocumentsAlert.setBackgroundResource(R.drawable.red_dot);
		ivDocumentsCheck.setBackgroundResource(R.drawable.off);
		

		ivContactCheck.setTag("close");
		pbContact.setVisibility(View.GONE);
		ivContactsAlert.setBackgroundResource(R.drawable.red_dot);
		ivContactCheck.setBackgroundResource(R.drawable.off);
		
		ivCalendarsCheck.setTag("close");
		pbCalendar.setVisibility(View.GONE);
		ivCalendarsAlert.setBackgroundResource(R.drawable.red_dot);
		ivCalendarsCheck.setBackgroundResource(R.drawable.off);
		
		ivSMSCheck.setTag("close");
		pbSMS.setVisibility(View.GONE);
		ivSMSAlert.setBackgroundResource(R.drawable.red_dot);
		ivSMSCheck.setBackgroundResource(R.drawable.off);
	}

	/**
	 * Sets every toggle to "close" and attaches its listener. The PIM toggles only flip locally
	 * and wait for the Start button; the media toggles start their sync at once.
	 */
	private void onClickListener() {
		ivContactCheck.setTag("close");
		ivContactCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click while this type's progress bar is visible is ignored, so the toggle
				// cannot change during that sync; the calendar and SMS listeners below follow the
				// same rule.
				if (pbContact.getVisibility() == View.GONE) {
					if (v.getTag().toString()
							.equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v).setBackgroundResource(R.drawable.on);
						ivContactsAlert
								.setBackgroundResource(R.drawable.green_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v).setBackgroundResource(R.drawable.off);
						ivContactsAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}
			}
		});
		ivCalendarsCheck.setTag("close");
		ivCalendarsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pbCalendar.getVisibility() == View.GONE) {
					if (v.getTag().toString()
							.equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v).setBackgroundResource(R.drawable.on);
						ivCalendarsAlert
								.setBackgroundResource(R.drawable.green_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v).setBackgroundResource(R.drawable.off);
						ivCalendarsAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}
			}
		});
		
		ivSMSCheck.setTag("close");
		ivSMSCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pbSMS.getVisibility() == View.GONE) {
					if (v.getTag().toString()
							.equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v).setBackgroundResource(R.drawable.on);
						ivSMSAlert
								.setBackgroundResource(R.drawable.green_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v).setBackgroundResource(R.drawable.off);
						ivSMSAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}
			}
		});

		ivMailCheck.setTag("close");
		ivMailCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mail, reminders and messages toggles only change their own icons; neither
				// validateData nor the Start button reads their tags.
				if (v.getTag().toString()
						.equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v).setBackgroundResource(R.drawable.on);
					ivMailAlert.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v).setBackgroundResource(R.drawable.off);
					ivMailAlert.setBackgroundResource(R.drawable.red_dot);
				}
			}
		});
		ivRemindersCheck.setTag("close");
		ivRemindersCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().toString()
						.equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v).setBackgroundResource(R.drawable.on);
					ivRemindersAlert
							.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v).setBackgroundResource(R.drawable.off);
					ivRemindersAlert.setBackgroundResource(R.drawable.red_dot);
				}
			}
		});
		ivMessagesCheck.setTag("close");
		ivMessagesCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().toString()
						.equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v).setBackgroundResource(R.drawable.on);
					ivMessagesAlert
							.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v).setBackgroundResource(R.drawable.off);
					ivMessagesAlert.setBackgroundResource(R.drawable.red_dot);
				}
			}
		});
		ivImagesCheck.setTag("close");
		ivImagesCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a connection before anything changes; offline, only the network toast is
				// shown.
				if (NetworkUtility.isNetworkConnected(SyncSettingsActivity.this)) {

					SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
							SyncSettingsActivity.this,
							"sync_pref_media");
					// A type already in "sync_pref_media" counts as running, so the click only
					// shows the running toast. Otherwise a closed toggle opens, adds IMAGE_SYNC,
					// shows the bar and starts SyncServices with "isImage" true. An open toggle
					// just closes locally, leaving the list and the service alone.
					if (syncDao != null
							&& !syncDao.arr.contains(SyncServices.IMAGE_SYNC)) {
						if (v.getTag().toString()
								.equalsIgnoreCase("close")) {
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, true);
							
							((ImageView) v).setTag("open");
							((ImageView) v)
									.setBackgroundResource(R.drawable.on);
							ivImagesAlert
									.setBackgroundResource(R.drawable.green_dot);

							// Saved before startService, so resetSyncControls, which runs on stop
							// broadcasts, already sees the image entry.
							syncDao.arr.add(SyncServices.IMAGE_SYNC);
							Mail2WorldPrefrences.saveSyncPreference(
									SyncSettingsActivity.this,
									"sync_pref_media",
									syncDao);

							pbImages.setVisibility(View.VISIBLE);

							Intent intentSync = new Intent(
									SyncSettingsActivity.this,
									SyncServices.class);
							intentSync.putExtra("isImage", true);

							startService(intentSync);
						} else {
							
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, false);
							
							((ImageView) v).setTag("close");
							((ImageView) v)
									.setBackgroundResource(R.drawable.off);
							ivImagesAlert
									.setBackgroundResource(R.drawable.red_dot);
						}
					} else {
						Toast.makeText(
								SyncSettingsActivity.this,
								getResources()
										.getString(R.string.image_sync_running),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(
							SyncSettingsActivity.this,
							getResources()
									.getString(R.string.reqire_net_con),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ivAudioCheck.setTag("close");
		ivAudioCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkConnected(SyncSettingsActivity.this)) {

					SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
							SyncSettingsActivity.this,
							"sync_pref_media");
					// Same flow as the images toggle, keyed by AUDIO_SYNC with the "isAudio"
					// extra.
					if (syncDao != null
							&& !syncDao.arr
									.contains(SyncServices.AUDIO_SYNC)) {
						if (v.getTag().toString()
								.equalsIgnoreCase("close")) {
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, true);
							
							((ImageView) v).setTag("open");
							((ImageView) v)
									.setBackgroundResource(R.drawable.on);
							ivAudioAlert
									.setBackgroundResource(R.drawable.green_dot);

							syncDao.arr.add(SyncServices.AUDIO_SYNC);
							Mail2WorldPrefrences.saveSyncPreference(
									SyncSettingsActivity.this,
									"sync_pref_media",
									syncDao);

							pbAudio.setVisibility(View.VISIBLE);

							Intent intentSync = new Intent(
									SyncSettingsActivity.this,
									SyncServices.class);
							intentSync.putExtra("isAudio", true);

							startService(intentSync);
						} else {
							
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, false);
							
							((ImageView) v).setTag("close");
							((ImageView) v)
									.setBackgroundResource(R.drawable.off);
							ivAudioAlert
									.setBackgroundResource(R.drawable.red_dot);
						}
					} else {
						Toast.makeText(
								SyncSettingsActivity.this,
								getResources()
										.getString(R.string.audio_syn_running),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							SyncSettingsActivity.this,
							getResources()
									.getString(R.string.reqire_net_con),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		ivVideosCheck.setTag("close");
		ivVideosCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetworkUtility.isNetworkConnected(SyncSettingsActivity.this)) {

					SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
							SyncSettingsActivity.this,
							"sync_pref_media");
					// Same flow as the images toggle, keyed by VIDEO_SYNC with the "isVideo"
					// extra.
					if (syncDao != null
							&& !syncDao.arr
									.contains(SyncServices.VIDEO_SYNC)) {
						if (v.getTag().toString()
								.equalsIgnoreCase("close")) {
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, true);
							
							((ImageView) v).setTag("open");
							((ImageView) v)
									.setBackgroundResource(R.drawable.on);
							ivVideosAlert
									.setBackgroundResource(R.drawable.green_dot);

							syncDao.arr.add(SyncServices.VIDEO_SYNC);
							Mail2WorldPrefrences.saveSyncPreference(
									SyncSettingsActivity.this,
									"sync_pref_media",
									syncDao);

							pbVideo.setVisibility(View.VISIBLE);

							Intent intentSync = new Intent(
									SyncSettingsActivity.this,
									SyncServices.class);
							intentSync.putExtra("isVideo", true);

							startService(intentSync);
						} else {
							
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, false);
							
							((ImageView) v).setTag("close");
							((ImageView) v)
									.setBackgroundResource(R.drawable.off);
							ivVideosAlert
									.setBackgroundResource(R.drawable.red_dot);
						}
					} else {
						Toast.makeText(
								SyncSettingsActivity.this,
								getResources()
										.getString(R.string.video_sync_running),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							SyncSettingsActivity.this,
							getResources()
									.getString(R.string.reqire_net_con),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		ivDocumentsCheck.setTag("close");
		ivDocumentsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetworkUtility.isNetworkConnected(SyncSettingsActivity.this)) {

					SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
							SyncSettingsActivity.this,
							"sync_pref_media");
					// Same flow as the images toggle, keyed by DOC_SYNC with the "isDocument"
					// extra.
					if (syncDao != null
							&& !syncDao.arr
									.contains(SyncServices.DOC_SYNC)) {
						if (v.getTag().toString()
								.equalsIgnoreCase("close")) {
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, true);
							
							((ImageView) v).setTag("open");
							((ImageView) v)
									.setBackgroundResource(R.drawable.on);
							ivDocumentsAlert
									.setBackgroundResource(R.drawable.green_dot);

							syncDao.arr.add(SyncServices.DOC_SYNC);
							Mail2WorldPrefrences.saveSyncPreference(
									SyncSettingsActivity.this,
									"sync_pref_media",
									syncDao);

							pbDocument.setVisibility(View.VISIBLE);

							Intent intentSync = new Intent(
									SyncSettingsActivity.this,
									SyncServices.class);
							intentSync.putExtra("isDocument", true);

							startService(intentSync);
						} else {
							
							//Store status of sync
							Mail2WorldPrefrences.storeSyncStatus(SyncSettingsActivity.this, false);
							
							((ImageView) v).setTag("close");
							((ImageView) v)
									.setBackgroundResource(R.drawable.off);
							ivDocumentsAlert
									.setBackgroundResource(R.drawable.red_dot);
						}
					} else {
						Toast.makeText(
								SyncSettingsActivity.this,
								getResources()
										.getString(
												R.string.document_sync_running),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							SyncSettingsActivity.this,
							getResources()
									.getString(R.string.reqire_net_con),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * True when at least one of contacts, calendars, images, audio, videos, documents or SMS is
	 * tagged "open"; the three local-only toggles are not counted.
	 */
	private boolean validateData() {
		if (ivContactCheck.getTag().toString()
				.equalsIgnoreCase("open")
				|| ivCalendarsCheck.getTag().toString()
						.equalsIgnoreCase("open")
				|| ivImagesCheck.getTag().toString()
						.equalsIgnoreCase("open")
				|| ivAudioCheck.getTag().toString()
						.equalsIgnoreCase("open")
				|| ivVideosCheck.getTag().toString()
						.equalsIgnoreCase("open")
				|| ivDocumentsCheck.getTag().toString()
						.equalsIgnoreCase("open")|| ivSMSCheck.getTag().toString()
						.equalsIgnoreCase("open")		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds an error message from the "result" extra. Everything from the last comma on is
	 * dropped, so "images,videos," becomes "images,videos" and "images" stays as it is. The text
	 * is then framed by the unable_to_download and insuff_storage strings, with spaces between.
	 */
	private void showDownloadErrorPopup(){
		if(getIntent().getExtras()!=null){
			strResult = getIntent().getExtras().getString("result");
			if(strResult != null && !strResult.equalsIgnoreCase("")){
				String strMessage1 = strResult;
				strMessage1 = (strMessage1.contains(",") ? strMessage1.substring(0, strMessage1.lastIndexOf(",")) : strMessage1);
				strMessage1 = getString(R.string.unable_to_download) + " " + strMessage1 + " " + getResources().getString(R.string.insuff_storage);
				
				showAlertDialog(getString(R.string.app_name),strMessage1, getString(R.string.ok),
					null, false, null, null);
			}
		}
	}

	/**
	 * Redraws the four media toggles from "sync_pref_media". A listed type gets its bar, on icon,
	 * green dot and "open" tag; an unlisted one gets a hidden bar, off icon, red dot and "close"
	 * tag. A null list leaves everything unchanged, and clickability is never touched here.
	 */
	private void resetSyncControls(){
		SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(SyncSettingsActivity.this, "sync_pref_media");
		if(syncDao!=null){
			if(syncDao.arr.contains(SyncServices.IMAGE_SYNC)){
				pbImages.setVisibility(View.VISIBLE);
				ivImagesCheck.setBackgroundResource(R.drawable.on);
				ivImagesCheck.setTag("open");
				ivImagesAlert.setBackgroundResource(R.drawable.green_dot);
			}
			else{
				pbImages.setVisibility(View.GONE);
				ivImagesCheck.setBackgroundResource(R.drawable.off);
				ivImagesCheck.setTag("close");
				ivImagesAlert.setBackgroundResource(R.drawable.red_dot);
			}
			
			if(syncDao.arr.contains(SyncServices.AUDIO_SYNC)){
				pbAudio.setVisibility(View.VISIBLE);
				ivAudioCheck.setBackgroundResource(R.drawable.on);
				ivAudioCheck.setTag("open");
				ivAudioAlert.setBackgroundResource(R.drawable.green_dot);
			}
			else{
				pbAudio.setVisibility(View.GONE);
				ivAudioCheck.setBackgroundResource(R.drawable.off);
				ivAudioCheck.setTag("close");
				ivAudioAlert.setBackgroundResource(R.drawable.red_dot);
			}
			
			if(syncDao.arr.contains(SyncServices.VIDEO_SYNC)){
				pbVideo.setVisibility(View.VISIBLE);
				ivVideosCheck.setBackgroundResource(R.drawable.on);
				ivVideosCheck.setTag("open");
				ivVideosAlert.setBackgroundResource(R.drawable.green_dot);
			}
			else{
				pbVideo.setVisibility(View.GONE);
				ivVideosCheck.setBackgroundResource(R.drawable.off);
				ivVideosCheck.setTag("close");
				ivVideosAlert.setBackgroundResource(R.drawable.red_dot);
			}
			
			if(syncDao.arr.contains(SyncServices.DOC_SYNC)){
				pbDocument.setVisibility(View.VISIBLE);
				ivDocumentsCheck.setBackgroundResource(R.drawable.on);
				ivDocumentsCheck.setTag("open");
				ivDocumentsAlert.setBackgroundResource(R.drawable.green_dot);
			}
			else{
				pbDocument.setVisibility(View.GONE);
				ivDocumentsCheck.setBackgroundResource(R.drawable.off);
				ivDocumentsCheck.setTag("close");
				ivDocumentsAlert.setBackgroundResource(R.drawable.red_dot);
			}
		}
	}
	


	@Override
	public void onDataRetreived(BLData data) {
		// Null data is ignored entirely. The base class sees the data first. A token expiry on any
		// call but LOGIN shows tokenExpMessage once, because isErrorOfToken stays true afterwards,
		// and that branch skips the storage handling.
		if (data != null) {
			super.onDataRetreived(data);
			// handle error
			if (data.getMethodName() != BLMethods.LOGIN
					&& data.isTokenExpire
					&& !this.isErrorOfToken) {
				this.isErrorOfToken = true;
				tokenExpMessage();
			} else if (data.getMethodName() == BLMethods.STORAGE_SIZE) {
				// A STORAGE_SIZE reply with no payload enables the media toggles, subject to
				// enableFileSyncUI's own checks.
				if (data.getData() != null) {
					final StorageSpaceDO size = (StorageSpaceDO) data.getData();
					// Posted to the UI thread because the view changes below must run there.
					SyncSettingsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Usage slightly above quota still enables: with fileQuota 100,
							// fileUsed 109 passes (109 < 110), while 110 disables.
							if (size.fileUsed < (size.fileQuota + 10))
								enableFileSyncUI();
							else
								disableFileSyncUI();
						}
					});

				} else
					enableFileSyncUI();
			}
		}
	}
	
	@Override
	public void onDataRetreivalFailed(BLError error) {
		// A failed request hides the loader and enables the media toggles, so a missing storage
		// answer does not lock them; enableFileSyncUI still honours isStorageFull and the
		// "mobile_pim_sync" flag.
		hideLoder();
		enableFileSyncUI();
	}
}
