/*
 * Checks the two-way contact sync between the device's contacts provider and the contacts the stub
 * server keeps per user. The static helpers signInNewUser, sync and listenForStops are shared with
 * CalendarSyncTest. One sync run stores the enabled flag and a queue with one sync name in the
 * preferences, calls AutoSyncReciever as the alarm would, runs SyncServices and waits for the
 * ACTION_SYNC_STOP broadcast. deviceContacts and serverContacts render each side as short strings,
 * and modification stamps show whether a repeat sync rewrote anything.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.SyncDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.VCards;

/** The contact sync, from the alarm's receiver through SyncServices, both ways. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

	/**
	 * Stop broadcasts collected since start(). sync waits for this list to grow.
	 */
	private List<Intent> stops;
	private Application app;
	private Store store;
	private String login;

	/** Signs a new server user (empty address book and calendar) in from the app's start. */
	static Activity signInNewUser() throws Exception {
		// nanoTime modulo 1000000000 keeps at most nine digits, so each call in a run gets a fresh
		// user, such as "pim" followed by up to nine digits.
		String user = "pim" + System.nanoTime() % 1000000000L;
		// A new server user starts with an empty address book and calendar, so the tests see only
		// what they add.
		Harness.server().store().addUser(user + "@mailhost.example", "pimpass", "Pim User");
		return Harness.signIn(user, "pimpass");
	}

	/**
	 * Queues one sync as the sync settings screen stores it, fires the receiver the alarm fires,
	 * lets SyncServices run the queue and returns its stop broadcast.
	 */
	static Intent sync(List<Intent> stops, String what, boolean enabled) throws Exception {
		// Records the count first, so the stop at index before is the one this sync caused, not an
		// earlier one.
		int before = stops.size();
		fire(what, enabled);
		Harness.waitFor(() -> stops.size() > before);
		return stops.get(before);
	}

	private static void fire(String what, boolean enabled) {
		Application app = RuntimeEnvironment.getApplication();
		// With false the run still ends with a stop broadcast but changes nothing, as
		// syncTurnedOffReportsFailureAndChangesNothing shows.
		Mail2WorldPrefrences.storeSyncStatus(app, enabled);
		SyncDao queue = new SyncDao();
		// The queue holds exactly one sync name, so each run syncs either contacts or calendar.
		queue.arr.add(what);
		Mail2WorldPrefrences.saveSyncPreference(app, "sync_pref", queue);
		// Calls the receiver directly with the intent and the sync=auto extra that the alarm
		// delivers.
		new AutoSyncReciever().onReceive(app, new Intent(app, AutoSyncReciever.class).putExtra("sync", "auto"));
		// Runs the SyncServices start that the receiver queued.
		Harness.runService(SyncServices.class);
	}

	private Intent sync(boolean enabled) throws Exception {
		return sync(stops, SyncServices.CONTACT_SYNC, enabled);
	}

	static List<Intent> listenForStops() {
		// A synchronized list, because the receiver adds to it while waitFor polls its size.
		List<Intent> stops = Collections.synchronizedList(new ArrayList<Intent>());
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				stops.add(intent);
			}
		}, new IntentFilter(Constants.ACTION_SYNC_STOP));
		return stops;
	}

	private void start() throws Exception {
		signInNewUser();
		app = RuntimeEnvironment.getApplication();
		login = Mail2WorldPrefrences.getLoginName(app);
		store = Harness.server().store();
		stops = listenForStops();
	}

	/** Adds a contact on the phone as its contacts app would: a raw contact and its data rows. */
	private void addDeviceContact(String name, String email, String phone) {
		// An empty raw contact is inserted first. Its id ties the data rows added next to it.
		long raw = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		addRow(raw, StructuredName.CONTENT_ITEM_TYPE, name, null);
		addRow(raw, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME);
		addRow(raw, Phone.CONTENT_ITEM_TYPE, phone, Phone.TYPE_HOME);
	}

	/**
	 * DATA1 holds the value and DATA2 the type. A null type is stored for the name and, in one
	 * test, for an email.
	 */
	private void addRow(long raw, String mimetype, String value, Integer type) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mimetype);
		v.put(Data.DATA1, value);
		v.put(Data.DATA2, type);
		app.getContentResolver().insert(Data.CONTENT_URI, v);
	}

	/** The phone's contacts as "name phone", one per contact. */
	private List<String> deviceContacts() {
		List<String> out = new ArrayList<>();
		// One line per aggregated contact, queried by id and display name.
		Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME },
				null, null, null);
		while (c.moveToNext()) {
			// Only the first phone row of each contact is shown. A contact without a phone shows
			// its name alone.
			Cursor p = app.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
					Phone.CONTACT_ID + "=?", new String[] { c.getString(0) }, null);
			out.add(c.getString(1) + (p.moveToFirst() ? " " + p.getString(0) : ""));
			p.close();
		}
		c.close();
		return out;
	}

	/** The server's live contacts of the user as "first last homeemail homephone". */
	private List<String> serverContacts() {
		List<String> out = new ArrayList<>();
		synchronized (store) {
			for (Store.Contact c : store.user(login).contacts) {
				// Parses every entry, then skips the ones flagged deleted.
				VCards.Card card = VCards.parse(c.vcard);
				if (!c.deleted) {
					// Renders the display name, home email and home phone, the fields the sync is
					// checked on.
					out.add(card.displayName() + " " + card.homeemail + " " + card.homephone);
				}
			}
		}
		return out;
	}

	private static String card(String first, String last, String email, String phone) {
		// Builds a minimal card with a first and last name, a home email and a home phone.
		VCards.Card card = new VCards.Card();
		card.first = first;
		card.last = last;
		card.homeemail = email;
		card.homephone = phone;
		return VCards.build(card);
	}

	private Store.Contact addServerContact(String vcard) {
		synchronized (store) {
			// A new contact with a fresh id and the current server time as its stamp, added under
			// the store's lock.
			Store.Contact c = new Store.Contact(store.newId("c"), vcard, store.now());
			store.user(login).contacts.add(c);
			return c;
		}
	}

	@Test
	public void deviceAddChangeAndDeleteReachServerAndASecondRunChangesNothing() throws Exception {
		start();
		addDeviceContact("Nina Park", "nina@elsewhere.example", "555-0199");

		Intent stop = sync(true);

		assertEquals("contact", stop.getStringExtra("sync_name"));
		assertEquals(Collections.singletonList("Nina Park nina@elsewhere.example 555-0199"), serverContacts());
		// The server stamp after the first sync. The second sync must leave it equal and add no
		// duplicate.
		long changed = store.user(login).contacts.get(0).modified;

		assertEquals("contact", sync(true).getStringExtra("sync_name"));
		assertEquals(1, store.user(login).contacts.size());
		assertEquals(changed, store.user(login).contacts.get(0).modified);
		// The device still shows one contact, so the second sync did not copy the server's version
		// back as a new contact.
		assertEquals(Collections.singletonList("Nina Park 555-0199"), deviceContacts());

		ContentValues phone = new ContentValues();
		phone.put(Phone.NUMBER, "555-0200");
		// Updates every phone row, which here is the one contact's only phone.
		app.getContentResolver().update(Data.CONTENT_URI, phone, Data.MIMETYPE + "=?",
				new String[] { Phone.CONTENT_ITEM_TYPE });
		sync(true);
		assertEquals(Collections.singletonList("Nina Park nina@elsewhere.example 555-0200"), serverContacts());

		// Deletes every raw contact on the device, which is the only contact.
		app.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
		sync(true);
		assertTrue(serverContacts().isEmpty());
		// The server keeps the entry, flagged deleted, so serverContacts hides it while the list
		// still holds it.
		assertTrue(store.user(login).contacts.get(0).deleted);
	}

	@Test
	public void serverAddChangeAndDeleteReachTheDevice() throws Exception {
		start();
		// A full card with several EMAIL and TEL types. The expected device line shows its HOME
		// VOICE number.
		Store.Contact ola = addServerContact("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Berg;Ola;;;\r\nFN:Ola Berg\r\n"
				+ "ORG:Berg Boats\r\nTITLE:Skipper\r\nEMAIL;TYPE=INTERNET;TYPE=HOME:ola@elsewhere.example\r\n"
				+ "EMAIL;TYPE=INTERNET;TYPE=WORK:ola@bergboats.example\r\nTEL;TYPE=HOME;TYPE=VOICE:555 0101\r\n"
				+ "TEL;TYPE=HOME;TYPE=CELL:555 0103\r\nTEL;TYPE=WORK;TYPE=FAX:555 0104\r\n"
				+ "ADR;TYPE=HOME:;;1 Quay St;Bergen;;5003;Norway\r\nNOTE:Met at the fair\r\nURL:http://berg.example\r\n"
				+ "END:VCARD\r\n");
		addServerContact(card("Tom", "Hale", "tom@elsewhere.example", "555 0102"));
		sync(true);
		List<String> device = deviceContacts();
		// Sorted because the provider's row order is not part of what is checked.
		Collections.sort(device);
		assertEquals("[Ola Berg 555 0101, Tom Hale 555 0102]", device.toString());
		long changed = ola.modified;
		sync(true);
		// A repeat sync leaves the server stamp unchanged and adds no entry.
		assertEquals(changed, ola.modified);
		assertEquals(2, store.user(login).contacts.size());

		synchronized (store) {
			// Changes the number and bumps the stamp, as an edit on the server would.
			ola.vcard = ola.vcard.replace("555 0101", "555 0111");
			ola.modified = store.now();
		}
		sync(true);
		assertTrue(deviceContacts().contains("Ola Berg 555 0111"));

		synchronized (store) {
			// A server delete only flags the entry and bumps its stamp. The next sync removes the
			// device contact.
			ola.deleted = true;
			ola.modified = store.now();
		}
		sync(true);
		assertEquals(Collections.singletonList("Tom Hale 555 0102"), deviceContacts());
	}

	/** A server card with a single TEL and EMAIL type, and a device email with no type, both sync. */
	@Test
	public void contactsInOtherCommonFormsSync() throws Exception {
		start();
		// A card with a single TYPE value on EMAIL and on TEL. The device must still show its CELL
		// number.
		addServerContact("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lund;Eva;;;\r\nFN:Eva Lund\r\n"
				+ "EMAIL;TYPE=INTERNET:eva@elsewhere.example\r\nTEL;TYPE=CELL:555 0106\r\nEND:VCARD\r\n");
		long raw = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		addRow(raw, StructuredName.CONTENT_ITEM_TYPE, "Lars Holm", null);
		// An email row with no type must still reach the server as the home email.
		addRow(raw, Email.CONTENT_ITEM_TYPE, "lars@elsewhere.example", null);
		addRow(raw, Phone.CONTENT_ITEM_TYPE, "555-0107", Phone.TYPE_HOME);

		sync(true);

		// The list's text is the failure message, so a mismatch shows what did arrive.
		assertTrue(deviceContacts().toString(), deviceContacts().contains("Eva Lund 555 0106"));
		assertTrue(serverContacts().toString(), serverContacts().contains("Lars Holm lars@elsewhere.example 555-0107"));
	}

	@Test
	public void syncTurnedOffReportsFailureAndChangesNothing() throws Exception {
		start();
		addDeviceContact("Nina Park", "nina@elsewhere.example", "555-0199");

		// The sync is disabled, yet a stop with the sync's name is still broadcast and nothing
		// reaches the server.
		Intent stop = sync(false);

		assertEquals("contact", stop.getStringExtra("sync_name"));
		assertTrue(serverContacts().isEmpty());
	}
}
