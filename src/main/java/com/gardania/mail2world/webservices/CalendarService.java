package com.gardania.mail2world.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.content.CalenderTable;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.CalenderEventDao;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.util.LogUtils;

import java.util.Vector;

public class CalendarService
{
	private Context context;

	public CalendarService(Context context)
	{
		this.context = context;
	}

	/**
	 * Deletes every row whose server_id matches a serverId in vecContact. One "?" is appended per
	 * entry, so placeholders and args stay the same length.
	 */
	public  void deleteEventFromDB(Vector<ContactStatusDao> vecContact)
	{

		StringBuilder str = new StringBuilder();
		String[] args = new String[vecContact.size()];
		for (int i = 0; i < vecContact.size(); i++)
		{
			str.append("?,");
			args[i] = String.valueOf(vecContact.get(i).serverId);

		}
		// The trailing comma is cut off. For three entries the clause becomes server_id in (?,?,?)
		// with three args.
		String s = "";
		if (str.length() > 0)
			s = str.substring(0, str.length() - 1);

		context.getContentResolver().delete(CalenderTable.getContentUri(), "server_id"
				+ " in (" + s + ")", args);
	}

	/**
	 * This methods add a event in local DB.
	 * 
	 * @param context
	 * @param contactDO - Event Object
	 */
	public static void insertEventInDB(Context context, CalenderEventDao contactDO)
	{
		context.getContentResolver().insert(CalenderTable.getContentUri(), getValues(contactDO));
	}

	/**
	 * This methods delete an event in local DB.
	 * 
	 * @param context
	 * @param serverId - id of the event on the server
	 * @param clientId - id of the event in the device
	 */
	public static void deleteEventFromDB(Context context, String serverId, String clientId)
	{
		// A row is removed only when both the server id and the device id match.
		context.getContentResolver().delete(CalenderTable.getContentUri(), "server_id" + "=? AND "
				+ "contact_id" + "=?", new String[] { serverId, clientId });
	}

	/**
	 * This methods check event is there in local DB.
	 * 
	 * @param context
	 * @param serverID - id of the event on the server
	 * @return boolean - return true if event is available in DB
	 */
	public static boolean isEventAvailableInDB(Context context, String serverID)
	{
		boolean eventAvailable = false;
		// A null or empty id returns false without querying.
		if (serverID != null && !serverID.equalsIgnoreCase(""))
		{
			Cursor cursor = context.getContentResolver().query(CalenderTable.getContentUri(), null,
					"server_id" + "=? ", new String[] { serverID }, null);
			eventAvailable = cursor.getCount() > 0;
			cursor.close();
		}
		return eventAvailable;
	}

	/**
	 * This methods builds the event to send from the device event, taking every non-empty field of the DB event
	 * that differs from the device event.
	 * 
	 * @param deviceEvent - Event Object from device
	 * @param dbEventDO - Event Object from DB
	 * @return CalenderEventDao - Event object will be sent.
	 */
	public static CalenderEventDao createEventObjFromDeviceAndDB(CalenderEventDao deviceEvent, CalenderEventDao dbEventDO)
	{
		CalenderEventDao resEventDO = new CalenderEventDao(deviceEvent);
		// A DB field replaces the device value only when it is non-empty and differs ignoring
		// case. Case-only differences keep the device text. Every compared field of dbEventDO must
		// be non-null.
		if (!dbEventDO.dtstart.equalsIgnoreCase("") && !dbEventDO.dtstart.equalsIgnoreCase(deviceEvent.dtstart))
		{
			resEventDO.dtstart = dbEventDO.dtstart;
		}
		if (!dbEventDO.dtend.equalsIgnoreCase("") && !dbEventDO.dtend.equalsIgnoreCase(deviceEvent.dtend))
		{
			resEventDO.dtend = dbEventDO.dtend;
		}
		if (!dbEventDO.location.equalsIgnoreCase("") && !dbEventDO.location.equalsIgnoreCase(deviceEvent.location))
		{
			resEventDO.location = dbEventDO.location;
		}
		if (!dbEventDO.summary.equalsIgnoreCase("") && !dbEventDO.summary.equalsIgnoreCase(deviceEvent.summary))
		{
			resEventDO.summary = dbEventDO.summary;
		}
		if (!dbEventDO.description.equalsIgnoreCase("")
				&& !dbEventDO.description.equalsIgnoreCase(deviceEvent.description))
		{
			resEventDO.description = dbEventDO.description;
		}
		return resEventDO;
	}

	/**
	 * This methods update the event object in DB.
	 * 
	 * @param contact - Event Object
	 */
	public static void updateCalenderInDB(Context context, CalenderEventDao contact)
	{
		ContentValues cv = getValues(contact);
		// The match is by server_id, so contact.serverId selects the row. getValues also rewrites
		// server_id itself.
		context.getContentResolver().update(CalenderTable.getContentUri(), cv, "server_id" + "=?",
				new String[] { contact.serverId });
	}

	/**
	 * This methods set the ID of event for added event.
	 * 
	 * @param context
	 * @param clientId - id of the event in the device
	 * @param serverId - id of the event on the server
	 */
	public static void updateCalendarInDB(Context context, String clientId, String serverId)
	{
		ContentValues cv = new ContentValues();
		cv.put("contact_id", clientId);
		// String.valueOf turns a null serverId into the text "null", which is then matched
		// literally.
		context.getContentResolver().update(CalenderTable.getContentUri(), cv,
				"server_id" + "=?", new String[] { String.valueOf(serverId) });
	}

	/**
	 * This methods set the ID of event for modifed event.
	 * 
	 * @param context
	 * @param vecModifiacation - Vector of ApplyModificationsDao
	 */
	public static void updateEventIdInDB(Context context, Vector<ApplyModificationsDao> vecModifiacation)
	{
		for (ApplyModificationsDao modifiedObj : vecModifiacation)
		{
			Cursor cursor = context.getContentResolver().query(CalenderTable.getContentUri(), null,
					"contact_id" + "=?", new String[] { modifiedObj.clientId }, null);
			// The update runs only when a row with this client id already exists. Ids with no
			// local row are skipped.
			if (cursor.moveToFirst())
			{
				StringBuilder where = new StringBuilder();
				where.append("contact_id").append("=?");
				ContentValues cv = new ContentValues();
				cv.put("server_id", modifiedObj.serverId);
				context.getContentResolver().update(CalenderTable.getContentUri(), cv, where.toString(),
						new String[] { modifiedObj.clientId });
			}
			cursor.close();
		}
	}

	/**
	 * This methods compare two event with all fields are same.
	 * 
	 * @param one - Event Object
	 * @param two - Event Object
	 * @return boolean
	 */
	public static boolean compareTwoEventWithAllData(CalenderEventDao one, CalenderEventDao two)
	{
		// Every field except dtstart is trimmed before the case-insensitive compare, so
		// surrounding spaces in dtstart alone make events differ.
		return (one.summary.trim().equalsIgnoreCase(two.summary.trim()) && one.dtstart.equalsIgnoreCase(two.dtstart)
				&& one.dtend.trim().equalsIgnoreCase(two.dtend.trim())
				&& one.location.trim().equalsIgnoreCase(two.location.trim()) && one.description.trim()
					.equalsIgnoreCase(two.description.trim()));
	}

	/**
	 * This methods get particular event from DB.
	 * 
	 * @param context
	 * @param clientId - id of the event in the device
	 * @return CalenderEventDao - Event Object
	 */
	public static CalenderEventDao getEventFromDB(Context context, String clientId)
	{
		Cursor cursor = context.getContentResolver().query(
				CalenderTable.getContentUri(),
				null,
				"contact_id" + "=?", new String[] { String.valueOf(clientId) }, null);

		// Only the first matching row is read. Returns null when no row has this client id.
		if (cursor.moveToFirst())
		{
			CalenderEventDao eventDO = new CalenderEventDao();
			// The numeric indexes depend on the table's column order: 1 server id, 2 device id, 5
			// to 9 summary through description.
			eventDO.serverId = cursor.getString(1);
			eventDO.eventIdInDevice = cursor.getString(2);
			eventDO.summary = cursor.getString(5);
			eventDO.location = cursor.getString(6);
			eventDO.dtstart = cursor.getString(7);
			eventDO.dtend = cursor.getString(8);
			eventDO.description = cursor.getString(9);
			cursor.close();
			return eventDO;
		}
		else
		{
			cursor.close();
			return null;
		}

	}

	/**
	 * This methods compare two event has Title, Date and Time is same or no for recurring.
	 * 
	 * @param one - Event Object
	 * @param two - Event Object
	 * @return boolean
	 */
	public static boolean compareTwoEvent(CalenderEventDao one, CalenderEventDao two)
	{
		// Because && binds tighter than ||, this is true when summary, start and end all match. It
		// is also true when the summaries match and two carries a recurrence rule that is neither
		// empty nor the text "null"; dates are then ignored.
		return (one.summary.equalsIgnoreCase(two.summary) && one.dtstart.equalsIgnoreCase(two.dtstart)
				&& one.dtend.equalsIgnoreCase(two.dtend) || (one.summary.equalsIgnoreCase(two.summary) && (two.rrule != null && !two.rrule
				.equalsIgnoreCase("")) && !two.rrule.equalsIgnoreCase("null")));
	}

	/**
	 * This methods get event id locally from EventID of server.
	 * 
	 * @param context
	 * @param serverId - id of the event on the server
	 * @return String - Event Id
	 */
	public static String getEventIdByServerId(Context context, String serverId)
	{
		Cursor c = context.getContentResolver().query(CalenderTable.getContentUri(),
				new String[] { "contact_id" },
				"server_id" + "=?", new String[] { String.valueOf(serverId) }, null);
		if (c.moveToFirst())
		{
			String id = c.getString(0);
			c.close();
			return id;
		}
		else
		{
			c.close();
			return null;
		}
	}

	/**
	 * This methods get all events from DB.
	 * 
	 * @param context
	 * @return Vector<CalenderEventDao> - Return all the events in DB.
	 */
	public static Vector<CalenderEventDao> getAllEventsFromDB(Context context)
	{
		Vector<CalenderEventDao> vecCalendar = new Vector<CalenderEventDao>();
		Cursor cursor = CalenderTable.getContacts(context);
		cursor.moveToFirst();
		// The loop is driven by getCount, so an empty cursor yields an empty vector even though
		// moveToFirst fails.
		for (int i = 0; i < cursor.getCount(); i++)
		{
			CalenderEventDao cal = new CalenderEventDao();
			cal.serverId = cursor.getString(1);
			cal.eventIdInDevice = cursor.getString(2);
			cal.summary = cursor.getString(5);
			cal.location = cursor.getString(6);
			cal.dtstart = cursor.getString(7);
			cal.dtend = cursor.getString(8);
			cal.description = cursor.getString(9);
			// Only this bulk read fills lastModificationTime, from column 10. getEventFromDB
			// leaves it unset.
			cal.lastModificationTime = cursor.getString(10);
			cursor.moveToNext();
			vecCalendar.add(cal);
		}
		cursor.close();
		LogUtils.errorLog("CalendarSync", "Event in local DB " + vecCalendar.size());
		return vecCalendar;
	}

	/**
	 * This methods get values from the event object to insert into DB
	 * 
	 * @param contactDO - Event Object
	 * @return ContentValues
	 */
	public static ContentValues getValues(CalenderEventDao contactDO)
	{
		ContentValues values = new ContentValues();
		// These keys are the column names used in every selection above, so they must stay in
		// step.
		values.put("server_id", contactDO.serverId);
		values.put("contact_id", contactDO.eventIdInDevice);
		values.put("eventName", contactDO.summary);
		values.put("eventLocation", contactDO.location);
		values.put("eventStartDate", contactDO.dtstart);
		values.put("eventEndDate", contactDO.dtend);
		values.put("eventDescription", contactDO.description);
		values.put("eventLastModifiedTime", contactDO.lastModificationTime);
		return values;
	}
}
