/*
 * Stand-in for GCMBaseIntentService of the GCM client helper library (com.google.android.gcm),
 * which is not available here and whose push service no longer exists. Written from the callers
 * in this project (infinitum/GCMIntentService), not from the real library.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push service. Intents are dispatched by action:
 * com.google.android.c2dm.intent.REGISTRATION to onRegistered (extra registration_id), onError
 * (extra error) or onUnregistered (extra unregistered); com.google.android.c2dm.intent.RECEIVE to
 * onMessage with the intent as received, so a message can be delivered by starting the service
 * with that action and the message extras.
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_UNREGISTERED = "unregistered";

	/**
	 * The sender ids are not used by the stand-in.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = this;
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			if (error != null) {
				onError(context, error);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else {
				String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
				onRegistered(context, regId == null ? "" : regId);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}

	/**
	 * Starts "<package>.GCMIntentService" of the given context's app with the intent.
	 */
	static void startAppService(Context context, Intent intent) {
		String packageName = context.getPackageName();
		intent.setClassName(packageName, packageName + ".GCMIntentService");
		context.startService(intent);
	}
}
