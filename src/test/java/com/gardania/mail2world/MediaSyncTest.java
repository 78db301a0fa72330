/*
 * Tests media file sync end to end: each test stores the sync status and a queue of media kinds,
 * fires the media alarm receiver, and runs SyncServices until the last kind's stop broadcast. A
 * receiver registered before each test writes every start, stop and storage-full broadcast into
 * the heard list, and alarm() clears that list, so each check sees one run only. Device files are
 * written to external storage, with a MediaStore row for every kind except documents, and server
 * files go into the stub store. The tests check what was uploaded, what was downloaded, the
 * broadcast order, the quota notice and the saved queue.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.SyncDao;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Media file sync: the alarm, SyncServices, SyncAdapter's queue and the four file BLs. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncTest {

	/**
	 * Serves as the context for the receiver, the preferences, the content resolver and the record
	 * of started services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Store store = Harness.server().store();
	/** The sync broadcasts as the sync settings screen hears them: "start Images", "stop image", "storage full". */
	private final List<String> heard = new ArrayList<>();
	/** The name each kind's start broadcast carries. */
	private static final Map<String, String> STARTS = Map.of("image", "Images", "video", "Videos", "audio", "Audios",
			"document", "Documents");

	@Before
	public void listen() {
		IntentFilter filter = new IntentFilter(Constants.ACTION_SYNC_START);
		filter.addAction(Constants.ACTION_SYNC_STOP);
		filter.addAction("com.gardania.mail2world.ACTION.STORAGE_FULL");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Start broadcasts carry the display name, such as "Images", while stop broadcasts
				// carry the kind, such as "image", so the expected lists mix both forms.
				heard.add(action.endsWith("STORAGE_FULL") ? "storage full"
						: (action.equals(Constants.ACTION_SYNC_START) ? "start " : "stop ") + intent.getStringExtra("sync_name"));
			}
		}, filter);
	}

	@Test
	public void imagesSyncBothWaysThenVideosFollow() throws Exception {
		syncsOneKind("pics", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM", "beach.jpg", "holiday.png",
				"image", "video");
	}

	@Test
	public void videosSyncBothWaysThenAudioFollows() throws Exception {
		syncsOneKind("clips", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "party.mp4", "trip.3gp",
				"video", "audio");
	}

	@Test
	public void audioSyncsBothWaysThenDocumentsFollow() throws Exception {
		syncsOneKind("tunes", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "song.mp3", "jingle.wav",
				"audio", "document");
	}

	@Test
	public void documentsSyncBothWaysThenImagesFollow() throws Exception {
		// Documents get no MediaStore table, so the device file exists only on storage.
		syncsOneKind("docs", null, "Documents", "notes.txt", "report.pdf", "document", "image");
	}

	/**
	 * A device file of the kind goes up once, a server file the device lacks comes down (and stays
	 * on the server at the next alarm), and the next kind runs before the last stop.
	 */
	private void syncsOneKind(String name, Uri table, String deviceFolder, String deviceName, String serverName,
			String kind, String nextKind) throws Exception {
		// A new user per call keeps each kind's files apart from the other tests.
		Store.User u = store.addUser(name + "@mailhost.example", name + "pass", name);
		byte[] onServer = bytes(3000, 7);
		// The server file is stored with its kind as file type, so only that kind's sync downloads
		// it.
		store.addFile(u, serverName, "From server", kind, onServer);
		Harness.signIn(name, name + "pass");
		byte[] onDevice = bytes(2000, 3);
		deviceFile(table, deviceFolder, deviceName, onDevice);

		alarm(true, kind, nextKind);
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The last started service is flagged for the kind by name, e.g. "video" gives "isVideo".
		assertTrue(started.get(started.size() - 1).getBooleanExtra("is" + kind.substring(0, 1).toUpperCase() + kind.substring(1), false));
		// Both kinds start before either one stops.
		assertEquals(Arrays.asList("start " + STARTS.get(kind), "start " + STARTS.get(nextKind), "stop " + kind, "stop " + nextKind),
				heard);
		// The first alarm brings the server file down into the "From server" folder on external
		// storage.
		assertArrayEquals(onServer,
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "From server/" + serverName).toPath()));
		alarm(true, kind, nextKind);
		// After the second alarm the server holds exactly the two files, in that order: the
		// downloaded file was not sent back, and the device file went up once.
		assertEquals(Arrays.asList(serverName, deviceName), names(u));
		assertArrayEquals(onDevice, u.files.get(1).data);
		// The uploaded file's type matches its kind, compared in lower case.
		assertEquals(kind, u.files.get(1).fileType.toLowerCase());
	}

	@Test
	public void overQuotaUploadStopsWithNoticeAndClearsTheQueue() throws Exception {
		Store.User u = store.addUser("quota@mailhost.example", "quotapass", "Quota");
		// Two images of 600000 and 700000 bytes together pass a 1 MB quota, while the first one
		// alone fits.
		u.fileQuotaMb = 1;
		Harness.signIn("quota", "quotapass");
		deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM", "a.jpg", bytes(600000, 1));
		deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM", "b.jpg", bytes(700000, 1));

		alarm(true, "image", "video");
		// The upload stops at the first file over quota, so only a.jpg arrives.
		assertEquals(Arrays.asList("a.jpg"), names(u));
		// Storage full is announced after the image start, and video never starts, although both
		// kinds still send their stop.
		assertEquals(Arrays.asList("start Images", "storage full", "stop image", "stop video"), heard);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(10000);
		// The quota notice is posted under notification id 10000 with this text.
		assertEquals("You have reached your sync quota limit. Please upgrade.",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The media queue is emptied, so the next alarm has nothing left to sync.
		assertTrue(Mail2WorldPrefrences.getSyncPreference(app, "sync_pref_media").arr.isEmpty());
	}

	@Test
	public void afterCancelEachKindEndsAtItsFirstAnswer() throws Exception {
		Store.User u = store.addUser("quiet@mailhost.example", "quietpass", "Quiet");
		Harness.signIn("quiet", "quietpass");
		deviceFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "song.mp3", bytes(2000, 5));

		// With the sync status off, each kind still announces start and stop but uploads nothing.
		alarm(false, "audio", "document");
		assertEquals(Arrays.asList("start Audios", "start Documents", "stop audio", "stop document"), heard);
		assertTrue(u.files.isEmpty());
		// The running-sync key is left empty once the run ends.
		assertEquals("", Mail2WorldPrefrences.getKeyValue(app, "running_sync_media", ""));
	}

	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// The value wraps into a byte; with seed 7 at i = 40, 280 becomes 24, so different
			// seeds give different contents of the same length.
			b[i] = (byte) (i * seed);
		}
		return b;
	}

	private static List<String> names(Store.User u) {
		List<String> out = new ArrayList<>();
		for (Store.StoredFile f : u.files) {
			out.add(f.fileName);
		}
		return out;
	}

	/** A file on the device's storage, with the row the device's media scanner gives it (no table: none). */
	private void deviceFile(Uri table, String folder, String name, byte[] data) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		if (table != null) {
			ContentValues v = new ContentValues();
			v.put("_data", f.getPath());
			v.put("_display_name", name);
			v.put("_size", data.length);
			// The MediaStore date_added column is in seconds, so the file time in milliseconds is
			// divided by 1000.
			v.put("date_added", f.lastModified() / 1000);
			v.put("bucket_display_name", folder);
			v.put("album", folder);
			app.getContentResolver().insert(table, v);
		}
	}

	/**
	 * Stores the sync status and the media queue as the sync settings screen does (Start media
	 * sync, or Cancel for off), fires the media alarm, lets SyncServices run until the last stop.
	 */
	private void alarm(boolean syncOn, String... kinds) throws Exception {
		heard.clear();
		Mail2WorldPrefrences.storeSyncStatus(app, syncOn);
		SyncDao queue = new SyncDao();
		// Kinds are queued in the order given, and the second one runs after the first.
		queue.arr.addAll(Arrays.asList(kinds));
		Mail2WorldPrefrences.saveSyncPreference(app, "sync_pref_media", queue);
		// An explicit broadcast to the alarm receiver, followed by an idle loop, lets it start the
		// service before Harness runs SyncServices.
		app.sendBroadcast(new Intent(app, AutoMediaSyncReciever.class));
		Harness.idle();
		Harness.runService(SyncServices.class);
		// The run is over only when the last queued kind has sent its stop.
		Harness.waitFor(() -> heard.contains("stop " + kinds[kinds.length - 1]));
	}
}
