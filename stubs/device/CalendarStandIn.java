// Stand-in for the phone's calendar provider (authority com.android.calendar), which Robolectric
// lacks. Written from the app's callers (DeviceCalendarBL, Tools.getCalendarUriBase): one
// calendar (id 1) and its events in an in-memory SQLite store. As on a phone, lastDate is
// worked out on every write: the end of a one-off event, the end of the last occurrence of a
// repeating one (RRULE FREQ with UNTIL or COUNT, DURATION), null when it repeats for ever.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarStandIn extends ContentProvider {

	public static final String AUTHORITY = "com.android.calendar";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
				+ " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, eventLocation TEXT,"
				+ " hasAlarm INTEGER, allDay INTEGER, rrule TEXT, duration TEXT, lastDate INTEGER,"
				+ " deleted INTEGER DEFAULT 0)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		return Selection.and(uri.getPathSegments().size() > 1 ? "_id=?" : null, selection);
	}

	/** The event id of the path, as the first parameter, then the caller's. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		return Selection.args(uri.getPathSegments().size() > 1 ? Arrays.asList(uri.getLastPathSegment())
				: new ArrayList<String>(), selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().get(0).equals("calendars")) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name" });
			c.addRow(new Object[] { 1, "Phone" });
			return c;
		}
		return db.query("events", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("events", null, values);
		lastDates();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db.update("events", values, where(uri, selection), args(uri, selectionArgs));
		lastDates();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("events", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void lastDates() {
		Cursor c = db.query("events", new String[] { "_id", "dtstart", "dtend", "rrule", "duration" }, null, null, null,
				null, null);
		while (c.moveToNext()) {
			ContentValues v = new ContentValues();
			Long last = c.isNull(3) ? (c.isNull(2) ? null : c.getLong(2)) : lastEnd(c.getLong(1), c.getString(3), c.getString(4));
			v.put("lastDate", last);
			db.update("events", v, "_id=?", new String[] { c.getString(0) });
		}
		c.close();
	}

	/** The end of the last occurrence, or null when the rule sets no end. */
	private static Long lastEnd(long start, String rrule, String duration) {
		String freq = "", until = null;
		int count = -1;
		for (String part : rrule.toUpperCase(Locale.US).split(";")) {
			String[] kv = part.split("=", 2);
			if (kv[0].equals("FREQ")) {
				freq = kv[1];
			} else if (kv[0].equals("UNTIL")) {
				until = kv[1].length() == 8 ? kv[1] + "T235959Z" : kv[1];
			} else if (kv[0].equals("COUNT")) {
				count = Integer.parseInt(kv[1]);
			}
		}
		if (until == null && count < 0) {
			return null;
		}
		int field = freq.equals("DAILY") ? Calendar.DAY_OF_MONTH : freq.equals("WEEKLY") ? Calendar.WEEK_OF_YEAR
				: freq.equals("MONTHLY") ? Calendar.MONTH : Calendar.YEAR;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			long end = until == null ? Long.MAX_VALUE : f.parse(until).getTime();
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			cal.setTimeInMillis(start);
			long last = start;
			for (int i = 1; count < 0 || i < count; i++) {
				cal.add(field, 1);
				if (cal.getTimeInMillis() > end) {
					break;
				}
				last = cal.getTimeInMillis();
			}
			return last + (duration == null ? 0 : Duration.parse(duration).toMillis());
		} catch (java.text.ParseException e) {
			return null;
		}
	}
}
