/*
 * Runs a two-way calendar sync between the device calendar, a local event table and a web service,
 * as a chain of asynchronous requests whose responses all come back to dataDownloaded. A run
 * started with getCurrentTimeStampAndEventStatus fetches the server time, then downloads statuses
 * changed since the stored timestamp, applies server deletions, and downloads the changed events.
 * calendarSync then merges server, device and local rows, sends the resulting add, replace and
 * delete operations, and finally refreshes the timestamp before reporting completion. Intermediate
 * results are passed between steps through the instance fields, and dataListener is only assigned
 * at the start of a run.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.CalenderEventDao;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.StringUtils;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.vcard.CalendarReadVCard;
import com.gardania.mail2world.vcard.CalendarVCard;
import com.gardania.mail2world.webservices.CalendarService;
import com.gardania.mail2world.webservices.CalenderSyncWA;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CalenderSyncBL extends BaseBL {

	/**
	 * Events decoded from the last CALENDER_INFO response, each tagged with its serverId; set to
	 * null when a status response has nothing to add or replace, so calendarSync skips its server
	 * phase and isEventAvailableInServer answers false.
	 */
	Vector<CalenderEventDao> vecServerEvent;
	/**
	 * Snapshot of the device calendar, taken at the start of calendarSync and reused by all three
	 * of its phases.
	 */
	Vector<CalenderEventDao> vecDeviceEvent;
	/**
	 * Non-deleted entries from the last status response, which are the events whose full content
	 * is requested next.
	 */
	Vector<ContactStatusDao> vecAddOrReplace;

	public CalenderSyncBL(Context context) {
		super(context);
	}

	/**
	 * Entry point of a full run, and the only place dataListener is set; every later step and
	 * failure reports through it. paramOne carries the marker string that the timestamp branch of
	 * dataDownloaded checks in the payload to decide whether statuses are downloaded next.
	 */
	public void getCurrentTimeStampAndEventStatus(DataListener listner) {
		dataListener = listner;
		CalenderSyncWA calendarWL = new CalenderSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = "downloadContactsStatus";
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "CalenderSyncBL:getCurrentTimeStampAndEventStatus";
		calendarWL.requestForTimeStamp(this, wsUrlDO);
	}

	/**
	 * Timestamp request without the marker, so its response stores the new server time and reports
	 * "complete" instead of continuing the chain.
	 */
	public void getCurrentTimeStampOnly() {
		CalenderSyncWA calendarWL = new CalenderSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "CalenderSyncBL:getCurrentTimeStampOnly";
		calendarWL.requestForTimeStamp(this, wsUrlDO);
	}

	/**
	 * Requests status entries for the window timefrom to timeto. Here paramOne is the token and
	 * paramTwo the login name, the reverse of the order used by getEventInformation and
	 * storeEventServer.
	 */
	public void getEventStatus(String timefrom, String timeto) {
		CalenderSyncWA calendarWL = new CalenderSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramThree = timefrom;
		wsUrlDO.paramFour = timeto;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "CalenderSyncBL:getEventStatus";
		calendarWL.requestForStatus(this, wsUrlDO);
	}

	/**
	 * Asks for the full content of each listed event; the answer arrives as CALENDER_INFO.
	 */
	public void getEventInformation(Vector<ContactStatusDao> vecStaus) {
		CalenderSyncWA calendarWL = new CalenderSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "CalenderSyncBL:getEventInformation";
		calendarWL.requestEventInfo(this, wsUrlDO, vecStaus);
	}

	/**
	 * Sends the queued add, replace and delete operations; the answer arrives as
	 * CALENDER_STORE_SERVER with ids to write back.
	 */
	public void storeEventServer(Vector<ApplyModificationsDao> vecForServer) {
		CalenderSyncWA calendarWL = new CalenderSyncWA(context);
		WSUrlDO wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "CalenderSyncBL:storeEventServer";
		calendarWL.requestStoreServer(this, wsUrlDO, vecForServer);
	}

	@Override
	public void dataDownloaded(WebResponse response) {
		// Re-read from preferences on every response, so turning sync off stops the chain at the
		// next reply with a failure callback.
		Constants.IS_SYNC_ENABLED = Mail2WorldPrefrences
				.getSyncStaus(context);
		if (!Constants.IS_SYNC_ENABLED) {
			dataListener.onDataRetreivalFailed(null);
		} else {

			if (response.getWSMethod() == WSMethods.CONTACT_TIME_STAMP) {

				try {
					// An empty string means the body had no serverTime key; see extract.
					String serverTime = extract((InputStream) response.getData());
					String payload = (String) response.getPayload();
					if (!serverTime.equalsIgnoreCase("")) {
						// Read before the new time is stored, otherwise lasttime would equal
						// serverTime and the status window would be empty.
						String lasttime = Mail2WorldPrefrences
								.getLastTimeStampCalendar(context);
						Mail2WorldPrefrences.storeLastTimeStampForCalendar(
								context, serverTime);
						LogUtils.errorLog("CalendarSync",
								"TimeStamp retrieved from server");
						LogUtils.errorLog(
								"CalendarSync",
								"Last ServerTimeStamp ='" + lasttime
								+ "' and Current ServerTimeStamp ='"
								+ serverTime + "'");
						if (payload != null
								&& payload.equalsIgnoreCase("downloadContactsStatus")) {
							LogUtils.errorLog("CalendarSync",
									"Downloading Event status");
							// With no stored timestamp, the window starts at a zero value of the
							// same 13-digit width that extract returns, so every status is
							// requested.
							if (lasttime.equalsIgnoreCase(""))
								getEventStatus(
										"0000000000000",
										serverTime);
							else
								getEventStatus(lasttime, serverTime);
						} else {
							LogUtils.errorLog("CalendarSync",
									"Only timeStamp retrieved, NOT Downloading contacts status");
							// Only the timestamp-only request ends here; this is the success
							// signal of a whole run.
							BLData bl = new BLData(BLMethods.CalendatSync);
							bl.setData("complete");
							dataListener.onDataRetreived(bl);
						}

					} else {
						// No timestamp found: the same kind of request is issued again. There is
						// no retry count, so this repeats for as long as the body lacks the key.
						if (payload != null && payload.equalsIgnoreCase("downloadContactsStatus")) {
							getCurrentTimeStampAndEventStatus(dataListener);
						} else {
							getCurrentTimeStampOnly();
						}
					}
				} catch (IOException e) {
					Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "dataDownloaded");
					e.printStackTrace();
					// Read failures end the run with a failure callback.
					dataListener.onDataRetreivalFailed(null);
				}
			} else if (response.getWSMethod() == WSMethods.CALENDER_STATUS) {
				if (response.getData() != null) {

					Vector<ContactStatusDao> vecEventStatus = (Vector<ContactStatusDao>) response
							.getData();
					vecAddOrReplace = new Vector<ContactStatusDao>();

					Vector<ContactStatusDao> vecDelete = new Vector<ContactStatusDao>();
					// Statuses are matched case-insensitively; anything other than "deleted" is
					// treated as an add or replace.
					for (ContactStatusDao status : vecEventStatus) {
						if (status.status.equalsIgnoreCase("deleted")) {
							vecDelete.add(status);
						} else
							vecAddOrReplace.add(status);
					}
					if (vecDelete.size() > 0) {
						LogUtils.errorLog("CalendarSync",
								"Event deleted in server, need to delete in DB and Device is="
										+ vecDelete.size());
						// Deletions are applied to the device and to the local table right away,
						// before any event content is downloaded.
						new DeviceCalendarBL(context)
						.deleteEventsFromDevice(vecDelete);
						new CalendarService(context)
						.deleteEventFromDB(vecDelete);
					}

					LogUtils.errorLog("CalendarSync",
							"Calendar status downloaded from server");
					if (vecAddOrReplace.size() > 0) {
						LogUtils.errorLog("CalendarSync",
								"start downloading " + vecAddOrReplace.size()
								+ " events information from server");
						getEventInformation(vecAddOrReplace);
					} else {
						LogUtils.errorLog("CalendarSync",
								"No Event available for Add or Replace data from server");
						// Cleared so that events from an earlier run cannot be merged again in
						// this one.
						vecServerEvent = null;
						LogUtils.errorLog("CalendarSync",
								"calendarSync() calling");
						calendarSync();
					}

				}

			} else if (response.getWSMethod() == WSMethods.CALENDER_INFO) {
				if (response.getData() != null) {

					Vector<ApplyModificationsDao> vec = (Vector<ApplyModificationsDao>) response
							.getData();
					// Each status entry's vCard is decoded and tagged with its serverId; entries
					// that fail to decode are reported and skipped, so this vector can be shorter
					// than the response.
					vecServerEvent = new Vector<CalenderEventDao>();
					for (ApplyModificationsDao object : vec) {
						try {
							CalenderEventDao event = CalendarReadVCard
									.convertVardToObject(object.content);
							event.serverId = object.serverId;
							vecServerEvent.add(event);
						} catch (Exception e) {
							Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "dataDownloaded");
							e.printStackTrace();
						}
					}

					LogUtils.errorLog("CalendarSync",
							vecServerEvent.size()
							+ " Event information downloaded from server");
					LogUtils.errorLog("CalendarSync",
							"calendarSync() calling");
					calendarSync();
				}
			} else if (response.getWSMethod() == WSMethods.CALENDER_STORE_SERVER) {
				if (response.getData() != null) {
					Vector<ApplyModificationsDao> vecStatus = (Vector<ApplyModificationsDao>) response
							.getData();
					LogUtils.errorLog("CalendarSync", "Total "
							+ vecStatus.size()
							+ " Events Added/Replaced/Deleted in server");
					// Writes the returned ids back to the local rows, then fetches a fresh
					// timestamp, whose reply reports completion.
					CalendarService.updateEventIdInDB(context, vecStatus);
					LogUtils.errorLog("CalendarSync",
							"Retrieving current timeStamp from server");
					getCurrentTimeStampOnly();
				}
			}
		}

	}

	/**
	 * Merges in three phases, then sends everything in one request. First, server events are
	 * stored locally and linked to a device event or inserted on the device. Second, each device
	 * event is compared with its local row to queue adds or replaces. Third, local rows whose
	 * device event is gone are queued as deletes. vecDBCEvent is read before any inserts, so rows
	 * added during this run are not checked for deletion.
	 */
	public void calendarSync() {
		vecDeviceEvent = DeviceCalendarBL.getAllCalenderEvent(context);
		Vector<CalenderEventDao> vecDBCEvent = CalendarService
				.getAllEventsFromDB(context);

		// Collects every outgoing operation of this run; sent in a single storeEventServer call at
		// the end.
		Vector<ApplyModificationsDao> vecModifiedPendingEvent = new Vector<ApplyModificationsDao>();

		// adding Event from Server
		if (vecServerEvent != null && vecServerEvent.size() > 0) {
			LogUtils.errorLog("CalendarSync", "Event in Device "
					+ vecDeviceEvent.size());
			for (CalenderEventDao serverEvent : vecServerEvent) {
				// Missing server events get a local row with an empty device id, which the update
				// calls below then fill in.
				boolean isExist = CalendarService.isEventAvailableInDB(context,
						serverEvent.serverId);
				if (!isExist) {
					serverEvent.eventIdInDevice = "";
					CalendarService.insertEventInDB(context, serverEvent);
				}
				boolean isEventFoundInDevice = false;
				String s = CalendarService.getEventIdByServerId(context,
						serverEvent.serverId);
				// The first device event that matches wins. A match is either the device id
				// already linked to this serverId or a content match by compareTwoEvent. Either
				// way the local row is refreshed and relinked to that device id.
				for (CalenderEventDao deviceEvent : vecDeviceEvent) {
					if (s != null
							&& s.equalsIgnoreCase(deviceEvent.eventIdInDevice)) {
						CalendarService.updateCalenderInDB(context, serverEvent);
						CalendarService.updateCalendarInDB(context,
								deviceEvent.eventIdInDevice, serverEvent.serverId);
						isEventFoundInDevice = true;
						break;
					} else if (CalendarService.compareTwoEvent(serverEvent,
							deviceEvent)) {
						CalendarService.updateCalenderInDB(context, serverEvent);
						CalendarService.updateCalendarInDB(context,
								deviceEvent.eventIdInDevice, serverEvent.serverId);
						isEventFoundInDevice = true;
						break;
					}

				}
				// No device counterpart: the event is created on the device and the returned
				// device id is linked to the serverId.
				if (!isEventFoundInDevice) {

					String eventIdInDevice = new DeviceCalendarBL(context)
					.insertEvent(context, serverEvent);
					CalendarService.updateCalendarInDB(context,
							eventIdInDevice, serverEvent.serverId);
					LogUtils.errorLog("CalendarSync",
							"ADD event in Device: " + serverEvent.summary);

				}

			}
		}
		if (vecDeviceEvent != null && vecDeviceEvent.size() > 0)
			for (CalenderEventDao deviceEventDO : vecDeviceEvent) {
				// Local rows are looked up by device id. A recurring series also keeps a row under
				// its plain id (stored by the inserts at the end of both branches), so a series
				// found here is treated as existing.
				CalenderEventDao eventFromDB = CalendarService.getEventFromDB(
						context, deviceEventDO.eventIdInDevice);

				// New Device event to Add in DB
				if (eventFromDB == null) {
					// Recurring events are expanded into one occurrence per period, with ids "<id>R<n>"
					if (deviceEventDO.rrule != null
							&& !deviceEventDO.rrule.equalsIgnoreCase("")
							&& !deviceEventDO.rrule.equalsIgnoreCase("null")) {
						// A single copy is reused and mutated for every occurrence; only its id,
						// times, summary and description change per pass.
						CalenderEventDao deviceEventDORR = new CalenderEventDao(deviceEventDO);
						// Holds the start of the current occurrence, not an end; it starts at the
						// series' dtstart and advances one period per pass.
						String enddate = deviceEventDO.dtstart;
						int i = 0;
						do {
							i++;
							// Frequency is found by substring after lowercasing, tested in the
							// order daily, weekly, monthly, yearly; for example an rrule
							// containing "FREQ=WEEKLY" takes the weekly branch.
							if (deviceEventDO.rrule.toLowerCase().contains(
									"daily")) {
								ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();

								deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
										+ "R" + i;
								deviceEventDORR.dtstart = enddate;
								// Keeps the occurrence's date but takes the time from the series'
								// dtend: with enddate "xT0900" and a series dtend "yT1000", the
								// occurrence dtend becomes "xT1000".
								deviceEventDORR.dtend = enddate.replace(
										enddate.split("T")[1],
										deviceEventDO.dtend.split("T")[1]);

								applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

								deviceEventDORR.description = deviceEventDO.description;
								deviceEventDORR.summary = deviceEventDO.summary;
								applyModificationsDao.operation = "add";
								applyModificationsDao.content = CalendarVCard
										.getEventVCard(deviceEventDORR);
								vecModifiedPendingEvent
								.add(applyModificationsDao);
								// Advances by one day; the other branches use the week, month and
								// year helpers.
								enddate = StringUtils.getNextDay(enddate);
							} else if (deviceEventDO.rrule.toLowerCase()
									.contains("weekly")) {
								ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();

								deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
										+ "R" + i;
								deviceEventDORR.dtstart = enddate;
								deviceEventDORR.dtend = enddate.replace(
										enddate.split("T")[1],
										deviceEventDO.dtend.split("T")[1]);

								applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

								deviceEventDORR.description = deviceEventDO.description;
								deviceEventDORR.summary = deviceEventDO.summary;
								applyModificationsDao.operation = "add";
								applyModificationsDao.content = CalendarVCard
										.getEventVCard(deviceEventDORR);
								vecModifiedPendingEvent
								.add(applyModificationsDao);
								enddate = StringUtils.getNextWeekDay(enddate);
							} else if (deviceEventDO.rrule.toLowerCase()
									.contains("monthly")) {
								ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();

								deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
										+ "R" + i;
								deviceEventDORR.dtstart = enddate;
								deviceEventDORR.dtend = enddate.replace(
										enddate.split("T")[1],
										deviceEventDO.dtend.split("T")[1]);

								applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

								deviceEventDORR.description = deviceEventDO.description;
								deviceEventDORR.summary = deviceEventDO.summary;
								applyModificationsDao.operation = "add";
								applyModificationsDao.content = CalendarVCard
										.getEventVCard(deviceEventDORR);
								vecModifiedPendingEvent
								.add(applyModificationsDao);
								enddate = StringUtils.getNextMonthDay(enddate);
							} else if (deviceEventDO.rrule.toLowerCase()
									.contains("yearly")) {
								ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
								deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
										+ "R" + i;
								deviceEventDORR.description = deviceEventDO.description;
								deviceEventDORR.summary = deviceEventDO.summary;
								deviceEventDORR.dtstart = enddate;
								deviceEventDORR.dtend = enddate.replace(
										enddate.split("T")[1],
										deviceEventDO.dtend.split("T")[1]);

								applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

								applyModificationsDao.operation = "add";
								applyModificationsDao.content = CalendarVCard
										.getEventVCard(deviceEventDORR);
								vecModifiedPendingEvent
								.add(applyModificationsDao);
								enddate = StringUtils.getNextYearDay(enddate);
							} else {
								// An rrule matching none of the four words leaves the loop on the
								// first pass, so nothing is queued for the event, yet the series
								// row below is still stored.
								break;
							}
							// Each occurrence gets its own local row under the id "<id>R<n>",
							// which the update branch and the deletion phase look up later.
							CalendarService.insertEventInDB(context,
									deviceEventDORR);
						} while (StringUtils.getDiffBtwDatesInDays(enddate,
								deviceEventDO.dtend) >= 0);
					} else {
						// A non-recurring new event is queued as a single add, keyed by its device
						// id.
						ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
						applyModificationsDao.clientId = deviceEventDO.eventIdInDevice;

						applyModificationsDao.operation = "add";
						applyModificationsDao.content = CalendarVCard
								.getEventVCard(deviceEventDO);
						vecModifiedPendingEvent.add(applyModificationsDao);
					}
					CalendarService.insertEventInDB(context, deviceEventDO);
				} else {
					// Only a difference in the full data triggers a sync. If the server sent this
					// event in the current run, the server copy wins: the local row, already
					// refreshed in the first phase, is written to the device. Otherwise the device
					// copy wins and is sent.
					if (!CalendarService.compareTwoEventWithAllData(
							deviceEventDO, eventFromDB)) {
						if (isEventAvailableInServer(vecServerEvent,
								eventFromDB.serverId)) {
							CalenderEventDao updatedEventDO = eventFromDB;
							updatedEventDO.eventIdInDevice = eventFromDB.eventIdInDevice;
							updatedEventDO.serverId = eventFromDB.serverId;
							new DeviceCalendarBL(context)
							.updateEventInDevice(updatedEventDO);
							CalendarService.updateCalenderInDB(context,
									updatedEventDO);

						} else {
							CalenderEventDao updatedEventDO = deviceEventDO;
							if (updatedEventDO.rrule != null
									&& !updatedEventDO.rrule
									.equalsIgnoreCase("")
									&& !updatedEventDO.rrule
									.equalsIgnoreCase("null")) {
								CalenderEventDao deviceEventDORR = new CalenderEventDao(
										updatedEventDO);
								// Recomputes every occurrence from the series' start with the same
								// stepping as the add path, so occurrence n keeps the id
								// "<id>R<n>".
								String enddate = deviceEventDO.dtstart;
								int i = 0;
								do {
									i++;
									// If the series now spans more periods than were added
									// earlier, the lookup returns null and that occurrence is
									// sent and stored as a new one.
									CalenderEventDao eventFromDBRR = CalendarService
											.getEventFromDB(
													context,
													deviceEventDO.eventIdInDevice
													+ "R" + i);
									// A new occurrence has no local row, so an empty object stands
									// in and its serverId stays unset.
									boolean isNewRR = eventFromDBRR == null;
									if (isNewRR) {
										eventFromDBRR = new CalenderEventDao();
									}

									if (deviceEventDO.rrule.toLowerCase()
											.contains("daily")) {
										ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
										// Each replace carries the serverId of the matching
										// occurrence row, so the server updates that occurrence.
										applyModificationsDao.serverId = eventFromDBRR.serverId;
										deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
												+ "R" + i;
										deviceEventDORR.dtstart = enddate;
										deviceEventDORR.dtend = enddate
												.replace(
														enddate.split("T")[1],
														deviceEventDO.dtend
														.split("T")[1]);
										deviceEventDORR.description = deviceEventDO.description;
										deviceEventDORR.summary = deviceEventDO.summary;
										applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

										applyModificationsDao.operation = "replace";
										applyModificationsDao.content = CalendarVCard
												.getEventVCard(deviceEventDORR);
										vecModifiedPendingEvent
										.add(applyModificationsDao);
										enddate = StringUtils.getNextDay(enddate);
									} else if (deviceEventDO.rrule
											.toLowerCase().contains("weekly")) {
										ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
										applyModificationsDao.serverId = eventFromDBRR.serverId;

										deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
												+ "R" + i;
										deviceEventDORR.dtstart = enddate;
										deviceEventDORR.dtend = enddate
												.replace(
														enddate.split("T")[1],
														deviceEventDO.dtend
														.split("T")[1]);

										deviceEventDORR.description = deviceEventDO.description;
										deviceEventDORR.summary = deviceEventDO.summary;
										applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

										applyModificationsDao.operation = "replace";
										applyModificationsDao.content = CalendarVCard
												.getEventVCard(deviceEventDORR);
										vecModifiedPendingEvent
										.add(applyModificationsDao);
										enddate = StringUtils
												.getNextWeekDay(enddate);
									} else if (deviceEventDO.rrule
											.toLowerCase().contains("monthly")) {
										ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
										applyModificationsDao.serverId = eventFromDBRR.serverId;

										deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
												+ "R" + i;
										deviceEventDORR.dtstart = enddate;
										deviceEventDORR.dtend = enddate
												.replace(
														enddate.split("T")[1],
														deviceEventDO.dtend
														.split("T")[1]);

										deviceEventDORR.description = deviceEventDO.description;
										deviceEventDORR.summary = deviceEventDO.summary;
										applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

										applyModificationsDao.operation = "replace";
										applyModificationsDao.content = CalendarVCard
												.getEventVCard(deviceEventDORR);
										vecModifiedPendingEvent
										.add(applyModificationsDao);
										enddate = StringUtils
												.getNextMonthDay(enddate);
									} else if (deviceEventDO.rrule
											.toLowerCase().contains("yearly")) {
										ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
										applyModificationsDao.serverId = eventFromDBRR.serverId;

										deviceEventDORR.eventIdInDevice = deviceEventDO.eventIdInDevice
												+ "R" + i;
										deviceEventDORR.dtstart = enddate;
										deviceEventDORR.dtend = enddate
												.replace(
														enddate.split("T")[1],
														deviceEventDO.dtend
														.split("T")[1]);

										deviceEventDORR.description = deviceEventDO.description;
										deviceEventDORR.summary = deviceEventDO.summary;
										applyModificationsDao.clientId = deviceEventDORR.eventIdInDevice;

										applyModificationsDao.operation = "replace";
										applyModificationsDao.content = CalendarVCard
												.getEventVCard(deviceEventDORR);
										vecModifiedPendingEvent
										.add(applyModificationsDao);
										enddate = StringUtils.getNextYearDay(enddate);

									} else {
										break;
									}
									// The serverId is carried onto the reused copy so the local
									// update below keeps the row linked.
									deviceEventDORR.serverId = eventFromDBRR.serverId;
									if (isNewRR) {
										// lastElement is the entry queued in this pass, since each
										// branch that gets here adds one; a new occurrence is sent
										// as an add instead of a replace.
										vecModifiedPendingEvent.lastElement().operation = "add";
										CalendarService.insertEventInDB(context,
												deviceEventDORR);
									} else
									CalendarService.updateCalenderInDB(context,
											deviceEventDORR);
								} while (StringUtils.getDiffBtwDatesInDays(
										enddate, deviceEventDO.dtend) >= 0);
								// The series row, kept under the series' own device id, takes the
								// edit too, or every later run finds it changed and sends again.
								CalendarService.deleteEventFromDB(context, eventFromDB.serverId,
										deviceEventDO.eventIdInDevice);
								CalendarService.insertEventInDB(context, deviceEventDO);
							} else {
								// A single event is sent as a replace under its existing serverId,
								// and its local row is then overwritten with the device data.
								ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
								applyModificationsDao.serverId = eventFromDB.serverId;
								applyModificationsDao.clientId = updatedEventDO.eventIdInDevice;

								applyModificationsDao.operation = "replace";
								applyModificationsDao.content = CalendarVCard
										.getEventVCard(updatedEventDO);
								vecModifiedPendingEvent.add(applyModificationsDao);

								updatedEventDO.serverId = eventFromDB.serverId;
								CalendarService.updateCalenderInDB(context,
										updatedEventDO);
							}
						}
					}

				}
			}

		// Events in DB that no longer exist on the device are deleted on the server
		if (vecDBCEvent != null && vecDBCEvent.size() > 0) {
			// Device ids of occurrence rows are cut at the first "R", so "42R3" is matched against
			// the device event "42". A row whose base id is not on the device is queued as a
			// delete with its serverId and removed locally.
			for (CalenderEventDao dbEvent : vecDBCEvent) {
				boolean isContactFoundInDevice = false;
				for (CalenderEventDao deviceContact : vecDeviceEvent) {
					String eventIdFromDb = dbEvent.eventIdInDevice;
					if (dbEvent.eventIdInDevice != null) {
						eventIdFromDb = dbEvent.eventIdInDevice.contains("R") ? dbEvent.eventIdInDevice.split("R")[0] : dbEvent.eventIdInDevice;
					}
					if (eventIdFromDb != null && eventIdFromDb.equalsIgnoreCase(deviceContact.eventIdInDevice)) {
						isContactFoundInDevice = true;
						break;
					}
				}
				if (!isContactFoundInDevice) {
					ApplyModificationsDao applyModificationsDao = new ApplyModificationsDao();
					applyModificationsDao.clientId = dbEvent.eventIdInDevice;
					applyModificationsDao.serverId = dbEvent.serverId;
					applyModificationsDao.operation = "delete";
					vecModifiedPendingEvent.add(applyModificationsDao);
					CalendarService.deleteEventFromDB(context, dbEvent.serverId, dbEvent.eventIdInDevice);
				}

			}
		}

		// If nothing changed, the run skips the store call and goes straight to the final
		// timestamp request.
		if (vecModifiedPendingEvent.size() > 0) {
			storeEventServer(vecModifiedPendingEvent);
		} else {
			getCurrentTimeStampOnly();
		}
	}

	/**
	 * Returns false for a null vector, as after a status response with nothing to add or replace;
	 * otherwise it matches serverIds case-insensitively.
	 */
	private boolean isEventAvailableInServer(Vector<CalenderEventDao> vecContact, String serverId) {
		if (vecContact != null) {

			for (CalenderEventDao obj : vecContact) {
				if (obj.serverId.equalsIgnoreCase(serverId))
					return true;
			}
		}
		return false;
	}

	@Override
	public void dataDownloadFailed(WebError error) {
		dataListener.onDataRetreivalFailed(null);
	}

	/**
	 * Reads the whole body into memory in 1024-byte chunks and decodes it as UTF-8. It then
	 * returns the 13 characters that begin 12 characters after the first "serverTime", or an empty
	 * string when the key is absent.
	 */
	private String extract(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at end of stream, so short reads are simply appended until then.
		while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
			baos.write(buffer, 0, len);
		}
		baos.flush();

		// For a body like {"serverTime":1234567890123}, indexOf gives 2, so the substring spans 14
		// to 27 and yields the 13 digits. If fewer characters follow the key, substring throws
		// StringIndexOutOfBoundsException.
		String response = new String(baos.toByteArray(), "UTF-8");
		String timestamp = "";
		// 13-digit timestamp starting 12 characters after the "serverTime" key
		if (response.contains("serverTime"))
			timestamp = response.substring(response.indexOf("serverTime") + 12,
					response.indexOf("serverTime") + 12 + 13);
		return timestamp;
	}
}
