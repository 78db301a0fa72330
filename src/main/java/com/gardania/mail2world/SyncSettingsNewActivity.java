/*
 * Shows the sync settings screen, where toggles choose whether contacts, calendar, SMS and media
 * items sync over WiFi only or over cellular and WiFi, and starts that sync. Each toggle keeps its
 * choice in its view tag, "open" or "close". The start buttons turn those tags into SyncDao lists
 * saved in preferences and set repeating alarms for the sync receivers. A visible progress bar
 * marks an item whose sync is running, and neither the toggles nor the list writers change such an
 * item. Broadcasts from the sync service, and a storage size lookup on each resume, keep the bars
 * and media toggles current.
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
 * The screen is placed inside the base activity's middle layout. As a DataListener it receives the
 * storage size result that onResume requests.
 */
public class SyncSettingsNewActivity extends BaseActivity implements
		DataListener {

	private TextView tvsync_setting, tvCheckDesktopSignature, tvSynchronize3g,
			tvContacts, tvCalendars, tvMailNotes, tvReminders, tvMessages,
			tvSynchronizeWiFi, tvImagesSync, tvAudio, tvVideos, tvDocuments,
			tvSms, tvSoloWiFi, tvWiFi_cel;

	private Button btnStartSynchronization, btnStartMediaSync,
			btnCancelSync, btnCopy;
	/**
	 * Each item has a Check toggle, whose tag holds its state, and an Alert dot that turns green
	 * or red with it. The WiFi-suffixed views form the WiFi-only column, and the others form the
	 * cellular-and-WiFi column.
	 */
	private ImageView ivContactsAlert, ivContactCheck, ivCalendarsAlert,
			ivCalendarsCheck, ivMailAlert, ivMailCheck, ivRemindersAlert,
			ivRemindersCheck, ivMessagesAlert, ivMessagesCheck,
			ivSynchronizeWiFi, ivImagesAlert, ivImagesCheck, ivAudioAlert,
			ivAudioCheck, ivVideosAlert, ivVideosCheck, ivDocumentsAlert,
			ivDocumentsCheck, ivSMSAlert, ivSMSCheck, ivContactsAlertWiFi,
			ivContactCheckWiFi, ivCalendarsAlertWifi, ivCalendarsCheckWifi,
			ivImagesAlertWiFi, ivImagesCheckWiFi, ivVideosAlertWiFi,
			ivVideosCheckWiFi, ivDocumentsAlertWiFi, ivDocumentsCheckWiFi;
	/**
	 * A visible bar means that item's sync is running. Every toggle listener and both list writers
	 * test for GONE before they touch the item.
	 */
	private ProgressBar pbCalendar, pbImages, pbAudio, pbVideo, pbSMS,
			pbContact, pbDocument;
	/**
	 * strResult takes the "result" extra in showDownloadErrorPopup. strMessage is set by the
	 * feature flag checks in initializeControls.
	 */
	private String strResult = "", strMessage = null;
	private LinearLayout llSettings, llMobilePIMSync, llFileSync;
	/**
	 * Set by the storage full broadcast. Nothing in this class sets it back to false, so from then
	 * on enableFileSyncUI returns early for this activity.
	 */
	private boolean isStorageFull = false;

	@Override
	public void initialize() {
		// Inflated without a parent and then added to fill llMiddle. Every findViewById call goes
		// through llSettings, so this must come before initializeControls.
		llSettings = (LinearLayout) inflater.inflate(R.layout.setting_new,
				null);
		llMiddle.addView(llSettings,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		// The listeners below refer to the buttons found here, so this call has to come first.
		initializeControls();

		btnStartSynchronization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sync status is stored as true before the WiFi and network checks, so it is
				// set even when the click ends in a toast or the WiFi dialog.
				Mail2WorldPrefrences.storeSyncStatus(SyncSettingsNewActivity.this, true);
				
				// Passes when neither WiFi-only contact nor calendar toggle is open, or when WiFi
				// is connected.
				if (validateWifiData()) {

					if (NetworkUtility.isNetworkConnected(SyncSettingsNewActivity.this)) {
						// This button writes only the contact, calendar and SMS lists. Media lists
						// are left as they were.
						checkNonMediaSync();
					} else {
						Toast.makeText(
								SyncSettingsNewActivity.this,
								getResources().getString(
										R.string.reqire_net_con), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// The "Wifi" tag is handed back to onButtonYesClick, which opens the system
					// WiFi picker when the positive button is pressed.
					showAlertDialog(
							getString(R.string.alert),
							getString(R.string.require_wifi_con),
							getString(R.string.settings),
							getString(R.string.cancel), false,
							"Wifi", null);

				}

			}
		});

		btnStartMediaSync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Mail2WorldPrefrences.storeSyncStatus(SyncSettingsNewActivity.this, true);
				
				// Both WiFi checks must pass. Because of the short-circuit, validateWifiData is
				// not called when a WiFi-only media toggle is open and WiFi is down.
				if (validateMediaWifiDAta() && validateWifiData()) {

					if (NetworkUtility.isNetworkConnected(SyncSettingsNewActivity.this)) {

						// The non-media lists are written first, then the media lists. Each writer
						// saves its own preference keys and may schedule its own alarm, so the two
						// calls do not depend on each other's results.
						checkNonMediaSync();
						checkMediaSync();

					} else {
						Toast.makeText(
								SyncSettingsNewActivity.this,
								getResources().getString(
										R.string.reqire_net_con), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					showAlertDialog(
							getString(R.string.alert),
							getString(R.string.require_wifi_con),
							getString(R.string.settings),
							getString(R.string.cancel), false,
							"Wifi", null);

				}

			}
		});

		btnCancelSync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The running lists and bars are cleared before the service is stopped, so the
				// screen shows nothing running even if a stop broadcast never arrives.
				disableAllEnabledSyncButtonsAndSettings();

				// The intent names the service by class, so this stops that service whatever sync
				// it is doing.
				Intent intentSync = new Intent(
						SyncSettingsNewActivity.context, SyncServices.class);
				SyncSettingsNewActivity.this.stopService(intentSync);

				// The sync status is stored as false only after the cancel has cleared the state.
				Mail2WorldPrefrences.storeSyncStatus(SyncSettingsNewActivity.this, false);

			}
		});

		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The button is hidden in initializeControls, so this runs only if something
					// makes it visible again.
					FileUtils
							.CopyStream("/data/data/com.gardania.infinitum/databases/mail2world.db");
				} catch (Exception e) {
					// Inside the anonymous listener, this refers to the listener, so the reported
					// class name is the listener's own generated name.
					Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
							this.getClass().getSimpleName(),
							"btnCopy.setOnClickListener");
					e.printStackTrace();
				}

			}
		});

		// Start and stop broadcasts drive the progress bars, and the storage full broadcast locks
		// the media toggles. The receiver is unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Constants.ACTION_SYNC_START);
		iFilter.addAction(Constants.ACTION_SYNC_STOP);
		iFilter.addAction("com.gardania.mail2world.ACTION.STORAGE_FULL");
		registerReceiver(receiver, iFilter);
	}

	/**
	 * For each media item that is not running, mirrors the toggles into three lists.
	 * "sync_pref_media" gets the item if either toggle is open, "sync_pref_media_wifi" if the
	 * WiFi-only toggle is open, and "sync_pref_media_state" if the cellular-and-WiFi toggle is
	 * open; a closed toggle removes it. Example: Images has WiFi-only open, cellular closed and
	 * its bar gone. Images is added to the plain and WiFi lists, removed from the state list, and
	 * its bar becomes visible. Then an alarm is set if no media sync is pending.
	 */
	private void checkMediaSync() {

		// The three lists are loaded once and changed in place. Each block saves the same objects
		// again, so the last save holds every item's result.
		SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_media");
		SyncDao syncDaoWifi = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_media_wifi");
		SyncDao syncDaoState = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_media_state");

		// checking the pref of image
		if (pbImages.getVisibility() == View.GONE) {

			// Either toggle being open puts the item in the plain list. The contains test keeps
			// the list free of duplicates, and removing a value that is not there changes nothing.
			if (ivImagesCheck.getTag().toString().equalsIgnoreCase("open")
					|| ivImagesCheckWiFi.getTag().toString().equalsIgnoreCase("open")) {

				if (!syncDao.arr.contains(SyncServices.IMAGE_SYNC))
					syncDao.arr.add(SyncServices.IMAGE_SYNC);

				// The bar is shown at once, before any start broadcast arrives, so both Images
				// toggles ignore clicks until the bar is hidden again.
				pbImages.setVisibility(View.VISIBLE);

			} else
				syncDao.arr.remove(SyncServices.IMAGE_SYNC);

			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media", syncDao);

			// Only the WiFi-only toggle decides membership of the WiFi list.
			if (ivImagesCheckWiFi.getTag().toString()
					.equalsIgnoreCase("open")) {
				if (!syncDaoWifi.arr.contains(SyncServices.IMAGE_SYNC))
					syncDaoWifi.arr.add(SyncServices.IMAGE_SYNC);
			} else
				syncDaoWifi.arr.remove(SyncServices.IMAGE_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_wifi", syncDaoWifi);

			// Only the cellular-and-WiFi toggle decides membership of the state list.
			// initializeControls reads this list to restore the cellular toggles.
			if (ivImagesCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDaoState.arr.contains(SyncServices.IMAGE_SYNC))
					syncDaoState.arr.add(SyncServices.IMAGE_SYNC);
			} else
				syncDaoState.arr.remove(SyncServices.IMAGE_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_state", syncDaoState);

		}

		// Same three-list pattern as Images, applied to videos and guarded by the video bar.
		if (pbVideo.getVisibility() == View.GONE) {
			if (ivVideosCheck.getTag().toString().equalsIgnoreCase("open")
					|| ivVideosCheckWiFi.getTag().toString().equalsIgnoreCase("open")) {

				if (!syncDao.arr.contains(SyncServices.VIDEO_SYNC))
					syncDao.arr.add(SyncServices.VIDEO_SYNC);

				pbVideo.setVisibility(View.VISIBLE);

			} else
				syncDao.arr.remove(SyncServices.VIDEO_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media", syncDao);

			if (ivVideosCheckWiFi.getTag().toString()
					.equalsIgnoreCase("open")) {
				if (!syncDaoWifi.arr.contains(SyncServices.VIDEO_SYNC))
					syncDaoWifi.arr.add(SyncServices.VIDEO_SYNC);
			} else
				syncDaoWifi.arr.remove(SyncServices.VIDEO_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_wifi", syncDaoWifi);

			if (ivVideosCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDaoState.arr.contains(SyncServices.VIDEO_SYNC))
					syncDaoState.arr.add(SyncServices.VIDEO_SYNC);
			} else
				syncDaoState.arr.remove(SyncServices.VIDEO_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_state", syncDaoState);
		}

		// Same three-list pattern, applied to documents and guarded by the document bar.
		if (pbDocument.getVisibility() == View.GONE) {
			if (ivDocumentsCheck.getTag().toString().equalsIgnoreCase("open")
					|| ivDocumentsCheckWiFi.getTag().toString().equalsIgnoreCase("open")) {

				if (!syncDao.arr.contains(SyncServices.DOC_SYNC))
					syncDao.arr.add(SyncServices.DOC_SYNC);

				pbDocument.setVisibility(View.VISIBLE);

			} else
				syncDao.arr.remove(SyncServices.DOC_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media", syncDao);

			if (ivDocumentsCheckWiFi.getTag().toString()
					.equalsIgnoreCase("open")) {
				if (!syncDaoWifi.arr.contains(SyncServices.DOC_SYNC))
					syncDaoWifi.arr.add(SyncServices.DOC_SYNC);
			} else
				syncDaoWifi.arr.remove(SyncServices.DOC_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_wifi", syncDaoWifi);

			if (ivDocumentsCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDaoState.arr.contains(SyncServices.DOC_SYNC))
					syncDaoState.arr.add(SyncServices.DOC_SYNC);
			} else
				syncDaoState.arr.remove(SyncServices.DOC_SYNC);

			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_state", syncDaoState);
		}

		// Audio has only the cellular-and-WiFi toggle, so it goes to the plain and "_state" lists.
		if (pbAudio.getVisibility() == View.GONE) {
			if (ivAudioCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDao.arr.contains(SyncServices.AUDIO_SYNC))
					syncDao.arr.add(SyncServices.AUDIO_SYNC);
				if (!syncDaoState.arr.contains(SyncServices.AUDIO_SYNC))
					syncDaoState.arr.add(SyncServices.AUDIO_SYNC);
				pbAudio.setVisibility(View.VISIBLE);
			} else {
				syncDao.arr.remove(SyncServices.AUDIO_SYNC);
				syncDaoState.arr.remove(SyncServices.AUDIO_SYNC);
			}
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media", syncDao);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_media_state", syncDaoState);
		}

		// resetSyncControls shows a media bar for each item in this list. A missing or empty list
		// therefore means no media sync is pending.
		@SuppressWarnings("static-access")
		SyncDao temp_syncDao = Mail2WorldPrefrences.getSyncPreference(context,
				"sync_pref_media_temp");

		// The alarm is scheduled only when nothing is pending. While media syncs are queued, the
		// existing alarm is left alone.
		if (temp_syncDao == null || temp_syncDao.arr.size() == 0) {

			Intent intent = new Intent(getBaseContext(),
					AutoMediaSyncReciever.class);

			// Request code 101 keeps this PendingIntent apart from the non-media one, which uses
			// 100. Setting an alarm again with an equal PendingIntent replaces the earlier alarm
			// rather than adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					getBaseContext(), 101, intent, 0);

			Calendar c = Calendar.getInstance();

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// With RTC_WAKEUP starting at the current time, the first broadcast fires right away.
			// After that it repeats every 1,800,000 ms, which is 30 minutes, and can wake the
			// device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis(), 1800000L,
					pendingIntent);

		}

	}

	/**
	 * Does the same as checkMediaSync, but with "sync_pref", "sync_pref_wifi" and
	 * "sync_pref_state" for contacts, calendar and SMS. SMS goes only into the plain and state
	 * lists. The repeating non-media alarm is set only if some toggle is open and no non-media
	 * sync is listed as running.
	 */
	private void checkNonMediaSync() {

		SyncDao syncDao = Mail2WorldPrefrences
				.getSyncPreference(SyncSettingsNewActivity.this,
						"sync_pref");
		SyncDao syncDaoWifi = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_wifi");
		SyncDao syncDaoState = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_state");

		// checking the pref of contact
		if (pbContact.getVisibility() == View.GONE) {
			// Contact is enabled in the plain list if either of its two toggles is open. The two
			// toggles exclude each other, so at most one of them is open.
			if (ivContactCheck.getTag().toString().equalsIgnoreCase("open")
					|| ivContactCheckWiFi.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDao.arr.contains(SyncServices.CONTACT_SYNC))
					syncDao.arr.add(SyncServices.CONTACT_SYNC);

				// The bar is shown right away, so the contact toggles are locked until the stop
				// broadcast for "contact" hides it.
				pbContact.setVisibility(View.VISIBLE);

			} else
				syncDao.arr.remove(SyncServices.CONTACT_SYNC);

			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref", syncDao);

			if (ivContactCheckWiFi.getTag().toString()
					.equalsIgnoreCase("open")) {
				if (!syncDaoWifi.arr.contains(SyncServices.CONTACT_SYNC))
					syncDaoWifi.arr.add(SyncServices.CONTACT_SYNC);

			} else
				syncDaoWifi.arr.remove(SyncServices.CONTACT_SYNC);

			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_wifi", syncDaoWifi);

			if (ivContactCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDaoState.arr.contains(SyncServices.CONTACT_SYNC))
					syncDaoState.arr.add(SyncServices.CONTACT_SYNC);
			} else
				syncDaoState.arr.remove(SyncServices.CONTACT_SYNC);

			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref_state", syncDaoState);
		}

		// checking the pref of calendar
		if (pbCalendar.getVisibility() == View.GONE) {
			// Same three-list pattern as contacts, applied to calendar.
			if (ivCalendarsCheck.getTag().toString().equalsIgnoreCase("open")
					|| ivCalendarsCheckWifi.getTag().toString().equalsIgnoreCase("open")) {

				if (!syncDao.arr.contains(SyncServices.CALENDAR_SYNC))
					syncDao.arr.add(SyncServices.CALENDAR_SYNC);

				pbCalendar.setVisibility(View.VISIBLE);

			} else
				syncDao.arr.remove(SyncServices.CALENDAR_SYNC);

			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref", syncDao);

			if (ivCalendarsCheckWifi.getTag().toString()
					.equalsIgnoreCase("open")) {
				if (!syncDaoWifi.arr.contains(SyncServices.CALENDAR_SYNC))
					syncDaoWifi.arr.add(SyncServices.CALENDAR_SYNC);
			} else
				syncDaoWifi.arr.remove(SyncServices.CALENDAR_SYNC);
			Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
					"sync_pref_wifi", syncDaoWifi);

			if (ivCalendarsCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDaoState.arr.contains(SyncServices.CALENDAR_SYNC))
					syncDaoState.arr.add(SyncServices.CALENDAR_SYNC);
			} else
				syncDaoState.arr.remove(SyncServices.CALENDAR_SYNC);
			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref_state", syncDaoState);
		}

		// checking the pref of sms
		if (pbSMS.getVisibility() == View.GONE) {
			// SMS has no WiFi-only toggle, so it goes to the plain and "_state" lists. Enabling SMS
			// also adds MMS_SYNC, and disabling removes both. Only SMS_SYNC is tested, so MMS_SYNC
			// is added only together with it.
			if (ivSMSCheck.getTag().toString().equalsIgnoreCase("open")) {
				if (!syncDao.arr.contains(SyncServices.SMS_SYNC)) {
					syncDao.arr.add(SyncServices.SMS_SYNC);
					syncDao.arr.add(SyncServices.MMS_SYNC);
				}
				if (!syncDaoState.arr.contains(SyncServices.SMS_SYNC))
					syncDaoState.arr.add(SyncServices.SMS_SYNC);
				pbSMS.setVisibility(View.VISIBLE);

			} else {
				syncDao.arr.remove(SyncServices.SMS_SYNC);
				syncDao.arr.remove(SyncServices.MMS_SYNC);
				syncDaoState.arr.remove(SyncServices.SMS_SYNC);
			}
			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref", syncDao);
			Mail2WorldPrefrences
					.saveSyncPreference(SyncSettingsNewActivity.this,
							"sync_pref_state", syncDaoState);
		}

		// validateData also counts the media toggles. So with only a media toggle open, this alarm
		// is still set, even though every PIM item was just removed from the lists.
		if (validateData()) {

			// SyncServices.syncDao is the static list of running non-media syncs.
			// initializeControls also reads it to show the PIM bars, and a cancel clears it.
			if (SyncServices.syncDao == null
					|| SyncServices.syncDao.arr.size() == 0) {

				Intent intent = new Intent(getBaseContext(),
						AutoSyncReciever.class);
				// The "sync" extra set to "auto" goes with every broadcast this alarm sends to
				// AutoSyncReciever.
				intent.putExtra("sync", "auto");

				// Request code 100 separates this alarm from the media one, which uses 101.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getBaseContext(), 100, intent, 0);

				Calendar c = Calendar.getInstance();

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis(), 1800000L,
						pendingIntent);
			}

		}

	}

	/**
	 * The activity is passed both as context and as listener. The result comes back through
	 * onDataRetreived or onDataRetreivalFailed.
	 */
	private void getSyncStorageSpace() {

		LoginBL loginBL = new LoginBL(this);
		loginBL.getStorageSize(this, this);

	}

	/**
	 * Finds the views, sets fonts and installs the toggle listeners. It then restores toggle
	 * states from the saved lists, shows bars for running syncs, applies the two feature flags,
	 * shows any download error and matches the media bars to the pending list.
	 */
	private void initializeControls() {
		tvsync_setting = (TextView) llSettings.findViewById(R.id.tvsync_setting);
		tvCheckDesktopSignature = (TextView) llSettings
				.findViewById(R.id.tvCheckDesktopSignature);
		tvSynchronize3g = (TextView) llSettings
				.findViewById(R.id.tvSynchronize3g);
		tvContacts = (TextView) llSettings.findViewById(R.id.tvContacts);
		tvCalendars = (TextView) llSettings.findViewById(R.id.tvCalendars);
		tvMailNotes = (TextView) llSettings.findViewById(R.id.tvMailNotes);
		tvReminders = (TextView) llSettings.findViewById(R.id.tvReminders);
		tvMessages = (TextView) llSettings.findViewById(R.id.tvMessages);
		tvSynchronizeWiFi = (TextView) llSettings
				.findViewById(R.id.tvSynchronizeWiFi);
		tvImagesSync = (TextView) llSettings.findViewById(R.id.tvImagesSync);
		tvAudio = (TextView) llSettings.findViewById(R.id.tvAudio);
		tvVideos = (TextView) llSettings.findViewById(R.id.tvVideos);
		tvDocuments = (TextView) llSettings.findViewById(R.id.tvDocuments);
		tvSms = (TextView) llSettings.findViewById(R.id.tvSms);
		tvSoloWiFi = (TextView) llSettings.findViewById(R.id.tvSoloWiFi);
		tvWiFi_cel = (TextView) llSettings.findViewById(R.id.tvWiFi_cel);

		btnStartSynchronization = (Button) llSettings
				.findViewById(R.id.btnStartSynchronization);
		btnStartMediaSync = (Button) llSettings
				.findViewById(R.id.btnStartMediaSync);

		ivContactsAlert = (ImageView) llSettings
				.findViewById(R.id.ivContactsAlert);
		ivContactCheck = (ImageView) llSettings
				.findViewById(R.id.ivContactCheck);
		ivCalendarsAlert = (ImageView) llSettings
				.findViewById(R.id.ivCalendarsAlert);
		ivCalendarsCheck = (ImageView) llSettings
				.findViewById(R.id.ivCalendarsCheck);
		ivMailAlert = (ImageView) llSettings.findViewById(R.id.ivMailAlert);
		ivMailCheck = (ImageView) llSettings.findViewById(R.id.ivMailCheck);
		ivRemindersAlert = (ImageView) llSettings
				.findViewById(R.id.ivRemindersAlert);
		ivRemindersCheck = (ImageView) llSettings
				.findViewById(R.id.ivRemindersCheck);
		ivMessagesAlert = (ImageView) llSettings
				.findViewById(R.id.ivMessagesAlert);
		ivMessagesCheck = (ImageView) llSettings
				.findViewById(R.id.ivMessagesCheck);
		ivSynchronizeWiFi = (ImageView) llSettings
				.findViewById(R.id.ivSynchronizeWiFi);
		ivImagesAlert = (ImageView) llSettings
				.findViewById(R.id.ivImagesAlert);
		ivImagesCheck = (ImageView) llSettings
				.findViewById(R.id.ivImagesCheck);
		ivAudioAlert = (ImageView) llSettings.findViewById(R.id.ivAudioAlert);
		ivAudioCheck = (ImageView) llSettings.findViewById(R.id.ivAudioCheck);
		ivVideosAlert = (ImageView) llSettings
				.findViewById(R.id.ivVideosAlert);
		ivVideosCheck = (ImageView) llSettings
				.findViewById(R.id.ivVideosCheck);
		ivDocumentsAlert = (ImageView) llSettings
				.findViewById(R.id.ivDocumentsAlert);
		ivDocumentsCheck = (ImageView) llSettings
				.findViewById(R.id.ivDocumentsCheck);
		ivSMSAlert = (ImageView) llSettings.findViewById(R.id.ivSMSAlert);
		ivSMSCheck = (ImageView) llSettings.findViewById(R.id.ivSMSCheck);

		ivContactsAlertWiFi = (ImageView) llSettings
				.findViewById(R.id.ivContactsAlertWiFi);
		ivContactCheckWiFi = (ImageView) llSettings
				.findViewById(R.id.ivContactCheckWiFi);
		ivCalendarsAlertWifi = (ImageView) llSettings
				.findViewById(R.id.ivCalendarsAlertWifi);
		ivCalendarsCheckWifi = (ImageView) llSettings
				.findViewById(R.id.ivCalendarsCheckWifi);
		ivImagesAlertWiFi = (ImageView) llSettings
				.findViewById(R.id.ivImagesAlertWiFi);
		ivImagesCheckWiFi = (ImageView) llSettings
				.findViewById(R.id.ivImagesCheckWiFi);
		ivVideosAlertWiFi = (ImageView) llSettings
				.findViewById(R.id.ivVideosAlertWiFi);
		ivVideosCheckWiFi = (ImageView) llSettings
				.findViewById(R.id.ivVideosCheckWiFi);
		ivDocumentsAlertWiFi = (ImageView) llSettings
				.findViewById(R.id.ivDocumentsAlertWiFi);
		ivDocumentsCheckWiFi = (ImageView) llSettings
				.findViewById(R.id.ivDocumentsCheckWiFi);

		pbCalendar = (ProgressBar) llSettings.findViewById(R.id.pbCalendar);
		pbContact = (ProgressBar) llSettings.findViewById(R.id.pbContact);
		pbImages = (ProgressBar) llSettings.findViewById(R.id.pbImages);
		pbSMS = (ProgressBar) llSettings.findViewById(R.id.pbSMS);
		pbAudio = (ProgressBar) llSettings.findViewById(R.id.pbAudio);
		pbVideo = (ProgressBar) llSettings.findViewById(R.id.pbVideo);
		pbDocument = (ProgressBar) llSettings.findViewById(R.id.pbDocument);

		llFileSync = (LinearLayout) llSettings.findViewById(R.id.llFileSync);
		llMobilePIMSync = (LinearLayout) llSettings
				.findViewById(R.id.llMobilePIMSync);

		// Only the heading gets the bold font; every other label uses the regular one.
		tvsync_setting.setTypeface(Constants.ROBOTO_Bold);
		
		
		tvCheckDesktopSignature.setTypeface(Constants.ROBOTO);
		tvSynchronize3g.setTypeface(Constants.ROBOTO);
		tvContacts.setTypeface(Constants.ROBOTO);
		tvCalendars.setTypeface(Constants.ROBOTO);
		tvSms.setTypeface(Constants.ROBOTO);
		tvSoloWiFi.setTypeface(Constants.ROBOTO);
		tvWiFi_cel.setTypeface(Constants.ROBOTO);
		tvMailNotes.setTypeface(Constants.ROBOTO);
		tvReminders.setTypeface(Constants.ROBOTO);
		tvMessages.setTypeface(Constants.ROBOTO);
		tvSynchronizeWiFi.setTypeface(Constants.ROBOTO);
		tvImagesSync.setTypeface(Constants.ROBOTO);
		tvAudio.setTypeface(Constants.ROBOTO);
		tvVideos.setTypeface(Constants.ROBOTO);
		tvDocuments.setTypeface(Constants.ROBOTO);

		btnCancelSync = (Button) llSettings.findViewById(R.id.btnCancelSync);
		btnCopy = (Button) llSettings.findViewById(R.id.btnCopy);
		// The copy button is hidden, but its click listener stays attached.
		btnCopy.setVisibility(View.GONE);

		// Sets every tag to "close". It must run before the restore loops below, which set tags to
		// "open"; in the other order, every restored toggle would be reset to closed.
		onClickListener();

		// Cellular-and-WiFi toggles are restored from the "_state" lists and WiFi-only toggles
		// from the "_wifi" lists. The plain lists are not read here.
		SyncDao syncDao = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_state");
		SyncDao syncDaoMedia = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this,
				"sync_pref_media_state");
		SyncDao syncDaoWifi = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this, "sync_pref_wifi");
		SyncDao syncDaoMEediaWifi = Mail2WorldPrefrences.getSyncPreference(
				SyncSettingsNewActivity.this,
				"sync_pref_media_wifi");

		// Each saved value is matched with a substring test. Because of the else-if chain, one
		// value turns on at most one toggle.
		for (String value : syncDao.arr) {
			if (value.contains(SyncServices.CONTACT_SYNC)) {
				ivContactCheck
						.setBackgroundResource(R.drawable.on);
				ivContactCheck.setTag("open");
				ivContactsAlert
						.setBackgroundResource(R.drawable.green_dot);

			} else if (value.contains(SyncServices.CALENDAR_SYNC)) {
				ivCalendarsCheck
						.setBackgroundResource(R.drawable.on);
				ivCalendarsCheck.setTag("open");
				ivCalendarsAlert
						.setBackgroundResource(R.drawable.green_dot);
			} else if (value.contains(SyncServices.SMS_SYNC)) {
				ivSMSCheck.setBackgroundResource(R.drawable.on);
				ivSMSCheck.setTag("open");
				ivSMSAlert.setBackgroundResource(R.drawable.green_dot);
			}
		}

		// Audio appears only here, since it has no WiFi-only toggle to restore.
		for (String value : syncDaoMedia.arr) {
			if (value.contains(SyncServices.IMAGE_SYNC)) {
				ivImagesCheck.setBackgroundResource(R.drawable.on);
				ivImagesCheck.setTag("open");
				ivImagesAlert.setBackgroundResource(R.drawable.green_dot);

			} else if (value.contains(SyncServices.VIDEO_SYNC)) {
				ivVideosCheck.setBackgroundResource(R.drawable.on);
				ivVideosCheck.setTag("open");
				ivVideosAlert.setBackgroundResource(R.drawable.green_dot);
			} else if (value.contains(SyncServices.DOC_SYNC)) {
				ivDocumentsCheck.setBackgroundResource(R.drawable.on);
				ivDocumentsCheck.setTag("open");
				ivDocumentsAlert.setBackgroundResource(R.drawable.green_dot);
			} else if (value.contains(SyncServices.AUDIO_SYNC)) {
				ivAudioCheck.setBackgroundResource(R.drawable.on);
				ivAudioCheck.setTag("open");
				ivAudioAlert.setBackgroundResource(R.drawable.green_dot);
			}
		}

		for (String value : syncDaoWifi.arr) {
			if (value.contains(SyncServices.CONTACT_SYNC)) {
				ivContactCheckWiFi
						.setBackgroundResource(R.drawable.on);
				ivContactCheckWiFi.setTag("open");
				ivContactsAlertWiFi
						.setBackgroundResource(R.drawable.green_dot);

			} else if (value.contains(SyncServices.CALENDAR_SYNC)) {
				ivCalendarsCheckWifi
						.setBackgroundResource(R.drawable.on);
				ivCalendarsCheckWifi.setTag("open");
				ivCalendarsAlertWifi
						.setBackgroundResource(R.drawable.green_dot);
			}
		}

		for (String value : syncDaoMEediaWifi.arr) {
			if (value.contains(SyncServices.IMAGE_SYNC)) {
				ivImagesCheckWiFi.setBackgroundResource(R.drawable.on);
				ivImagesCheckWiFi.setTag("open");
				ivImagesAlertWiFi
						.setBackgroundResource(R.drawable.green_dot);

			} else if (value.contains(SyncServices.VIDEO_SYNC)) {
				ivVideosCheckWiFi.setBackgroundResource(R.drawable.on);
				ivVideosCheckWiFi.setTag("open");
				ivVideosAlertWiFi.setBackgroundResource(R.drawable.green_dot);
			} else if (value.contains(SyncServices.DOC_SYNC)) {
				ivDocumentsCheckWiFi
						.setBackgroundResource(R.drawable.on);
				ivDocumentsCheckWiFi.setTag("open");
				ivDocumentsAlertWiFi
						.setBackgroundResource(R.drawable.green_dot);
			}
		}

		// PIM bars are shown from the service's static running list. Media bars are handled by
		// resetSyncControls at the end of this method.
		if (SyncServices.syncDao != null) {

			for (String value : SyncServices.syncDao.arr) {
				if (value.contains(SyncServices.CONTACT_SYNC)) {
					pbContact.setVisibility(View.VISIBLE);

				} else if (value.contains(SyncServices.CALENDAR_SYNC)) {
					pbCalendar.setVisibility(View.VISIBLE);
				} else if (value.contains(SyncServices.SMS_SYNC)) {
					pbSMS.setVisibility(View.VISIBLE);
				}
			}

		}

		// The "mobile_file_sync" flag either shows llFileSync or locks the cellular contact,
		// calendar and SMS toggles. The WiFi-only contact and calendar toggles stay clickable in
		// both cases.
		if (Mail2WorldPrefrences.getKeyValueBoolean(this, "mobile_file_sync", false))
			llFileSync.setVisibility(View.VISIBLE);
		else {
			ivContactCheck.setClickable(false);
			ivContactCheck.setEnabled(false);
			ivCalendarsCheck.setClickable(false);
			ivCalendarsCheck.setEnabled(false);
			ivSMSCheck.setClickable(false);
			ivSMSCheck.setEnabled(false);
			strMessage = getString(R.string.mobile_pim);
		}

		// The "mobile_pim_sync" flag either shows llMobilePIMSync or locks the cellular media
		// toggles. When both flags are false, strMessage ends up holding no_file_sync, because
		// this assignment runs second.
		if (Mail2WorldPrefrences.getKeyValueBoolean(this, "mobile_pim_sync",
				false))
			llMobilePIMSync.setVisibility(View.VISIBLE);
		else {
			disableFileSyncUI();
			strMessage = getString(R.string.no_file_sync);

		}
		
		// Reads the "result" extra from the launching intent and shows an alert if it names failed
		// downloads.
		showDownloadErrorPopup();
		// Runs last so the media bars match the pending list even after the restore steps above.
		resetSyncControls();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The storage size is requested on every resume, so the media toggles are re-enabled or
		// disabled each time the screen comes back.
		getSyncStorageSpace();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initialize.
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * sync_name is compared case-insensitively against "contact", "calendar", "sms", "Images",
	 * "Videos", "Audios" and "Documents". A missing or empty name does nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The action is compared case-insensitively. The same extras key, "sync_name", names
			// the item for both start and stop.
			if (intent.getAction().equalsIgnoreCase(Constants.ACTION_SYNC_START)) {

				if (intent.getExtras() != null) {

					String syncName = intent.getExtras().getString("sync_name");

					if (syncName != null && !syncName.equalsIgnoreCase("")) {

						if (syncName.equalsIgnoreCase("contact")) {
							pbContact.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("calendar")) {
							pbCalendar.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("sms")) {
							pbSMS.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("Images")) {
							pbImages.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("Videos")) {
							pbVideo.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("Audios")) {
							pbAudio.setVisibility(View.VISIBLE);
						} else if (syncName.equalsIgnoreCase("Documents")) {
							pbDocument.setVisibility(View.VISIBLE);
						}
					}
				}

			} else if (intent.getAction().equalsIgnoreCase(
					Constants.ACTION_SYNC_STOP)) {

				// A stop hides the PIM bar named in the broadcast. The media bars are then
				// recomputed from the pending list in resetSyncControls, which runs for any
				// non-empty name, including PIM names.
				if (intent.getExtras() != null) {

					String syncName = intent.getExtras().getString("sync_name");

					if (syncName != null && !syncName.equalsIgnoreCase("")) {

						if (syncName.equalsIgnoreCase("contact")) {
							pbContact.setVisibility(View.GONE);
						} else if (syncName.equalsIgnoreCase("calendar")) {
							pbCalendar.setVisibility(View.GONE);
						} else if (syncName.equalsIgnoreCase("sms")) {
							pbSMS.setVisibility(View.GONE);
						} else if (syncName
								.equalsIgnoreCase(SyncServices.IMAGE_SYNC)) {
						}

						// media progress bars follow the running media sync list
						resetSyncControls();

					}
				}

			} else if (intent.getAction().equalsIgnoreCase(
					"com.gardania.mail2world.ACTION.STORAGE_FULL")) {

				// The flag is set before the toggles are locked, so later storage size results
				// cannot re-enable them through enableFileSyncUI.
				isStorageFull = true;
				disableFileSyncUI();
			
			}

		}
	};

	@Override
	public void onDataRetreivalFailed(BLError error) {
		// A failed lookup does not lock anything. The media toggles are enabled, still subject to
		// the early return in enableFileSyncUI.
		hideLoder();
		
		enableFileSyncUI();
		
	}

	@Override
	public void onDataRetreived(BLData data) {

		if (data != null) {

			// The base class handles the data first. The token check below then shows the expiry
			// message at most once, using the inherited isErrorOfToken flag.
			super.onDataRetreived(data);

			// the token expiry message is shown only once
			if (data.getMethodName() != BLMethods.LOGIN && data.isTokenExpire
					&& !isErrorOfToken) {
				isErrorOfToken = true;
				tokenExpMessage();
			} else if (data.getMethodName() == BLMethods.STORAGE_SIZE) {

				if (data.getData() != null) {

					// For STORAGE_SIZE, the payload is cast to StorageSpaceDO. It is made final so
					// the Runnable can read it.
					final StorageSpaceDO size = (StorageSpaceDO) data.getData();

					// Posting to the UI thread keeps the view changes there, whichever thread
					// delivers this callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							// Example: fileUsed 105 and fileQuota 100 give 105 < 110, so the
							// toggles are enabled. fileUsed 110 gives 110 < 110 is false, so they
							// are locked.
							if (size.fileUsed < size.fileQuota + 10) {

								enableFileSyncUI();

							} else {
								disableFileSyncUI();
							}

						}

					});
				} else {
					// A STORAGE_SIZE result with no data is treated like room being available.
					enableFileSyncUI();
				}

			}
		}
	}

	/**
	 * Only clickability and enabled state come back. The on or off images and the dot colours are
	 * not restored here; they change again only when a toggle is clicked.
	 */
	private void enableFileSyncUI() {
		
		// Returns without changes once the storage full broadcast has arrived, or when the
		// "mobile_pim_sync" flag is false.
		if (isStorageFull || !Mail2WorldPrefrences.getKeyValueBoolean(this, "mobile_pim_sync", false))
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

	/**
	 * Acts only on the four cellular-and-WiFi media toggles; the WiFi-only media toggles are left
	 * as they are. Tags are not changed, so the list writers still read each toggle's earlier
	 * choice.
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
	 * Clears the running state that the screen and the alarms depend on. A cleared pending media
	 * list lets checkMediaSync set its alarm again, and a null SyncServices.syncDao does the same
	 * for checkNonMediaSync.
	 */
	private void disableAllEnabledSyncButtonsAndSettings() {

		if (SyncServices.syncDao != null) {
			// The static list is cleared and set to null only when it has items. A non-null empty
			// list is left in place, which checkNonMediaSync treats the same way as null.
			if (SyncServices.syncDao.arr != null
					&& SyncServices.syncDao.arr.size() > 0) {
				SyncServices.syncDao.arr.clear();
				SyncServices.syncDao = null;
			}
		}

		// An empty SyncDao replaces the pending media list, so resetSyncControls and
		// checkMediaSync both see no media sync pending.
		Mail2WorldPrefrences.saveSyncPreference(SyncSettingsNewActivity.this,
				"sync_pref_media_temp", new SyncDao());
		
		Mail2WorldPrefrences.clearValue(this, "running_sync_media");
		
		pbImages.setVisibility(View.GONE);
		pbVideo.setVisibility(View.GONE);
		pbDocument.setVisibility(View.GONE);
		pbAudio.setVisibility(View.GONE);
		pbContact.setVisibility(View.GONE);
		pbCalendar.setVisibility(View.GONE);
		pbSMS.setVisibility(View.GONE);

	}

	/**
	 * This method is used to set the event listener on ImageViews.
	 */
	private void onClickListener() {

		// Every listener below flips its own tag between "close" and "open" and changes the images
		// to match. Paired WiFi-only and cellular-and-WiFi toggles exclude each other: opening one
		// closes its partner, while closing one leaves the partner alone. Clicks are ignored while
		// that item's bar is visible.
		ivContactCheck.setTag("close");
		ivContactCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbContact.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivContactsAlert
								.setBackgroundResource(R.drawable.green_dot);
						// Opening the cellular contact toggle forces the WiFi-only one closed, so
						// contact is never in both the "_state" and "_wifi" lists.
						ivContactCheckWiFi.setTag("close");
						ivContactCheckWiFi
								.setBackgroundResource(R.drawable.off);
						ivContactsAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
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
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivCalendarsAlert
								.setBackgroundResource(R.drawable.green_dot);
						ivCalendarsCheckWifi.setTag("close");
						ivCalendarsCheckWifi
								.setBackgroundResource(R.drawable.off);
						ivCalendarsAlertWifi
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivCalendarsAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivContactCheckWiFi.setTag("close");
		ivContactCheckWiFi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbContact.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivContactsAlertWiFi
								.setBackgroundResource(R.drawable.green_dot);
						// The reverse case: opening WiFi-only contact closes the cellular contact
						// toggle.
						ivContactCheck.setTag("close");
						ivContactCheck.setBackgroundResource(R.drawable.off);
						ivContactsAlert
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivContactsAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivCalendarsCheckWifi.setTag("close");
		ivCalendarsCheckWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbCalendar.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivCalendarsAlertWifi
								.setBackgroundResource(R.drawable.green_dot);
						ivCalendarsCheck.setTag("close");
						ivCalendarsCheck.setBackgroundResource(R.drawable.off);
						ivCalendarsAlert
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivCalendarsAlertWifi
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		// SMS has no WiFi-only partner, so only its own dot changes.
		ivSMSCheck.setTag("close");
		ivSMSCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbSMS.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivSMSAlert.setBackgroundResource(R.drawable.green_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivSMSAlert.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		// The mail, reminders and messages toggles have no progress bar guard and no partner; each
		// only flips its own state.
		ivMailCheck.setTag("close");
		ivMailCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getTag().toString().equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v)
							.setBackgroundResource(R.drawable.on);
					ivMailAlert.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v)
							.setBackgroundResource(R.drawable.off);
					ivMailAlert.setBackgroundResource(R.drawable.red_dot);
				}

			}
		});

		ivRemindersCheck.setTag("close");
		ivRemindersCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getTag().toString().equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v)
							.setBackgroundResource(R.drawable.on);
					ivRemindersAlert.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v)
							.setBackgroundResource(R.drawable.off);
					ivRemindersAlert.setBackgroundResource(R.drawable.red_dot);
				}

			}
		});

		ivMessagesCheck.setTag("close");
		ivMessagesCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getTag().toString().equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v)
							.setBackgroundResource(R.drawable.on);
					ivMessagesAlert.setBackgroundResource(R.drawable.green_dot);
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v)
							.setBackgroundResource(R.drawable.off);
					ivMessagesAlert.setBackgroundResource(R.drawable.red_dot);
				}

			}
		});
		 
		// These WiFi-only media toggles close their cellular partners in the same way as the
		// contact and calendar pairs.
		ivImagesCheckWiFi.setTag("close");
		ivImagesCheckWiFi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbImages.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivImagesAlertWiFi
								.setBackgroundResource(R.drawable.green_dot);
						ivImagesCheck.setTag("close");
						ivImagesCheck.setBackgroundResource(R.drawable.off);
						ivImagesAlert
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivImagesAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivVideosCheckWiFi.setTag("close");
		ivVideosCheckWiFi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbVideo.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivVideosAlertWiFi
								.setBackgroundResource(R.drawable.green_dot);
						ivVideosCheck.setTag("close");
						ivVideosCheck.setBackgroundResource(R.drawable.off);
						ivVideosAlert
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivVideosAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivDocumentsCheckWiFi.setTag("close");
		ivDocumentsCheckWiFi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbDocument.getVisibility() == View.GONE) {

					if (v.getTag().toString().equalsIgnoreCase("close")) {

						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivDocumentsAlertWiFi
								.setBackgroundResource(R.drawable.green_dot);
						ivDocumentsCheck.setTag("close");
						ivDocumentsCheck.setBackgroundResource(R.drawable.off);
						ivDocumentsAlert
								.setBackgroundResource(R.drawable.red_dot);
					} else {

						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivDocumentsAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					}

				}

			}
		});

		// For wifi +cel sync
		ivImagesCheck.setTag("close");
		// Opening the cellular Images toggle closes WiFi-only Images. Images ends up in exactly
		// one of "sync_pref_media_state" or "sync_pref_media_wifi", or in neither.
		ivImagesCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbImages.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivImagesAlert
								.setBackgroundResource(R.drawable.green_dot);
						ivImagesCheckWiFi.setTag("close");
						ivImagesCheckWiFi
								.setBackgroundResource(R.drawable.off);
						ivImagesAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivImagesAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		// Audio has no WiFi-only partner, so only its own dot changes.
		ivAudioCheck.setTag("close");
		ivAudioCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbAudio.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivAudioAlert.setBackgroundResource(R.drawable.green_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivAudioAlert.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivVideosCheck.setTag("close");
		ivVideosCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbVideo.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivVideosAlert.setBackgroundResource(R.drawable.green_dot);
						ivVideosCheckWiFi.setTag("close");
						ivVideosCheckWiFi
								.setBackgroundResource(R.drawable.off);
						ivVideosAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivVideosAlert.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

		ivDocumentsCheck.setTag("close");
		ivDocumentsCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pbDocument.getVisibility() == View.GONE) {
					if (v.getTag().toString().equalsIgnoreCase("close")) {
						((ImageView) v).setTag("open");
						((ImageView) v)
								.setBackgroundResource(R.drawable.on);
						ivDocumentsAlert
								.setBackgroundResource(R.drawable.green_dot);
						ivDocumentsCheckWiFi.setTag("close");
						ivDocumentsCheckWiFi
								.setBackgroundResource(R.drawable.off);
						ivDocumentsAlertWiFi
								.setBackgroundResource(R.drawable.red_dot);
					} else {
						((ImageView) v).setTag("close");
						((ImageView) v)
								.setBackgroundResource(R.drawable.off);
						ivDocumentsAlert
								.setBackgroundResource(R.drawable.red_dot);
					}
				}

			}
		});

	}

	/**
	 * True when any of the twelve contact, calendar, SMS and media toggles listed here is open.
	 * Mail, reminders and messages are not counted.
	 */
	private boolean validateData() {

		if (ivContactCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivContactCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				|| ivCalendarsCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivCalendarsCheckWifi.getTag().toString().equalsIgnoreCase("open")
				|| ivImagesCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivImagesCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				|| ivAudioCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivVideosCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivVideosCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				|| ivDocumentsCheck.getTag().toString().equalsIgnoreCase("open")
				|| ivDocumentsCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				|| ivSMSCheck.getTag().toString().equalsIgnoreCase("open"))
		
			return true;
		else
			return false;
		
	}

	/**
	 * Example: WiFi-only contact open and cellular only connected gives the result of
	 * isWiFiConnectedNew, so the check fails and the WiFi dialog is shown. With both WiFi-only PIM
	 * toggles closed, it returns true without looking at the network.
	 */
	private boolean validateWifiData() {
		
		if (!ivContactCheckWiFi.getTag().toString().equalsIgnoreCase("open")
			&& !ivCalendarsCheckWifi.getTag().toString().equalsIgnoreCase("open")) {
			return true;
		}
		
			return NetworkUtility.isWiFiConnectedNew(SyncSettingsNewActivity.this);
		
	}

	/**
	 * Covers the three WiFi-only media toggles. Audio has none, so it never blocks this check.
	 */
	private boolean validateMediaWifiDAta() {
		
		if (!ivImagesCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				&& !ivVideosCheckWiFi.getTag().toString().equalsIgnoreCase("open")
				&& !ivDocumentsCheckWiFi.getTag().toString().equalsIgnoreCase("open")) {
				return true;
			}
		
			return NetworkUtility.isWiFiConnectedNew(SyncSettingsNewActivity.this);
		
	}

	/**
	 * this is called to show the error message if user not able to download the
	 * any media file.
	 */
	private void showDownloadErrorPopup() {

		// The check runs only when the launching intent has extras, and then reads "result" from
		// them.
		if (getIntent().getExtras() != null) {
			strResult = getIntent().getExtras().getString("result");

			if (!strResult.equalsIgnoreCase("")) {

				String failedItems = strResult;
				// Only the text after the last comma is dropped. Example: "Images,Videos," has its
				// last comma at index 13 and becomes "Images,Videos"; "Images,Videos" becomes
				// "Images".
				if (failedItems.contains(",")) {
					int index = failedItems.lastIndexOf(",");
					failedItems = failedItems.substring(0, index);
				}

				// The message is the unable_to_download text, the failed items, and the
				// insuff_storage text, joined with spaces.
				String alertMessage = (getString(R.string.unable_to_download))
						+ " " + failedItems + " "
						+ getResources().getString(R.string.insuff_storage);

				showAlertDialog(getString(R.string.app_name), alertMessage,
						getString(R.string.ok), null, false, null, null);
			}
		}

	}

	/**
	 * this is called to show the progress of the media syncs that are
	 * still running.
	 */
	private void resetSyncControls() {

		// The pending media list decides each media bar. Listed items show a bar and unlisted ones
		// hide it; if the list is missing, the bars stay as they are.
		SyncDao temp_syncDao = Mail2WorldPrefrences.getSyncPreference(this,
				"sync_pref_media_temp");

		if (temp_syncDao != null) {

			if (temp_syncDao.arr.contains(SyncServices.IMAGE_SYNC))
				pbImages.setVisibility(View.VISIBLE);
			else
				pbImages.setVisibility(View.GONE);

			if (temp_syncDao.arr.contains(SyncServices.AUDIO_SYNC))
				pbAudio.setVisibility(View.VISIBLE);
			else
				pbAudio.setVisibility(View.GONE);

			if (temp_syncDao.arr.contains(SyncServices.VIDEO_SYNC))
				pbVideo.setVisibility(View.VISIBLE);
			else
				pbVideo.setVisibility(View.GONE);

			if (temp_syncDao.arr.contains(SyncServices.DOC_SYNC))
				pbDocument.setVisibility(View.VISIBLE);
			else
				pbDocument.setVisibility(View.GONE);

		}
	}

	@Override
	public void onButtonYesClick(String from, Object object) {
		super.onButtonYesClick(from, object);
		
		// Matches the "Wifi" tag passed by both start buttons' dialogs and opens the platform's
		// WiFi network picker.
		if (from.equalsIgnoreCase("wifi")) {
			startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
		}
		
	}
	
	@Override
	public void onButtonNoClick(String from, Object object) {
		super.onButtonNoClick(from, object);
	}

}
