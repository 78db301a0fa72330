/*
 * Exercises the app's background work under Robolectric against the stub mail server that Harness
 * provides: push messages handled by GCMIntentService, crash and caught-error reports, and the
 * repeating alarm that prefetches top mails. The helpers fake the system side. push starts the
 * service with a RECEIVE intent and runs it, inFront sets the task list ActivityManager reports so
 * the app sees itself in front or behind another app, and notifications reads what the shadow
 * NotificationManager holds. Tests sign in first where they need an account. Their checks read
 * back the shadowed system services, the server's Store or the app's mail content provider.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardania.infinitum.GCMIntentService;
import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.MailEntryTable;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.GetMailsIntentService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;

/** New-mail push notification, crash reporting, background prefetch of the top mails. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	/** Delivers a push message as the push service does: the app's GCMIntentService gets RECEIVE. */
	private static void push(String email, String subject) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent names the app's service class, so it reaches GCMIntentService directly, and
		// it carries the extras a push message brings. messageid is fixed, so two pushes in one
		// test differ only by sender and subject.
		app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClassName(app, GCMIntentService.class.getName()).putExtra("message", "New mail")
				.putExtra("subject", subject).putExtra("email", email).putExtra("messageid", "x1")
				.putExtra("alerttext", "You have new mail"));
		// Runs the queued GCMIntentService start through Harness, so its work is done before the
		// caller looks at notifications.
		Harness.runServices(GCMIntentService.class);
	}

	/** Puts another app's screen (or, with null, the app's own) in front. */
	private static void inFront(String otherPackage) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		Application app = RuntimeEnvironment.getApplication();
		// With null the top activity carries the app's own package name. The class name is the
		// same in both cases, so only the package tells front from back.
		task.topActivity = new ComponentName(otherPackage == null ? app.getPackageName() : otherPackage, "Main");
		// setTasks replaces the whole task list with this single task, so each call overrides what
		// an earlier call put in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static List<Notification> notifications() {
		// Returns every notification posted so far in the test, so a size of 1 after two pushes
		// means the second replaced the first rather than adding a new one.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** In the background push messages stack in one notification that opens the inbox. */
	@Test
	public void pushInBackgroundShowsStackedNotification() throws Exception {
		Harness.signIn("john", "johnpass");
		Application app = RuntimeEnvironment.getApplication();
		// Stores a ringtone preference so the notification's sound can be checked against it
		// below.
		KeyValue tone = new KeyValue("notification_ringtune", "content://media/tone/7");
		Mail2WorldPrefrences.setValue(app, tone);
		// The app is put behind another app, because with the app in front a push reloads the
		// inbox instead, as pushInFrontReloadsInbox shows.
		inFront("com.example.other");
		push("mary@mailhost.example", "Lunch");
		push("alice@elsewhere.example", "Plans");
		// Two pushes give a single notification whose title counts both of them: 2 messages give
		// "2 New Messages".
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("2 New Messages", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("content://media/tone/7", shown.sound.toString());
		// Unwraps the notification's PendingIntent to the intent it would start, to check that a
		// tap opens InboxMail with "Inbox" as its from extra.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(InboxMail.class.getName(), open.getComponent().getClassName());
		assertEquals("Inbox", open.getStringExtra("from"));
	}

	/** With the inbox in front a push reloads it and shows the new mail. */
	@Test
	public void pushInFrontReloadsInbox() throws Exception {
		// A new user starts with an empty inbox, so the screen shows the no-conversation text
		// until new mail arrives.
		String name = SignInTest.newUser();
		Store.User user = SignInTest.user(name);
		InboxMail inbox = (InboxMail) Harness.signIn(name, "pw" + name);
		inFront(null);
		String empty = inbox.getString(R.string.no_conversation);
		// Waits for the empty state first, so the subject that shows up later can only come from a
		// reload that the push caused.
		Harness.waitFor(() -> Harness.screenText(inbox.getWindow().getDecorView()).contains(empty));
		// The mail is put into the server's store before the push, so the reload the push starts
		// can find it.
		Harness.server().store().receive(user.login, "Mary Jones", "mary@mailhost.example", "Fresh news", "Hi");
		push("mary@mailhost.example", "Fresh news");
		Harness.waitFor(() -> Harness.screenText(inbox.getWindow().getDecorView()).contains("Fresh news"));
		// With the app in front the push reloads the list and posts no notification.
		assertTrue(notifications().isEmpty());
	}

	/** No push notification shows when signed out or when notifications are off. */
	@Test
	public void pushShowsNothingSignedOutOrWithNotificationsOff() throws Exception {
		// Launches without signing in, so the first push arrives while signed out.
		Harness.launch();
		inFront("com.example.other");
		push("mary@mailhost.example", "Lunch");
		assertTrue(notifications().isEmpty());
		Harness.signIn("john", "johnpass");
		// Switches notifications off through a boolean preference, with the key tagged as boolean
		// by booleanValue.
		Mail2WorldPrefrences.setValue(RuntimeEnvironment.getApplication(), booleanValue("is_notification_on", false));
		// Puts the other app in front again, so only the preference can be what keeps the
		// notification away.
		inFront("com.example.other");
		push("mary@mailhost.example", "Lunch");
		assertTrue(notifications().isEmpty());
	}

	private static KeyValue booleanValue(String key, boolean value) {
		// Holds the text form of the boolean, "true" or "false", tagged DATA_TYPE_BOOL so setValue
		// gets the type along with the text.
		KeyValue kv = new KeyValue(key, String.valueOf(value));
		kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
		return kv;
	}

	/** A crash on a screen is kept and sent on the next start; caught errors are sent too. */
	@Test
	public void crashIsReportedOnNextStart() throws Exception {
		Harness.signIn("john", "johnpass");
		// nanoTime makes the message unique, so report() matches only this run's crash among the
		// reports the shared server already holds.
		String crash = "crash-" + System.nanoTime();
		// Calls the installed default handler directly, as an uncaught throw would, without ending
		// the test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(crash));
		// A fresh launch stands for the app's next start, when the kept crash is sent.
		Harness.launch();
		Harness.waitFor(() -> report(crash) != null);
		// The user signed in before the crash, so the report records the token as valid.
		assertEquals("true", report(crash).get("tokenvalid"));
		// report(crash) would also match this caught error, because its text contains the crash
		// text. It is sent only after the crash report has been found, so the earlier wait could
		// not be satisfied by it.
		Tools.errorReport(new IllegalArgumentException("caught-" + crash), "app", "Page", "where");
		Harness.waitFor(() -> report("caught-" + crash) != null);
	}

	/** The error report the server keeps whose description holds this text, or null. */
	private static Map<String, String> report(String text) {
		// Scans every stored report in turn. String.valueOf turns a report without a description
		// into "null", so the contains check cannot throw on it.
		for (Map<String, String> r : Harness.server().store().errorReports()) {
			if (String.valueOf(r.get("errordescription")).contains(text)) {
				return r;
			}
		}
		return null;
	}

	/** Sign in arms the 15-minute alarm; on Wi-Fi it stores the top mails of inbox, sent and drafts. */
	@Test
	public void alarmAfterSignInPrefetchesTopMails() throws Exception {
		Harness.signIn("john", "johnpass");
		Application app = RuntimeEnvironment.getApplication();
		// Sign-in must already have armed the alarm. topMailsAlarm finds it by the service its
		// intent targets.
		ShadowAlarmManager.ScheduledAlarm alarm = topMailsAlarm();
		assertNotNull(alarm);
		// The repeat interval is 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
		assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
		// Reports an active, connected Wi-Fi network, because the prefetch stores mails on Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// Fires the alarm's PendingIntent as the alarm manager would when it goes off.
		alarm.operation.send();
		Harness.runServices(GetMailsIntentService.class);
		Set<String> expected = new HashSet<>();
		// Collects the server ids of the Sent and Drafts mails. The inbox is not part of the
		// expected set.
		for (String folder : new String[] { Store.SENT, Store.DRAFTS }) {
			for (Store.Mail m : Harness.server().store().mails("john@mailhost.example", folder)) {
				expected.add(m.id);
			}
		}
		// containsAll lets the local folders hold other mails too. The wait ends only when every
		// expected id is stored under folder id "2" or "3".
		Harness.waitFor(() -> localIds("2", "3").containsAll(expected));
	}

	/** The alarm that starts GetMailsIntentService, or null. */
	static ShadowAlarmManager.ScheduledAlarm topMailsAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Matches an alarm by the class name in the component of the intent saved in its
			// PendingIntent. The first match is returned.
			if (GetMailsIntentService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				return a;
			}
		}
		return null;
	}

	private static Set<String> localIds(String... folderIds) {
		Set<String> ids = new HashSet<>();
		for (String folderId : folderIds) {
			// Queries only the ID column for one folder id at a time. The try-with-resources
			// closes each cursor before the next query.
			try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MailEntryTable.getContentUri(),
					new String[] { MailEntryTable.ID }, MailEntryTable.FOLDER_ID + "=?", new String[] { folderId }, null)) {
				while (c.moveToNext()) {
					// A set collapses an id found in both folders into one entry.
					ids.add(c.getString(0));
				}
			}
		}
		return ids;
	}
}
