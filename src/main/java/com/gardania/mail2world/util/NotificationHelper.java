/*
 * Shows and removes a single ongoing notification with an upload icon, keyed by
 * MAIL_SEND_NOTIFICATION, whose body text is a resource string followed by the given subject.
 * createNotification obtains the NotificationManager and posts the notification.
 * finishNotificationBar cancels that id, and does nothing unless createNotification has already
 * set the manager.
 */
package com.gardania.mail2world.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.gardania.infinitum.R;

public class NotificationHelper {
	NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private Context mContext;
	private PendingIntent mContentIntent;
	public static final int MAIL_SEND_NOTIFICATION = 1;
	public static Context myContext;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public void createNotification(String subject) {
		try {

			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			int icon = android.R.drawable.stat_sys_upload;
			CharSequence tickerText = mContext.getString(R.string.compose_noti);
			CharSequence tickerTextBody = mContext.getString(R.string.sub_noti) + subject;
			long when = System.currentTimeMillis();

			final Intent notificationIntent = new Intent();
			// Wraps an empty Intent that names no target, giving the notification a content intent
			// to attach.
			mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

			mBuilder = new NotificationCompat.Builder(mContext);
			mNotification = mBuilder.setSmallIcon(icon).setTicker(tickerText).setWhen(when).setContentIntent(mContentIntent).setContentTitle(tickerText).setContentText(tickerTextBody)

			.setAutoCancel(false).build();
			// Assigning replaces every flag set by build() with FLAG_ONGOING_EVENT alone, so the
			// user cannot swipe the notification away.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			// The fixed id means a repeat call replaces the earlier notification instead of adding
			// a second one.
			mNotificationManager.notify(MAIL_SEND_NOTIFICATION, mNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishNotificationBar() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(MAIL_SEND_NOTIFICATION);
		}
	}
}
