/*
 * Sends queued outgoing mail operations one at a time while the device is online. onStartCommand
 * starts the chain once per service instance, then doNextOperation reads the next stored operation
 * on a worker thread, shows a notification and hands the send to MailsBL with this service as
 * listener. The listener callbacks delete or update the operation and call doNextOperation again,
 * so each send starts only after the previous result arrives. The service stops itself when the
 * queue is empty, the network is down or reading the queue throws. opFileDO and notificationHelper
 * are shared across these worker threads and hold the operation currently being sent.
 */
package com.gardania.mail2world;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.da.OfflineSyncDA;
import com.gardania.mail2world.da.OperationDA;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.OperationFileDO;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.NotificationHelper;
import com.gardania.mail2world.util.Tools;

import java.io.IOException;

/**
 * Background service that sends queued mail operations one after another.
 */
public class OperationService extends Service implements DataListener {
	/**
	 * Serves only as a marker that the send chain has started; this Thread object is never
	 * started.
	 */
	private Thread mThread;
	private MailsBL mailsBL;
	private OperationFileDO opFileDO;
	/**
	 * Taken from the start intent only when the chain begins, so every operation sent in the same
	 * run shows this subject in its notification and success toast.
	 */
	private String subjectTemp = "";
	private Context mContext;
	private NotificationHelper notificationHelper;
	private Toast toast;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Log.d("startId", "" + startId);
		mContext = OperationService.this;
		// Later start requests while a chain exists are ignored, which keeps a single operation in
		// flight.
		if (mThread == null) {
			if (intent != null && intent.getExtras() != null) {
				subjectTemp = intent.getStringExtra("SUBJECT");
			}
			Log.d("OperationService", "new instance");
			mailsBL = new MailsBL(mContext);
			mThread = new Thread();
			doNextOperation();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * This method will perform next operation if any
	 * 
	 */
	public void doNextOperation() {
		// Closes the previous operation's notification before the next one is looked up.
		if (notificationHelper != null) {
			notificationHelper.finishNotificationBar();
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (NetworkUtility.isNetworkConnected(mContext)) {
						try {
							opFileDO = OperationDA.getNextOperation();
							// An empty queue ends the chain and the service.
							if (opFileDO == null) {
								stopSelf();
							} else {
								notificationHelper = new NotificationHelper(
										OperationService.this);
								notificationHelper
										.createNotification(subjectTemp);

								// The outcome comes back through onDataRetreived or
								// onDataRetreivalFailed, which continue the chain.
								mailsBL.sendMailInBackground(OperationService.this,
										opFileDO.attachments,
										opFileDO.requestBody);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (notificationHelper != null) {
								notificationHelper.finishNotificationBar();
							}
							stopSelf();
						}
					} else {
						// Without a connection the service stops and the queued operations stay
						// stored in OperationDA.
						stopSelf();
					}
				} catch (StackOverflowError e) {
					stopSelf();
				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				} finally {
					System.gc();
				}
			}
		});
		thread.start();
	}
	
	private void showToastWithContext(final String message) {

		try {
        // Shown only while BaseActivity.context is set, on that activity's UI thread; any earlier
        // toast is cancelled first so messages replace each other instead of queuing.
        if (BaseActivity.context != null) {
            ((Activity) BaseActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(OperationService.this, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDataRetreived(BLData blData) {

		switch (blData.getMethodName()) {
		case MAIL_SEND:
			Log.e("onDataRetreived", "MAIL_SEND");
			final MailDao msg = (MailDao) blData.getData();
			// A null result moves straight to the next operation without the success cleanup
			// below.
			if (msg != null) {

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						sendmailplay();
						String toastMessage = getString(R.string.sub_noti)
								+ OperationService.this.subjectTemp + " \n"
								+ getString(R.string.send_successfully);
						if (opFileDO != null) {
							
							showToastWithContext(toastMessage);
							
							// A successful send removes both the queued operation and its
							// offline-sync message.
							OperationDA.deleteOperation(opFileDO.operationID);
							OfflineSyncDA.deleteMessage(opFileDO.messageID,
									Constants.OPERATION_TYPE_COMPOSE_MAIL);
							// Operations from "maildescription" need no extra step; those from
							// "drafts" also have their draft discarded, and that result returns
							// here as DISCARD_MESSAGE.
							if (!(opFileDO.strFrom == null || !opFileDO
									.strFrom.equalsIgnoreCase("maildescription"))) {
							} else if (opFileDO.strFrom != null
									&& opFileDO.strFrom
											.equalsIgnoreCase("drafts")) {
								MailsBL mailsBL = new MailsBL(
										OperationService.this);
								mailsBL.discardMessage(opFileDO.messageID,
										OperationService.this);
							}
							// Passes the send's contact names and emails to a receiver of this
							// action when names are present.
							if (opFileDO.contactEmails != null
									&& !opFileDO.contactNames
											.equalsIgnoreCase("")) {
								Intent intent = new Intent(
										"com.gardania.mail2world.ACTION_SHOW_ALERT_IN_BACKGROUND");
								intent.putExtra("contactNames",
										opFileDO.contactNames);
								intent.putExtra("contactEmails",
										opFileDO.contactEmails);
								sendBroadcast(intent);
							}
						}
						// Continues with the next queued operation, which closes this operation's
						// notification first.
						doNextOperation();
					}
				});
				thread.start();
			} else {
				doNextOperation();
			}

			break;
		case DISCARD_MESSAGE:
			// Tells draft screens that the drafts list changed after a discard.
			Intent intent = new Intent("com.gardania.mail2world.ACTION.DRAFTS");
			intent.putExtra("isChangeInDraft", true);
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataRetreivalFailed(BLError blError) {

		switch (blError.getName()) {
		case MAIL_SEND:
			Log.e("onDataRetreivalFailed", "MAIL_SEND");
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// On failure the operation and its sync message are updated rather than
					// deleted, and the chain moves on.
					if (opFileDO != null) {
						String toastMessage = "Sub: " + opFileDO.subject
								+ " \n" + getString(R.string.error_compose);
						showToastWithContext(toastMessage);

						OperationDA.updateOperationStatus(opFileDO.operationID);
						OfflineSyncDA.updateMessage(opFileDO.messageID,
								Constants.OPERATION_TYPE_COMPOSE_MAIL);
					}
					doNextOperation();
				}
			});
			thread.start();
			break;
		default:
			break;

		}
	}

	/**
	 * This method is used to play notification tone when sending mail
	 */
	private void sendmailplay() {
		// Holds the data source for the tone; with no stored value nothing plays.
		String NotificationTone = Mail2WorldPrefrences.getKeyValue(this,
				"sendmail_notification_ringtune", null);
		if (NotificationTone != null) {
			final MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(NotificationTone);
				mp.setLooping(false);
				mp.setVolume(100, 100);
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				// The player releases itself when playback ends; each catch below releases it when
				// setup fails.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mp.stop();
						mp.release();
					}
				});
				mp.prepare();
				mp.start();
			} catch (IllegalArgumentException e) {
				mp.release();
				e.printStackTrace();
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, this
						.getClass().getSimpleName(), "sendmailplay");
			} catch (SecurityException e) {
				mp.release();
				e.printStackTrace();
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, this
						.getClass().getSimpleName(), "sendmailplay");
			} catch (IllegalStateException e) {
				mp.release();
				e.printStackTrace();
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, this
						.getClass().getSimpleName(), "sendmailplay");
			} catch (IOException e) {
				mp.release();
				e.printStackTrace();
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, this
						.getClass().getSimpleName(), "sendmailplay");
			}

		}
	}
	
}
