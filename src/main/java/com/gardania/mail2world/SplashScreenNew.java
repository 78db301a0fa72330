/*
 * Entry screen that applies a default language, starts push-notification registration in the
 * background and clears pending notifications. It then routes straight to the inbox or the login
 * screen. A broadcast receiver registered in onCreate handles the NOTIFICATION and ERROR actions:
 * a result string from the first goes to PostRegId, and one from the second goes to onGCMError,
 * which turns the error code into a toast. onDestroy unregisters that receiver and lets
 * GCMRegistrar release its resources.
 */
package com.gardania.mail2world;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.gardania.infinitum.GCMIntentService;
import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.Tools;

import java.util.Locale;

/**
 * 
 * The Class SplashScreenNew.
 */
public class SplashScreenNew extends Activity {

	public static String  selectedLanguage;
	
	/** Error of token. */
	boolean  isErrorOfToken=false;
	
	/** Notification receiever */
	BroadcastReceiver gcmReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared case-insensitively; both read their text from the "result"
			// extra.
			if (intent.getAction().equalsIgnoreCase("com.gardania.mail2world.NOTIFICATION")) {
				String message = intent.getExtras().getString("result");
				new PostRegId(SplashScreenNew.this).execute(message);
			} else if (intent.getAction()
					.equalsIgnoreCase("com.gardania.mail2world.ERROR")) {
				String error = intent.getExtras().getString(
						"result");
				onGCMError(error);
			}
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Runs before routing, so the chosen locale is in place for the next screen.
		setlanguage();
		gcmRegister();
		// Opening the app resets the notification counter and clears notifications already shown.
		GCMIntentService.notificationCount = 0;
		GCMIntentService.cancelNotification(this);
		IntentFilter filterLogin = new IntentFilter();
		filterLogin.addAction("com.gardania.mail2world.NOTIFICATION");
		filterLogin.addAction("com.gardania.mail2world.ERROR");
		// Registered before routing; since moveOnDelayed finishes this activity, onDestroy
		// unregisters it.
		registerReceiver(gcmReceiver, filterLogin);
		
		// An empty TOKEN preference means no stored session: the first-run flag is cleared and a
		// calendar event URI is stored if none exists. Both branches then route the same way.
		if(Mail2WorldPrefrences.getKeyValue(this, "TOKEN","").equalsIgnoreCase("")){
			if(Mail2WorldPrefrences.checkIsApplicationRunningFirstTime(this, "true").equalsIgnoreCase("true")){
				Mail2WorldPrefrences.storeIsApplicationRunningFirstTim(this, "false");
			}
			if(Mail2WorldPrefrences.getEventUri(this).equalsIgnoreCase("")){
				Mail2WorldPrefrences.storeEventUri(this, Tools.getCalendarUriBase(this));
			}
				moveOnDelayed();
		}else{
			moveOnDelayed();
		}
	}
	
	
	/**
	 * Setlanguage.
	 */
	private void setlanguage(){
		String strLang = Mail2WorldPrefrences.getSelectedLanguage(this);
		if(strLang==null || strLang.equalsIgnoreCase("")){
			// Only when no language is stored: Spanish ("es") becomes the default locale, and its
			// name, not the code, is stored as the selection.
			String newSetLang = "es";
			Locale locNew = new Locale(newSetLang);
			Locale.setDefault(locNew);
			Configuration configNew = new Configuration();
			configNew.locale = locNew;
			// Updates the base context's resources so later string lookups use the new locale.
			getBaseContext().getResources().updateConfiguration(configNew, getBaseContext().getResources().getDisplayMetrics());
			Mail2WorldPrefrences.storeSelectedLanguage(this, "Spanish");
		}
	
	}
	
	/**
	 * Move on delayed.
	 */
	private void moveOnDelayed() {
		// The inbox opens only when the user has not logged out and chose Remember Me; otherwise
		// the badge count is reset to 0 and the login screen opens. Either way this screen
		// finishes, so Back does not return to it.
		if (isLoggedIn() && Mail2WorldPrefrences.getRememberMe(this)) {
			Intent intent =  new Intent(SplashScreenNew.this, InboxMail.class);
			intent.putExtra("from", "");
			startActivity(intent);
			finish();
		} else {
			Tools.addBadgeCount(this, 0);
			Intent intent =  new Intent(SplashScreenNew.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Checks if is logged in.
	 * 
	 * @return true, if is logged in
	 */
	private boolean isLoggedIn()
	{
		// Logged in means the logout preference is false.
		return 
				!Mail2WorldPrefrences.getLogout(SplashScreenNew.this);
		
	}
	

	
	/**
	 * On gcm error.
	 * 
	 * @param error
	 *            the error
	 */
	private void onGCMError(String error) {
		String message = "Error enabling notifications.";
		// Known GCM error codes get a specific message; any other code keeps the generic one.
		if (error.equalsIgnoreCase("ACCOUNT_MISSING")) {
			message = "Please make sure you are signed into your Google account";
		} else if (error.equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
			message = "Error enabling notifications. Please try later.";
		} else if (error.equalsIgnoreCase("PHONE_REGISTRATION_ERROR") || error.equalsIgnoreCase("INVALID_PARAMETERS")) {
			message = "Device doesn't support  notifications.";
		} else if (error.equalsIgnoreCase("AUTHENTICATION_FAILED")) {
			message = "Error enabling notifications. Google authentication failed.";
		} else if (error.equalsIgnoreCase("INVALID_SENDER")) {
			message = "Error enabling notifications. Invalid sender id";
		}
		showToast(message);
	}

	/**
	 * Show toast.
	 * 
	 * @param message
	 *            the message
	 */
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	public class PostRegId extends AsyncTask<String, String, String> {
		
		private String strResponse="";
		public PostRegId(Context context){
		}
		
		@Override
		protected String doInBackground(String... regId) {
			return strResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * call for gcm register.
	 */
	public void gcmRegister() {
		// Runs off the main thread and does nothing when the device is already registered or
		// offline.
		new Thread(new Runnable() {

			@Override
			public void run() 
			{
				if (!GCMRegistrar.isRegistered(SplashScreenNew.this) && NetworkUtility.isNetworkConnected(SplashScreenNew.this)) 
				{
					try {
						
						// checkDevice and checkManifest throw when the device or manifest can't
						// use GCM, so register is reached only if both pass; the catch reports the
						// failure.
						GCMRegistrar.checkDevice(SplashScreenNew.this);
						GCMRegistrar.checkManifest(SplashScreenNew.this);
						// Counts each attempt in a shared static before calling register.
						Constants.GCMRegistrationAttempts++;
						GCMRegistrar.register(SplashScreenNew.this, "YOUR_GCM_SENDER_ID");
						
					} catch (Exception e)
					{	
						Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
								getClass().getSimpleName(),
								"gcmRegister");
						e.printStackTrace();
					}
					
				}
			}
		}).start();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets GCMRegistrar release what it holds for this context before the receiver is
		// unregistered.
		GCMRegistrar.onDestroy(this);
		if (gcmReceiver != null) {
			LogUtils.errorLog("gcmReceiver is", "not null");
			unregisterReceiver(gcmReceiver);
		}
	}
}
