/*
 * Robolectric tests drive the settings screens reached from the inbox's menu-key popup: the
 * settings hub, General settings and Sync settings. The helpers sign in through Harness, press the
 * menu key, click a popup row and take the activity that screen started, so each screen is built
 * from the intent the one before it sent. The tests then check what lands in Mail2WorldPrefrences,
 * the default locale, toasts and alert dialogs, and the alarms armed for AutoSyncReciever and
 * AutoMediaSyncReciever. Those alarms are fired to show that SyncServices starts with the right
 * extras. State is shared through the preferences, the shadow alarm manager and the stub server's
 * Store.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.SearchHistoryBL;
import com.gardania.mail2world.common.Mail2WorldPrefrences;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs in and opens the settings hub from the inbox's menu-key popup. */
	private static Activity[] openSettings(String user, String password) throws Exception {
		Activity inbox = Harness.signIn(user, password);
		// Both screens are returned: index 0 is the inbox, which some tests resume or press keys
		// on, and index 1 is the settings hub.
		return new Activity[] { inbox, settingsFrom(inbox) };
	}

	/**
	 * Opens the settings hub from an inbox that is already showing, so a test can open it more
	 * than once from the same inbox.
	 */
	private static Activity settingsFrom(Activity inbox) throws Exception {
		inbox.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key shows a popup window, and the latest popup the application recorded is
		// taken as that one. In this popup the row with id tvCreateFolder is the one that leads to
		// settings.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tvCreateFolder).performClick();
		return Harness.next(inbox);
	}

	/**
	 * Clicks a row on a screen and builds the activity that click started. Calling it twice on the
	 * same settings activity gives two separate child screens.
	 */
	private static Activity open(Activity settings, int row) throws Exception {
		settings.findViewById(row).performClick();
		return Harness.next(settings);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void settingsHubOpensGeneralAndSyncFromTheInboxMenu() throws Exception {
		Activity settings = openSettings("john", "johnpass")[1];
		String text = Harness.screenText(settings.getWindow().getDecorView());
		assertTrue(text, text.contains("General settings") && text.contains("Sync settings"));
		// Each open call starts from the same hub, so the second assertion does not depend on
		// leaving the General screen.
		assertEquals(GeneralSetting.class, open(settings, R.id.llGeneralSetting).getClass());
		assertEquals(SyncSettingsNewActivity.class, open(settings, R.id.llSyncSetting).getClass());
	}

	@Test
	public void anAccountWithoutSyncHidesTheSyncRowAndSaysSoOnce() throws Exception {
		Activity inbox = Harness.signIn("paul", "paulpass");
		// The hub is opened twice from one inbox. The sync row stays hidden on both visits, but
		// the no_sync alert is expected only on the first.
		for (int visit = 0; visit < 2; visit++) {
			Activity settings = settingsFrom(inbox);
			assertEquals(View.GONE, settings.findViewById(R.id.llSyncSetting).getVisibility());
			// Advances the main looper by half a second, so anything the screen posts with a delay
			// of up to that has run before the dialog check.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertEquals(visit == 0, Harness.dialogShown());
			if (visit == 0) {
				assertEquals(settings.getString(R.string.no_sync),
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				// The first alert is dismissed so the second visit's check sees only dialogs shown
				// on that visit.
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
		}
	}

	@Test
	public void generalSettingsAreStoredAndTheInboxFollowsThem() throws Exception {
		Activity[] screens = openSettings("john", "johnpass");
		TextView header = screens[0].findViewById(R.id.tvHeader);
		// The header's text before the language change is the baseline that the resumed inbox is
		// later compared with.
		assertEquals("Bandeja de Entrada", header.getText().toString());
		Activity general = open(screens[1], R.id.llGeneralSetting);
		// Each row is clicked once. After back, the first three keys read true, while
		// is_notification_on reads false even with a default of true, so each click flips the
		// stored value.
		for (int row : new int[] { R.id.llConfirmDeleting, R.id.llReplyAll, R.id.llHideCheckbox, R.id.llNotification }) {
			general.findViewById(row).performClick();
		}
		general.findViewById(R.id.llSelectLanguage).performClick();
		// Picks position 2 in the language list. The assertions below show that it sets the name
		// Português and the default locale's language to pt.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		((EditText) general.findViewById(R.id.etSentFromMy)).setText("Sent by John");
		// Back is how the screen is left. The assertions after it read the stored values,
		// including the typed signature.
		general.onBackPressed();

		assertEquals("Português", ((TextView) general.findViewById(R.id.tvLanguageName)).getText().toString());
		assertEquals("pt", Locale.getDefault().getLanguage());
		assertEquals("Sent by John", Mail2WorldPrefrences.getSignature(app()));
		for (String key : new String[] { "con_deleting", "is_reply_all", "hide_checkbox" }) {
			assertTrue(key, Mail2WorldPrefrences.getKeyValueBoolean(app(), key, false));
		}
		assertFalse(Mail2WorldPrefrences.getKeyValueBoolean(app(), "is_notification_on", true));
		// Back on the inbox: it resumes.
		new Instrumentation().callActivityOnResume(screens[0]);
		assertEquals("Caixa de entrada", header.getText().toString());
	}

	/** A custom signature outlives a language change in General settings. */
	@Test
	public void aCustomSignatureSurvivesPickingALanguage() throws Exception {
		Activity settings = openSettings("john", "johnpass")[1];
		Activity general = open(settings, R.id.llGeneralSetting);
		((EditText) general.findViewById(R.id.etSentFromMy)).setText("Sent by John");
		general.onBackPressed();
		// The screen is reopened after the signature was stored, so the language pick works on a
		// freshly loaded screen before back is pressed again.
		general = open(settings, R.id.llGeneralSetting);
		general.findViewById(R.id.llSelectLanguage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		general.onBackPressed();
		assertEquals("Sent by John", Mail2WorldPrefrences.getSignature(app()));
	}

	@Test
	public void tonesAreStoredAndClearingTheSearchHistoryEmptiesIt() throws Exception {
		Activity general = open(openSettings("john", "johnpass")[1], R.id.llGeneralSetting);
		// Stores a search under the "From" key, then clears the history through the row; a fresh
		// SearchHistoryBL must then find nothing under that key.
		new SearchHistoryBL(general).insertSearch("From", "invoice");
		general.findViewById(R.id.llClearHistory).performClick();
		assertTrue(new SearchHistoryBL(general).getSearchHistory("From").isEmpty());
		assertEquals(general.getString(R.string.history_deleted), ShadowToast.getTextOfLatestToast());

		// The device has this tone.
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Registers media info for the tone's data source, because Robolectric's media-player
		// shadow refuses data sources it has no info for. Reading the ringtone title below depends
		// on that.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(general, tone), new ShadowMediaPlayer.MediaInfo());
		// Each pair is the row to click and the text view that should then show the picked tone's
		// title.
		int[][] rows = { { R.id.llSetNotificationTone, R.id.tvNotificationToneSelect },
				{ R.id.llSetSendMailNotificationTone, R.id.tvSentMailNotificationToneSelect } };
		for (int[] row : rows) {
			general.findViewById(row[0]).performClick();
			// The click must start the system ringtone picker for a result. receiveResult then
			// hands the picked URI back, as the picker would.
			ShadowActivity.IntentForResult picker = shadowOf(general).getNextStartedActivityForResult();
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
			shadowOf(general).receiveResult(picker.intent, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
			assertEquals(RingtoneManager.getRingtone(general, tone).getTitle(general),
					((TextView) general.findViewById(row[1])).getText().toString());
		}
		// Both tone rows store the URI as a string, under two separate preference keys.
		assertEquals(tone.toString(), Mail2WorldPrefrences.getKeyValue(app(), "notification_ringtune", null));
		assertEquals(tone.toString(), Mail2WorldPrefrences.getKeyValue(app(), "sendmail_notification_ringtune", null));
	}

	/** The armed alarm whose broadcast goes to the given receiver. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Matches the component class of the intent inside the alarm's PendingIntent. The
			// first match is returned; null means no alarm for that receiver is armed.
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return a;
			}
		}
		return null;
	}

	/** Fires an alarm as the device would and returns the service its receiver started. */
	private static Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Earlier started services are cleared so that getNextStartedService returns the service
		// this alarm's receiver started.
		shadowOf(app()).clearStartedServices();
		// Sending the PendingIntent delivers the broadcast, and Harness.idle lets the receiver run
		// and start its service.
		alarm.operation.send();
		Harness.idle();
		return shadowOf(app()).getNextStartedService();
	}

	@Test
	public void startSyncAndStartMediaSyncStoreTheQueuesAndArmTheAlarmsThatStartSyncServices() throws Exception {
		Activity settings = openSettings("john", "johnpass")[1];
		Activity sync = open(settings, R.id.llSyncSetting);
		// Toggles contacts, calendars and SMS on. The stored queue also gains "mms", so the SMS
		// toggle covers both message kinds.
		for (int toggle : new int[] { R.id.ivContactCheck, R.id.ivCalendarsCheck, R.id.ivSMSCheck }) {
			sync.findViewById(toggle).performClick();
		}
		sync.findViewById(R.id.btnStartSynchronization).performClick();
		assertEquals(Arrays.asList("contact", "calendar", "sms", "mms"), Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref").arr);
		// Reopened, the screen shows SMS on, and starting again keeps it.
		Activity again = open(settings, R.id.llSyncSetting);
		// A toggle that is on carries the tag "open", and pressing start again must not drop SMS
		// from the queue.
		assertEquals("open", again.findViewById(R.id.ivSMSCheck).getTag());
		again.findViewById(R.id.btnStartSynchronization).performClick();
		assertEquals(Arrays.asList("contact", "calendar", "sms", "mms"), Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref").arr);
		ShadowAlarmManager.ScheduledAlarm pim = alarm(AutoSyncReciever.class);
		// Starting the contact, calendar and message sync arms only the AutoSyncReciever alarm;
		// the media alarm waits for its own start button.
		assertNull(alarm(AutoMediaSyncReciever.class));
		for (int toggle : new int[] { R.id.ivImagesCheck, R.id.ivAudioCheck }) {
			sync.findViewById(toggle).performClick();
		}
		sync.findViewById(R.id.btnStartMediaSync).performClick();
		assertEquals(Arrays.asList("image", "audio"), Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref_media").arr);

		ShadowAlarmManager.ScheduledAlarm media = alarm(AutoMediaSyncReciever.class);
		assertEquals(AlarmManager.RTC_WAKEUP, pim.type);
		// Both alarms repeat every 30 × 60 × 1000 = 1,800,000 ms, that is, every 30 minutes.
		assertEquals(30 * 60 * 1000L, pim.interval);
		assertEquals(30 * 60 * 1000L, media.interval);
		Intent started = fire(pim);
		assertEquals(SyncServices.class.getName(), started.getComponent().getClassName());
		// The receiver of the contact, calendar and message alarm starts SyncServices with sync
		// set to "auto". The media one sets isImage instead.
		assertEquals("auto", started.getStringExtra("sync"));
		started = fire(media);
		assertEquals(SyncServices.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isImage", false));
		// Firing the media alarm leaves a copy of the media queue under sync_pref_media_temp.
		assertEquals(Arrays.asList("image", "audio"), Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref_media_temp").arr);
	}

	@Test
	public void anAudioSyncShowsItsProgressAndStopsWithTheTogglesLockedAboveTheQuota() throws Exception {
		Store store = Harness.server().store();
		Store.User full = store.user("full@mailhost.example");
		// The user's files are cleared so that only the file added below counts toward the quota.
		full.files.clear();
		Activity settings = openSettings("full", "fullpass")[1];
		Activity sync = open(settings, R.id.llSyncSetting);
		sync.findViewById(R.id.ivAudioCheck).performClick();
		sync.findViewById(R.id.btnStartMediaSync).performClick();
		// Files stored from elsewhere take the account over its 1 MB quota.
		store.addFile(full, "talk.mp3", "Music", "audio", new byte[11 << 20]);

		Activity again = open(settings, R.id.llSyncSetting);
		View audio = again.findViewById(R.id.ivAudioCheck), progress = again.findViewById(R.id.pbAudio);
		// Waits until the reopened screen disables the audio toggle. The toggle still reads as on
		// ("open") and its progress bar stays hidden.
		Harness.waitFor(() -> !audio.isEnabled());
		assertEquals("open", audio.getTag());
		assertEquals(View.GONE, progress.getVisibility());

		Intent started = fire(alarm(AutoMediaSyncReciever.class));
		assertTrue(started.getBooleanExtra("isAudio", false));
		synchronized (store) {
			// the server answers only once the screen has had the start broadcast
			Robolectric.buildService(SyncServices.class, started).create().startCommand(0, 1);
			Harness.idle();
			assertEquals(View.VISIBLE, progress.getVisibility());
		}
		// After the lock is released the sync completes. The progress hides, the media queue is
		// emptied and a notification mentions the quota.
		Harness.waitFor(() -> progress.getVisibility() == View.GONE);
		assertTrue(Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref_media").arr.isEmpty());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)
				.contains("quota"));
	}

	@Test
	public void wifiOnlyTogglesWaitForWifi() throws Exception {
		Activity sync = open(openSettings("mary", "marypass")[1], R.id.llSyncSetting);
		// The Wi-Fi-only image toggle is used while no Wi-Fi network is active, so starting shows
		// require_wifi_con and arms no alarm.
		sync.findViewById(R.id.ivImagesCheckWiFi).performClick();
		sync.findViewById(R.id.btnStartMediaSync).performClick();
		assertEquals(sync.getString(R.string.require_wifi_con),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(alarm(AutoMediaSyncReciever.class));
		// The positive button must lead to the system's Wi-Fi picker action.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(sync).getNextStartedActivity().getAction());

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one, so the next start stores the image under
		// sync_pref_media_wifi and arms the media alarm.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sync.findViewById(R.id.btnStartMediaSync).performClick();
		assertEquals(Arrays.asList("image"), Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref_media_wifi").arr);
		assertNotNull(alarm(AutoMediaSyncReciever.class));
	}

	@Test
	public void cancelEmptiesTheRunningQueuesAndStopsSyncServices() throws Exception {
		Activity sync = open(openSettings("mary", "marypass")[1], R.id.llSyncSetting);
		sync.findViewById(R.id.ivImagesCheck).performClick();
		sync.findViewById(R.id.btnStartMediaSync).performClick();
		// Firing the alarm starts the image sync, which makes its progress bar visible on the open
		// screen.
		fire(alarm(AutoMediaSyncReciever.class));
		assertEquals(View.VISIBLE, sync.findViewById(R.id.pbImages).getVisibility());

		// Cancel must stop SyncServices, empty the running media queue in sync_pref_media_temp and
		// hide the image progress.
		sync.findViewById(R.id.btnCancelSync).performClick();
		assertEquals(SyncServices.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(Mail2WorldPrefrences.getSyncPreference(app(), "sync_pref_media_temp").arr.isEmpty());
		assertEquals(View.GONE, sync.findViewById(R.id.pbImages).getVisibility());
	}
}
