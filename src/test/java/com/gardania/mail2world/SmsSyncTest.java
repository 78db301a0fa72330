/*
 * Robolectric tests of SMS and MMS sync between the device's content providers and the stub
 * server's store. Each test signs in a new user, turns sync on and stores a queue holding SMS and
 * MMS, as the settings screen would. It then seeds device rows and server messages and runs sync
 * by broadcasting to AutoSyncReciever and running SyncServices until that service's static queue
 * is empty. Results are compared as strings of address, body or subject, and date. Most tests sync
 * twice to show that a second run adds nothing.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.SMSFolderTable;
import com.gardania.mail2world.dao.SyncDao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** SMS and MMS backup and sync, from the app's start through the alarm's receiver. */
@RunWith(RobolectricTestRunner.class)
public class SmsSyncTest {

	/**
	 * The pattern has no zone and uses the default one for both parse and format, so device dates
	 * read back in the same text they were written with.
	 */
	private static final SimpleDateFormat DEVICE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private Application app;

	/** Signs a new server user in (so no other test's state is on the server) and turns SMS sync on. */
	private String signIn(String name) throws Exception {
		// A user name that is new to the server means its store starts with no messages or folders
		// for this test.
		Harness.server().store().addUser(name + "@mailhost.example", "pass", name);
		Harness.signIn(name, "pass");
		app = RuntimeEnvironment.getApplication();
		// As the sync settings screen stores the SMS toggle.
		Mail2WorldPrefrences.storeSyncStatus(app, true);
		SyncDao pref = new SyncDao();
		pref.arr.add(SyncServices.SMS_SYNC);
		pref.arr.add(SyncServices.MMS_SYNC);
		Mail2WorldPrefrences.saveSyncPreference(app, "sync_pref", pref);
		return name + "@mailhost.example";
	}

	/** Fires the receiver the sync alarm fires and lets SyncServices run its queue to the end. */
	private void runSync() throws Exception {
		app.sendBroadcast(new Intent(app, AutoSyncReciever.class).putExtra("sync", "auto"));
		Harness.idle();
		Harness.runService(SyncServices.class);
		// SyncServices.syncDao is a static queue, so the wait ends when the service has taken
		// every queued kind.
		Harness.waitFor(() -> SyncServices.syncDao.arr.isEmpty());
	}

	private void sms(String box, String address, String body, String date) throws Exception {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		// SMS dates are stored in milliseconds, while the MMS helper below stores seconds by
		// dividing by 1000.
		v.put("date", DEVICE.parse(date).getTime());
		v.put("read", 1);
		app.getContentResolver().insert(Uri.parse("content://sms/" + box), v);
	}

	/** A device MMS in a box (1 inbox, 3 sent); returns its id. */
	private String mms(int box, String subject, String date) throws Exception {
		ContentValues v = new ContentValues();
		v.put("date", DEVICE.parse(date).getTime() / 1000);
		v.put("sub", subject);
		v.put("msg_box", box);
		return app.getContentResolver().insert(Uri.parse("content://mms"), v).getLastPathSegment();
	}

	/** "body date" of each message in a device box. */
	private List<String> device(String box) {
		List<String> out = new ArrayList<>();
		// Rows are sorted by date, oldest first, so expected device lists are in time order.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + box), null, null, null, "date")) {
			while (c.moveToNext()) {
				out.add(c.getString(c.getColumnIndex("body")) + " " + DEVICE.format(c.getLong(c.getColumnIndex("date"))));
			}
		}
		return out;
	}

	/** "to body date" of each message in a server folder. */
	private static List<String> server(String login, String folder) {
		List<String> out = new ArrayList<>();
		for (Store.Sms m : Harness.server().store().sms(login, folder)) {
			out.add(m.to + " " + m.body + " " + m.date);
		}
		return out;
	}

	@Test
	public void deviceSmsInInboxAndSentAreUploadedOnce() throws Exception {
		String login = signIn("smsup");
		// The body holds characters such as & and <, which must reach the server unchanged.
		sms("inbox", "+15550001", "Hello & <welcome>", "2015-03-04T10:00:00");
		sms("inbox", "+15550002", "Second", "2015-03-05T11:00:00");
		sms("sent", "+15550003", "Reply", "2015-03-06T12:00:00");
		runSync();
		runSync();
		// The server lists the inbox newest first, and two runs still give exactly one copy of
		// each message.
		assertEquals(List.of("+15550002 Second 2015-03-05T11:00:00", "+15550001 Hello & <welcome> 2015-03-04T10:00:00"),
				server(login, "inbox"));
		assertEquals(List.of("+15550003 Reply 2015-03-06T12:00:00"), server(login, "sent"));
	}

	@Test
	public void serverSmsTheDeviceLacksAreWrittenToItAndFolderTimesKept() throws Exception {
		String login = signIn("smsdown");
		for (String folder : new String[] { "inbox", "sent" }) {
			Store.Sms m = new Store.Sms();
			m.to = "+15559999";
			m.body = "Kept on the server in " + folder;
			m.date = "2015-01-02T03:04:05";
			Harness.server().store().addSms(login, folder, m);
		}
		sms("inbox", "+15550001", "New on the phone", "2015-03-04T10:00:00");
		sms("sent", "+15550002", "Sent from the phone", "2015-03-05T10:00:00");
		runSync();
		runSync();
		assertEquals(List.of("Kept on the server in inbox 2015-01-02T03:04:05", "New on the phone 2015-03-04T10:00:00"),
				device("inbox"));
		assertEquals(List.of("Kept on the server in sent 2015-01-02T03:04:05", "Sent from the phone 2015-03-05T10:00:00"),
				device("sent"));
		assertEquals(2, server(login, "inbox").size());
		assertEquals(2, server(login, "sent").size());
		List<String> times = new ArrayList<>();
		// Each SMS folder's last_sync equals the date of the newest device message in it, which
		// here is the phone's message, not the older server one.
		try (Cursor c = app.getContentResolver().query(SMSFolderTable.getContentUri(),
				new String[] { "folder_name", "last_sync" }, null, null, "folder_name")) {
			while (c.moveToNext()) {
				times.add(c.getString(0) + " " + c.getString(1));
			}
		}
		assertEquals(List.of("inbox 2015-03-04T10:00:00", "sent 2015-03-05T10:00:00"), times);
	}

	@Test
	public void serverFolderSpelledInOtherCaseIsComparedNotUploadedAgain() throws Exception {
		String login = signIn("smscase");
		Store.Sms m = new Store.Sms();
		m.to = "+15559999";
		m.body = "Kept on the server";
		m.date = "2015-01-02T03:04:05";
		// The server folder is named "Inbox" with a capital, yet after two runs the inbox holds
		// two messages, so the names are matched regardless of case.
		Harness.server().store().addSms(login, "Inbox", m);
		sms("inbox", "+15550001", "New on the phone", "2015-03-04T10:00:00");
		runSync();
		runSync();
		assertEquals(List.of("+15559999 Kept on the server 2015-01-02T03:04:05", "+15550001 New on the phone 2015-03-04T10:00:00"),
				server(login, "inbox"));
	}

	@Test
	public void mmsWithTextAndImageIsUploadedOnce() throws Exception {
		String login = signIn("mmsup");
		// An 8 × 8 PNG is written to a temporary file that the image part points to through _data,
		// so the upload must read the file's bytes.
		byte[] png = Store.png(8, 8);
		File file = File.createTempFile("part", ".png");
		file.deleteOnExit();
		Files.write(file.toPath(), png);
		String id = mms(1, "Holiday", "2015-03-04T10:00:00");
		ContentValues v = new ContentValues();
		v.put("address", "+15550001");
		app.getContentResolver().insert(Uri.parse("content://mms/" + id + "/addr"), v);
		v = new ContentValues();
		v.put("ct", "text/plain");
		v.put("text", "See you there");
		app.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), v);
		v = new ContentValues();
		v.put("ct", "image/png");
		v.put("cl", "beach.png");
		v.put("_data", file.getPath());
		app.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), v);
		runSync();
		runSync();
		// An MMS from box 1 is kept in the server's mms_inbox folder.
		List<Store.Sms> sent = Harness.server().store().sms(login, "mms_inbox");
		assertEquals(1, sent.size());
		assertEquals("+15550001 Holiday 2015-03-04T10:00:00", sent.get(0).to + " " + sent.get(0).subject + " " + sent.get(0).date);
		// The text part comes first among the attachments and the image second, in the order they
		// were inserted.
		assertEquals("See you there", new String(sent.get(0).attachments.get(0).data, StandardCharsets.UTF_8));
		assertEquals("image/png", sent.get(0).attachments.get(1).contentType);
		assertArrayEquals(png, sent.get(0).attachments.get(1).data);
	}

	@Test
	public void foldersTheServerLacksAreUploadedAfterTheOnesItHas() throws Exception {
		String login = signIn("smsmix");
		// The server already has inbox and mms_inbox. The device has only a sent SMS and a box-3
		// MMS, so one run must create sent and mms_sent on the server.
		for (String folder : new String[] { "inbox", "mms_inbox" }) {
			Store.Sms m = new Store.Sms();
			m.body = "Kept on the server";
			m.date = "2015-01-02T03:04:05";
			Harness.server().store().addSms(login, folder, m);
		}
		sms("sent", "+15550002", "Sent from the phone", "2015-03-05T10:00:00");
		mms(3, "Sent picture", "2015-03-06T10:00:00");
		runSync();
		assertEquals(List.of("+15550002 Sent from the phone 2015-03-05T10:00:00"), server(login, "sent"));
		assertEquals("Sent picture", Harness.server().store().sms(login, "mms_sent").get(0).subject);
	}
}
