/*
 * An IntentService, named "Internet" for its worker thread, whose onHandleIntent takes no action
 * for any intent.
 */
package com.gardania.mail2world;

import android.app.IntentService;
import android.content.Intent;

public class CheckInternetService extends IntentService {

	public CheckInternetService() {

		super("Internet");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
