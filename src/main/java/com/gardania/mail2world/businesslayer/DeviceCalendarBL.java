/*
 * Moves calendar events between the app's records and the device calendar provider. insertEvent
 * and updateEventInDevice turn the app's compact UTC strings into epoch milliseconds.
 * getAllCalenderEvent reads device rows back and turns milliseconds into the same strings through
 * convertDate. deleteEventsFromDevice first looks up each server id in the app's own calendar
 * table to find the device event id stored there. Every device event path is built from the event
 * URI kept in Mail2WorldPrefrences, with a row id appended for single-event updates and deletes.
 */
package com.gardania.mail2world.businesslayer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.util.Log;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.CalenderTable;
import com.gardania.mail2world.dao.CalenderEventDao;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class DeviceCalendarBL {

	/**
	 * Used by deleteEventsFromDevice and updateEventInDevice; insertEvent uses the context passed
	 * to it instead.
	 */
	private Context context;

	public DeviceCalendarBL(Context context) {
		super();
		this.context = context;
	}

	// Delete Device event on the basis of _id
	public void deleteEventsFromDevice(Vector<ContactStatusDao> vecEventStatus) {
		// Any exception, including one from a single row, ends the whole loop, so later statuses
		// in the vector are not deleted.
		try {

			String contactId = null;
			StringBuilder sbDeletedMsgIds = new StringBuilder();
			for (int i = 0; i < vecEventStatus.size(); i++) {
				sbDeletedMsgIds.append("'").append(vecEventStatus.get(i).serverId).append("',");
			}
			if (sbDeletedMsgIds.length() > 0) {
				contactId = sbDeletedMsgIds.substring(0, sbDeletedMsgIds.length() - 1);
			} else {
				contactId = "";
			}

			// For each status, the local calendar table is searched by server id, and its
			// contact_id column supplies the device event id to delete; a status with no local row
			// is skipped without error.
			for (int i = 0; i < vecEventStatus.size(); i++) {
				ContentResolver cr = context.getContentResolver();

				String whereEvent = "server_id=?";
				Uri calenderUri = CalenderTable.getContentUri();
				Cursor cursor = cr.query(calenderUri, new String[] { "contact_id" }, whereEvent,
						new String[] { String.valueOf(vecEventStatus.get(i).serverId) }, null);

				if (cursor.moveToFirst()) {
					String _id = cursor.getString(0);
					if (contactId != null) {
						ContentResolver cr2 = context.getContentResolver();
						// The id is appended as a path segment, so delete removes at most that one
						// device event.
						Uri uri = Uri.parse(Mail2WorldPrefrences.getEventUri(context) + "/" + _id);
						cr2.delete(uri, null, null);
					}
				}
				cursor.close();
			}

		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "deleteEventsFromDevice");
			e.printStackTrace();
		}
	}

	// Insert Event in Device
	@SuppressLint("SimpleDateFormat")
	public String insertEvent(Context context, CalenderEventDao events) {
		Uri EVENTS_URI = Uri.parse(Mail2WorldPrefrences.getEventUri(context));
		ContentResolver cr = context.getContentResolver();
		TimeZone timeZone = TimeZone.getDefault();
		String eventUriString = null;
		try {
			// Strips the markers so a value in the form yyyyMMdd'T'HHmmss'Z' becomes yyyyMMdd
			// HHmmss; the DAO's fields are changed in place, so the caller sees the stripped
			// strings afterwards.
			events.dtstart = events.dtstart.replace("T", " ").replace("Z", "").replace("z", "");
			events.dtend = events.dtend.replace("T", " ").replace("Z", "").replace("z", "");

			SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd HHmmss");


			ContentValues values = new ContentValues();
			// Targets the first calendar the app may write to, or calendar id 1 if none is found.
			values.put(Events.CALENDAR_ID, getWritableCalendarId(cr));

			values.put(Events.TITLE, events.summary);
			values.put(Events.ALL_DAY, 0);

			// Parsing as UTC matches convertDate, so a time read back through getAllCalenderEvent
			// gives the same string.
			sdfOld.setTimeZone(TimeZone.getTimeZone("UTC"));

			Calendar cal = Calendar.getInstance();
			cal.setTime(sdfOld.parse(events.dtstart));
			values.put(Events.DTSTART, cal.getTimeInMillis());

			cal.setTime(sdfOld.parse(events.dtend));
			values.put(Events.DTEND, cal.getTimeInMillis());
			values.put(Events.DESCRIPTION, events.description);

			values.put(Events.EVENT_TIMEZONE, timeZone.getID());
			values.put(Events.EVENT_LOCATION, events.location);
			values.put(Events.HAS_ALARM, 1);
			Uri eventUri = cr.insert(EVENTS_URI, values);
			// The last path segment of the inserted row's URI is the new event id; it stays null
			// if parsing or insertion throws.
			eventUriString = eventUri.getLastPathSegment();
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertEvent");
			e.printStackTrace();
		}
		return eventUriString;
	}

	private static long getWritableCalendarId(ContentResolver cr) {
		long calendarId = 1;
		Cursor c = cr.query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
				Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
				new String[] { String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR) }, Calendars._ID + " ASC");
		if (c != null) {
			if (c.moveToFirst())
				calendarId = c.getLong(0);
			c.close();
		}
		return calendarId;
	}

	/**
	 * Sums the number before each unit letter W, D, H, M or S, where M means minutes; any other
	 * letter, such as P or T, just resets the number. For example, P1DT2H gives 86,400,000 plus
	 * 7,200,000, that is 93,600,000 ms, and -PT30M gives -1,800,000. Null gives 0.
	 */
	private static long parseDurationMillis(String duration) {
		if (duration == null)
			return 0;
		long millis = 0;
		long num = 0;
		for (char ch : duration.toCharArray()) {
			if (Character.isDigit(ch)) {
				num = num * 10 + (ch - '0');
				continue;
			}
			switch (ch) {
			case 'W': millis += num * DateUtils.WEEK_IN_MILLIS; break;
			case 'D': millis += num * DateUtils.DAY_IN_MILLIS; break;
			case 'H': millis += num * DateUtils.HOUR_IN_MILLIS; break;
			case 'M': millis += num * DateUtils.MINUTE_IN_MILLIS; break;
			case 'S': millis += num * DateUtils.SECOND_IN_MILLIS; break;
			default: break;
			}
			num = 0;
		}
		return duration.startsWith("-") ? -millis : millis;
	}

	// Get All Events From Database
	public static Vector<CalenderEventDao> getAllCalenderEvent(Context context) {

		try {
			ContentResolver cr1 = context.getContentResolver();
			Uri uri = Uri.parse(Mail2WorldPrefrences.getEventUri(context));
			// Cursor indexes below follow this projection: 0 id, 2 title, 3 description, 4 start,
			// 5 last date, 6 location, 7 rule, 8 duration. Rows marked deleted are left out, and
			// the newest start comes first.
			Cursor cursor = cr1.query(uri, new String[] { Events._ID, Events._ID, Events.TITLE, Events.DESCRIPTION ,
					Events.DTSTART , Events.LAST_DATE ,Events.EVENT_LOCATION , Events.RRULE ,Events.DURATION  }, "deleted != 1", null,
					Events.DTSTART + " DESC");

			Log.i("Sample Activity", "Cursor size " + cursor.getCount());
			Vector<CalenderEventDao> vecEvent = new Vector<CalenderEventDao>();
			while (cursor.moveToNext()) {

				CalenderEventDao calCao = new CalenderEventDao();
				// The id is kept as decimal text, the form updateEventInDevice appends to the
				// event URI.
				calCao.eventIdInDevice = new StringBuilder(String.valueOf(cursor.getInt(0))).toString();
			
				String title =cursor.getString(2);
				if(title!=null && !title.equalsIgnoreCase(""))
					calCao.summary = title;
				else
					calCao.summary ="(No Subject)";

				String des =cursor.getString(3);
				if(des!=null)
					calCao.description = des;
				else
					calCao.description ="";
				
				calCao.dtstart = convertDate(new Date(cursor.getLong(4)));
				// The end time comes from LAST_DATE, not DTEND, or from start plus duration when there
				// is no last date.
				long endMillis = cursor.isNull(5) ? cursor.getLong(4) + parseDurationMillis(cursor.getString(8))
						: cursor.getLong(5);
				calCao.dtend = convertDate(new Date(endMillis));
				
				if(cursor.getString(6)!=null)
					calCao.location =cursor.getString(6);
				else
					calCao.location ="";
				
					calCao.rrule =""+cursor.getString(7);
				vecEvent.add(calCao);
				
				LogUtils.errorLog("rrule" , ""+cursor.getString(7));
				LogUtils.errorLog("duration" , ""+cursor.getString(8));
				


				Log.i("SAmple Reminder****", "events from calendar ");

			}
			cursor.close();
			return vecEvent;
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "", "getAllCalenderEvent");
			e.printStackTrace();
		}
		// Reached only after an exception: callers get null here, but an empty vector when the
		// query finds no rows.
		return null;
	}

	// Convert Date Into Desire format
	public static String convertDate(Date date) {
		// Formats in UTC and then puts T and Z back, giving the yyyyMMdd'T'HHmmss'Z' form that
		// insertEvent and convertDateIn strip again.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = sdf.format(date);
		s = s.replace(" ", "T");

		s = s + "Z";

		return s;

	}

	// Convert Date String to Long

	public long convertDateIn(String strDate) {
		// Stays 0, the epoch, when the string is null or does not parse, because the exception is
		// only reported.
		long strLongDate = 0;
		try {
			strDate = strDate.replace("T", " ").replace("Z", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(strDate));
			strLongDate = cal.getTimeInMillis();
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "convertDateIn");
		}

		return strLongDate;

	}

	/**
	 * Writes only title, description, start, end and location to the row named by eventIdInDevice;
	 * a time that fails to parse is written as 0.
	 */
	public void updateEventInDevice(CalenderEventDao contactDO) {

		ContentValues cv = new ContentValues();

		cv.put(Events.TITLE, contactDO.summary);
		cv.put(Events.DESCRIPTION, contactDO.description);
		cv.put(Events.DTSTART, convertDateIn(contactDO.dtstart));
		cv.put(Events.DTEND, convertDateIn(contactDO.dtend));
		cv.put(Events.EVENT_LOCATION, contactDO.location);

		Log.e("update uri", Uri.parse(Mail2WorldPrefrences.getEventUri(context)).toString() + "/" + contactDO.eventIdInDevice);
		context.getContentResolver().update(
				Uri.parse(Mail2WorldPrefrences.getEventUri(context) + "/" + contactDO.eventIdInDevice), cv, null, null);

	}
}
