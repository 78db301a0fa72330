/*
 * Checks the two-way calendar sync between the device's calendar provider and the events the stub
 * server keeps for a user. start signs in a fresh user through ContactSyncTest and begins
 * collecting the sync's stop broadcasts, which sync() waits on. One run goes from the queued sync
 * preference through AutoSyncReciever to SyncServices. deviceEvents and serverEvents render each
 * side as sorted strings, so the assertions do not depend on row order. changeTimes snapshots the
 * server's modification stamps, so a repeat sync that rewrites nothing can be told from one that
 * does.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import com.gardania.mail2world.common.Mail2WorldPrefrences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The calendar sync, from the alarm's receiver through SyncServices, both ways. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

	/**
	 * The calendar provider's events table, used for every insert, update, delete and query here.
	 */
	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
	/**
	 * Stop broadcasts collected by the listener from start(). sync() waits for this list to grow.
	 */
	private List<Intent> stops;
	private Application app;
	private Store store;
	private String login;

	/**
	 * Signs in before reading the login name, which only exists once the user is signed in. The
	 * listener is registered afterwards, so only stops from this test's syncs are counted.
	 */
	private void start() throws Exception {
		ContactSyncTest.signInNewUser();
		app = RuntimeEnvironment.getApplication();
		login = Mail2WorldPrefrences.getLoginName(app);
		store = Harness.server().store();
		stops = ContactSyncTest.listenForStops();
	}

	private String sync() throws Exception {
		// Runs a calendar sync with sync enabled and returns the sync_name of its stop broadcast.
		// Tests expect "calendar".
		return ContactSyncTest.sync(stops, SyncServices.CALENDAR_SYNC, true).getStringExtra("sync_name");
	}

	private static long utc(String time) throws Exception {
		// Parses the compact iCalendar UTC form, digits with T and Z, into epoch milliseconds. The
		// zone is set to UTC so the machine's default zone cannot shift the result.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(time).getTime();
	}

	/** Adds an event in the phone's calendar as its calendar app would. */
	private void addDeviceEvent(String title, String start, String end, String rrule, String duration) throws Exception {
		ContentValues v = new ContentValues();
		// Every test event goes into calendar id 1.
		v.put(Events.CALENDAR_ID, 1);
		v.put(Events.TITLE, title);
		v.put(Events.DTSTART, utc(start));
		// Recurring events pass a null end and give their length through RRULE and DURATION
		// instead.
		v.put(Events.DTEND, end == null ? null : utc(end));
		v.put(Events.RRULE, rrule);
		v.put(Events.DURATION, duration);
		v.put(Events.EVENT_TIMEZONE, "UTC");
		app.getContentResolver().insert(EVENTS, v);
	}

	/** The phone's events as "title start-millis end-millis", sorted. */
	private List<String> deviceEvents() {
		List<String> out = new ArrayList<>();
		Cursor c = app.getContentResolver().query(EVENTS, new String[] { Events.TITLE, Events.DTSTART, Events.DTEND },
				null, null, null);
		while (c.moveToNext()) {
			// Each row becomes title, start and end in milliseconds. A recurring series shows as a
			// single row here, not one row per occurrence.
			out.add(c.getString(0) + " " + c.getLong(1) + " " + c.getLong(2));
		}
		c.close();
		Collections.sort(out);
		return out;
	}

	/** The server's live events of the user as "SUMMARY DTSTART DTEND", sorted. */
	private List<String> serverEvents() {
		List<String> out = new ArrayList<>();
		// Reads under the store's lock, as every access to the store in this class does.
		synchronized (store) {
			for (Store.Contact e : store.user(login).events) {
				// Deleted events stay in the list with their flag set, so they are skipped here
				// and only live events are compared.
				if (!e.deleted) {
					out.add(field(e.vcard, "SUMMARY") + " " + field(e.vcard, "DTSTART") + " " + field(e.vcard, "DTEND"));
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	private static String field(String ical, String name) {
		// Splits on CRLF or bare LF and returns the text after the first "NAME:" prefix. A missing
		// property gives "", and a property with parameters, such as "DTSTART;…", does not match.
		for (String line : ical.split("\r\n|\n")) {
			if (line.startsWith(name + ":")) {
				return line.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static String ical(String summary, String start, String end) {
		// A minimal VCALENDAR with one VEVENT and empty LOCATION and DESCRIPTION, in the form the
		// server stores.
		return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nDTSTART:" + start + "\r\nDTEND:" + end + "\r\nSUMMARY:"
				+ summary + "\r\nLOCATION:\r\nDESCRIPTION:\r\nEND:VEVENT\r\nEND:VCALENDAR";
	}

	@Test
	public void deviceOneOffAndWeeklyEventsReachServerAndASecondRunChangesNothing() throws Exception {
		start();
		addDeviceEvent("Dentist", "20260105T100000Z", "20260105T110000Z", null, null);
		// A weekly series whose UNTIL falls on its third week. DURATION PT30M turns the 09:00
		// start into a 09:30 end, and the assertion below expects three server events, each with
		// its own DTSTART and DTEND.
		addDeviceEvent("Standup", "20260106T090000Z", null, "FREQ=WEEKLY;UNTIL=20260120T090000Z", "PT30M");

		assertEquals("calendar", sync());

		assertEquals("[Dentist 20260105T100000Z 20260105T110000Z, Standup 20260106T090000Z 20260106T093000Z,"
				+ " Standup 20260113T090000Z 20260113T093000Z, Standup 20260120T090000Z 20260120T093000Z]",
				serverEvents().toString());
		// Snapshots the server's modification stamps. The second sync must leave them equal, which
		// shows it rewrote nothing.
		List<Long> changed = changeTimes();
		assertEquals("calendar", sync());
		assertEquals(changed, changeTimes());
		// The device still holds two rows, so the sync did not expand the series into separate
		// occurrences on the phone.
		assertEquals(2, deviceEvents().size());

		ContentValues title = new ContentValues();
		title.put(Events.TITLE, "Dentist again");
		// Renames by title, as the calendar app would. The weekly series is renamed next, and
		// every one of its server occurrences must follow.
		app.getContentResolver().update(EVENTS, title, Events.TITLE + "=?", new String[] { "Dentist" });
		title.put(Events.TITLE, "Team standup");
		app.getContentResolver().update(EVENTS, title, Events.TITLE + "=?", new String[] { "Standup" });
		sync();
		assertEquals("[Dentist again 20260105T100000Z 20260105T110000Z, Team standup 20260106T090000Z 20260106T093000Z,"
				+ " Team standup 20260113T090000Z 20260113T093000Z, Team standup 20260120T090000Z 20260120T093000Z]",
				serverEvents().toString());
		changed = changeTimes();
		sync();
		assertEquals(changed, changeTimes());

		// Deleting the series row on the device removes all three of its occurrences from the
		// server.
		app.getContentResolver().delete(EVENTS, Events.TITLE + "=?", new String[] { "Team standup" });
		sync();
		assertEquals("[Dentist again 20260105T100000Z 20260105T110000Z]", serverEvents().toString());
	}

	/** An hourly device series doesn't hang the sync; endless or lengthened series reach the server. */
	@Test
	public void hourlySeriesDoesNotHangAndEndlessOrLengthenedSeriesReachTheServer() throws Exception {
		start();
		// An hourly series of three occurrences. The sync must finish, and the assertion below
		// shows none of its occurrences on the server.
		addDeviceEvent("Pills", "20260107T080000Z", null, "FREQ=HOURLY;COUNT=3", "PT5M");
		// A weekly series with no end. It reaches the server as its first occurrence only.
		addDeviceEvent("Gym", "20260105T180000Z", null, "FREQ=WEEKLY", "PT1H");
		// Ends on its second week, so the server gets two occurrences.
		addDeviceEvent("Standup", "20260106T090000Z", null, "FREQ=WEEKLY;UNTIL=20260113T090000Z", "PT30M");

		assertEquals("calendar", sync());
		assertEquals("[Gym 20260105T180000Z 20260105T190000Z, Standup 20260106T090000Z 20260106T093000Z,"
				+ " Standup 20260113T090000Z 20260113T093000Z]", serverEvents().toString());

		ContentValues rule = new ContentValues();
		// Moving UNTIL one week later makes the next sync add a third occurrence while keeping the
		// first two.
		rule.put(Events.RRULE, "FREQ=WEEKLY;UNTIL=20260120T090000Z");
		app.getContentResolver().update(EVENTS, rule, Events.TITLE + "=?", new String[] { "Standup" });
		assertEquals("calendar", sync());
		assertEquals("[Gym 20260105T180000Z 20260105T190000Z, Standup 20260106T090000Z 20260106T093000Z,"
				+ " Standup 20260113T090000Z 20260113T093000Z, Standup 20260120T090000Z 20260120T093000Z]",
				serverEvents().toString());
	}

	private List<Long> changeTimes() {
		// Includes deleted events as well, in the store's list order, so any change to any entry
		// shows up in the comparison.
		List<Long> out = new ArrayList<>();
		synchronized (store) {
			for (Store.Contact e : store.user(login).events) {
				out.add(e.modified);
			}
		}
		return out;
	}

	@Test
	public void serverAddChangeAndDeleteReachTheDevice() throws Exception {
		start();
		Store.Contact lunch;
		synchronized (store) {
			// A new event with a fresh id and the current server time as its modification stamp,
			// added directly to the user's server list.
			lunch = new Store.Contact(store.newId("e"), ical("Lunch", "20260110T120000Z", "20260110T130000Z"), store.now());
			store.user(login).events.add(lunch);
		}
		sync();
		// The device row must carry the server times converted to epoch milliseconds.
		assertEquals(Collections.singletonList("Lunch " + utc("20260110T120000Z") + " " + utc("20260110T130000Z")),
				deviceEvents());

		synchronized (store) {
			lunch.vcard = ical("Team lunch", "20260110T123000Z", "20260110T133000Z");
			// modified is bumped along with the text, as an edit on the server would bump it.
			lunch.modified = store.now();
		}
		sync();
		assertEquals(Collections.singletonList("Team lunch " + utc("20260110T123000Z") + " " + utc("20260110T133000Z")),
				deviceEvents());

		// A third sync with nothing changed must not duplicate the event on either side.
		sync();
		assertEquals(1, store.user(login).events.size());
		assertEquals(Collections.singletonList("Team lunch " + utc("20260110T123000Z") + " " + utc("20260110T133000Z")),
				deviceEvents());

		synchronized (store) {
			// A server delete only flags the entry and bumps its stamp. The next sync removes the
			// device row.
			lunch.deleted = true;
			lunch.modified = store.now();
		}
		sync();
		assertEquals(Collections.emptyList(), deviceEvents());
	}
}
