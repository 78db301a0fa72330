/*
 * Receives GCM callbacks for the mail client. A new registration id is saved in the private "GCM"
 * preferences and broadcast to the UI. When a login token is stored, the id is also sent to the
 * server together with the telephony device id. An incoming message, unless the user is logged
 * out, becomes a NotificationDao. While the app is in the background that record is added to a
 * stored list and shown on the notification panel; otherwise a NEW_MESSAGE broadcast is sent
 * instead. Errors and repeated empty registrations go out as ERROR broadcasts.
 */
package com.gardania.infinitum;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.NotificationDao;
import com.gardania.mail2world.dao.VecNotificationDO;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;

import java.util.Vector;

/**
 * Registers with GCM and receives its messages. Notifies the user on the
 * notification panel when the application is in the background, otherwise
 * broadcasts the new message.
 */

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender id is handed to GCMBaseIntentService; onRegistered uses the same string when
		// it retries registration.
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Every notification is posted with this one id, so each new notification replaces the
	 * previous one; the stored list lets the replacement summarize all earlier messages.
	 */
	private static int notificationId = 1;
	/**
	 * Incremented once for each notification posted while the app is in the background.
	 */
	public static int notificationCount = 0;

	/**
	 * Method called on GCM error
	 **/
	@Override
	protected void onError(Context context, String errorId) {

		// The GCM error id travels as the "result" extra of the ERROR broadcast.
		broadcastNotification(errorId, "com.gardania.mail2world.ERROR");
	}

	/**
	 * Method called on receiving a new message
	 **/
	@Override
	protected void onMessage(Context context, Intent intent) {
		LogUtils.errorLog("Notification", "Notification");
		// Messages that arrive after logout are dropped. Each field is read from the extras by
		// key, and Bundle.getString gives null for a missing key.
		if (!Mail2WorldPrefrences.getLogout(context)) {

			NotificationDao notificationDao = new NotificationDao();
			notificationDao.message = intent.getExtras().getString("message");
			notificationDao.subject = intent.getExtras().getString("subject");
			notificationDao.email = intent.getExtras().getString("email");
			notificationDao.messageId = intent.getExtras().getString("messageid");
			notificationDao.alerttext = intent.getExtras().getString("alerttext");

			generateNotification(context, notificationDao);

		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

	}

	/**
	 * Method called on receiving a new registration ID
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {

		// An empty id means registration produced nothing, so the else branch retries it or
		// reports it.
		if (registrationId.length() > 0) {
			LogUtils.errorLog("registrationId", "" + registrationId);
			SharedPreferences sharedPreferences = context.getSharedPreferences("GCM", 0); // 0 for private mode
			SharedPreferences.Editor shEditor = sharedPreferences.edit();
			shEditor.putString("registrationId", registrationId);
			shEditor.commit();
			broadcastNotification(registrationId, "com.gardania.mail2world.NOTIFICATION");
			// The id is sent to the server only when a login token is stored; with an empty token
			// this step is skipped.
			if (!Mail2WorldPrefrences.getToken(this).equalsIgnoreCase("")) {
				new LoginBL(this).registerGCM(registrationId, getUID(), null);
			}

		} else {
			// The retry counter is shared through Constants. Once it exceeds 3, the empty id goes
			// out in an ERROR broadcast and no further retry is made.
			if (Constants.GCMRegistrationAttempts > 3) {
				broadcastNotification(registrationId, "com.gardania.mail2world.ERROR");
			} else {
				Constants.GCMRegistrationAttempts++;
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		}
	}

	private String getUID() {
		TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device id serves as the UID sent along with the registration id.
		String uid = tManager.getDeviceId();

		return uid;
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressLint("NewApi")
	private void generateNotification(Context context, NotificationDao notificationDao) {
		// Notifications count as on when the preference has never been set.
		boolean isNotificationOn = Mail2WorldPrefrences.getKeyValueBoolean(context, "is_notification_on", true);
		if (isNotificationOn) {
			if (Tools.isApplicationBroughtToBackground(context)) {
				notificationCount++;

				int icon = R.drawable.launch_icon;
				String title;
				String message;

				long when = System.currentTimeMillis();

				// The list read from preferences is the accumulated set of notified messages; a
				// missing list starts out empty.
				Vector<NotificationDao> vecNotificationDO = Mail2WorldPrefrences.getNotification(context, "notification_key");
				if (vecNotificationDO == null) {
					vecNotificationDO = new Vector<NotificationDao>();
				}

				vecNotificationDO.add(notificationDao);

				VecNotificationDO vec = new VecNotificationDO(vecNotificationDO);
				// The list is saved before the notification is built, so the next message finds
				// this one already stored.
				Mail2WorldPrefrences.saveNotification(context, "notification_key", vec);

				Intent notificationIntent = new Intent(context, InboxMail.class);
				notificationIntent.putExtra("from", "Inbox");
				notificationIntent.putExtra("isNotification", true);
				notificationIntent.putExtra("notificationDao", notificationDao);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The request code comes from the clock, truncated to int. Each PendingIntent gets
				// a distinct code, so it keeps its own notificationDao extra and does not reuse an
				// earlier matching one.
				int requestcount = (int) System.currentTimeMillis();
				PendingIntent pendingIntent = PendingIntent.getActivity(context, requestcount, notificationIntent, 0);

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// API 16 and later get an expandable InboxStyle notification; older versions use
				// the plain Notification constructor and setLatestEventInfo.
				if (Build.VERSION.SDK_INT > 15) {

					NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
					// With three stored messages, for example, the title is "3 New Messages" and
					// the style shows three lines, each a bold email followed by the subject.
					if (vecNotificationDO != null && vecNotificationDO.size() > 1) {
						title = vecNotificationDO.size() + " New Messages";
						message = "";
						for (NotificationDao notificationDao2 : vecNotificationDO) {
							message += "" + Html.fromHtml("<b>" + notificationDao2.email + "</b>") + " " + notificationDao2.subject + "\n";

							inboxStyle.addLine(""
									+ Html.fromHtml("<b>" + notificationDao2.email + "</b>") + " " + notificationDao2.subject + "\n");
						}
					} else {
						title = notificationDao.email;
						message = notificationDao.subject + " " + notificationDao.message;
						inboxStyle.addLine(message);
					}
					// setNumber is always 1, whatever the size of the stored list.
					Notification notification = new NotificationCompat.Builder(this).setSmallIcon(icon).setContentTitle(title).setContentText("").setStyle(inboxStyle).setContentIntent(pendingIntent).setNumber(1).build();

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					notification.defaults |= Notification.DEFAULT_VIBRATE;

					// A ringtone URI stored under notification_ringtune replaces the default
					// sound; without one, DEFAULT_SOUND is added.
					String ringtone = Mail2WorldPrefrences.getKeyValue(this, "notification_ringtune", null);
					if (ringtone != null) {
						notification.sound = Uri.parse(ringtone);
					} else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					notificationManager.notify(notificationId, notification);

				} else {

					// The older layout has no per-message lines, so several messages show the
					// login name as title and the count as text.
					if (vecNotificationDO != null && vecNotificationDO.size() > 1) {
						title = Mail2WorldPrefrences.getLoginName(context);
						message = vecNotificationDO.size() + " New Messages";
					} else {
						title = notificationDao.email;
						message = notificationDao.subject + " " + notificationDao.message;

					}
					Notification notification = new Notification(icon, title, when);

					notification.setLatestEventInfo(context, title, message, pendingIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					notification.defaults |= Notification.DEFAULT_VIBRATE;

					String ringtone = Mail2WorldPrefrences.getKeyValue(this, "notification_ringtune", null);
					if (ringtone != null) {
						notification.sound = Uri.parse(ringtone);
					} else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					notificationManager.notify(notificationId, notification);
				}

			} else {
				// In the foreground no notification is posted and the stored list is left
				// unchanged; receivers only learn that a new message arrived.
				Intent intent = new Intent("com.gardania.mail2world.ACTION.NEW_MESSAGE");
				context.sendBroadcast(intent);
			}
		}
	}

	public void bignotification(PendingIntent pIntent) {
	}

	/**
	 * Cancels every notification of the app, not only notificationId, and leaves the list stored
	 * under notification_key as it is.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

	}

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param msg
	 *            Message to be displayed.
	 * @param action
	 *            Action of the broadcast.
	 */
	@SuppressLint("NewApi")
	private void broadcastNotification(String msg, String action) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(action);
		// Appending "" makes a null message arrive as the text "null".
		broadcastIntent.putExtra("result", msg + "");
		getApplication().sendBroadcast(broadcastIntent);
	}
}
