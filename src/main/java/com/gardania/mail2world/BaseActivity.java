/*
 * Base class for the app's screens: it sets the shared layout, locale, crash handler and logout
 * receiver when a screen is created, and only then calls the subclass's initialize(). It also
 * gives subclasses shared helpers for dialogs, loaders and toasts, for updating local mail and
 * folder tables through the content resolver, and for translating folder names between English,
 * Spanish and Portuguese. Logging out runs through clearCache, which cancels alarms and wipes
 * tables, files and preferences; a logout broadcast then makes every open subclass finish through
 * its LogoutReceiver. As a DataListener it handles silent re-login results and parses downloaded
 * contact files, while the static context and className point to the most recently created screen.
 */
package com.gardania.mail2world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.AttachmentTable;
import com.gardania.mail2world.content.CalenderTable;
import com.gardania.mail2world.content.ContactsTable;
import com.gardania.mail2world.content.FolderTable;
import com.gardania.mail2world.content.InboxTable;
import com.gardania.mail2world.content.MailEntryTable;
import com.gardania.mail2world.content.MailTable;
import com.gardania.mail2world.content.MediaFileTable;
import com.gardania.mail2world.content.SMSFolderTable;
import com.gardania.mail2world.content.SMSTable;
import com.gardania.mail2world.dao.EmailContactsDO;
import com.gardania.mail2world.dao.Entry;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.dao.InboxDO;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.dao.LoginDao;
import com.gardania.mail2world.dao.OperationFileDO;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.dao.VecPersonDO;
import com.gardania.mail2world.util.ResourceUtil;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.GetMailsIntentService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Subclasses must supply initialize(). They may override onButtonYesClick and onButtonNoClick to
 * react to dialogs raised through showAlertDialog, and the DataListener callbacks to handle their
 * own requests.
 */
public abstract class BaseActivity extends Activity  implements View.OnClickListener, DataListener {

	/*
	 * Common UI for this application
	 */
	protected LinearLayout llMiddle;


	/**
	 * Fetched once from the ResourceUtil singleton in onCreate.
	 */
	ResourceUtil appResourse;
	/**
	 * Created lazily by showLoder on first use and reused after that, so each screen has at most
	 * one loader; hideLoder dismisses it but keeps the instance.
	 */
	ProgressDialog progressDialog;
	/**
	 * Static, so it is overwritten by every onCreate and keeps a reference to the last created
	 * screen until another one replaces it.
	 */
	public static Context context;
	public static String className;
	/**
	 * Pixels per density-independent pixel on this device; for example, on a screen with density
	 * 2.0 a 10 dp margin is 10 * px = 20 pixels.
	 */
	protected float px;
	protected boolean isErrorOfToken=false;
	protected LayoutInflater inflater;
	/**
	 * Called exactly once from onCreate, after the layout, llMiddle, inflater, px and the locale
	 * are set, so subclass setup can rely on all of them.
	 */
	public abstract void initialize();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else so that any code reading BaseActivity.context during the
		// rest of creation, including initialize(), sees this instance.
		context = this;
		className = this.getClass().getName();

		// Every subclass shares the base layout; llMiddle below can only be found after this call,
		// since findViewById returns null before a content view exists.
		setContentView(R.layout.base);
		// The application context outlives any single screen, so it is the one kept in Constants
		// for long-lived use.
		Constants.appContext = getApplicationContext();
		//For Tracking Crashes
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
		llMiddle=(LinearLayout) findViewById(R.id.llMiddle);
		appResourse = ResourceUtil.getInstance();
		inflater = getLayoutInflater();
		// Converts 1 dp to pixels with the current display metrics, giving the scale factor stored
		// in px.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());		
		// Runs before initialize() so that strings and resources loaded by the subclass already
		// use the chosen locale.
		setLanguageOfApp();
		initialize();

		//For Destroying the Session from the deeper level of the Application
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate and removed only in onDestroy, so even screens in the back stack
		// receive the logout broadcast and finish.
		filter.addAction("com.gardania.mail2world.ACTION.LOGOUT"); 
		registerReceiver(LogoutReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the block-user receiver is only active while
		// this screen is in the foreground.
		unregisterReceiver(broadcastReceiver); 
		//This method is used to check whether the application is going to background or not
		if(Tools.isApplicationBroughtToBackground(BaseActivity.this)){
			//Remember that the application went to the background
			KeyValue kv = new KeyValue();
			kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
			// The flag is stored as a boolean preference only when Tools reports the whole app
			// leaving the foreground, not on every pause.
			kv.key = "is_app_come_from_bg";
			kv.value = String.valueOf(true);
			Mail2WorldPrefrences.setValue(this, kv);
		}


	}

	@Override
	protected void onResume() {

		// Any broadcast with this action shows the no-permission dialog through broadcastReceiver;
		// it is registered on each resume and removed again in onPause.
		IntentFilter blockfilter = new IntentFilter("com.gardania..mail2world.BLOCKUSER");
		registerReceiver(broadcastReceiver, blockfilter);
		// Lets other components ask the visible screen to offer saving new contact addresses.
		IntentFilter alertFilter = new IntentFilter("com.gardania.mail2world.ACTION_SHOW_ALERT_IN_BACKGROUND");
		registerReceiver(alertReceiver, alertFilter);
		super.onResume();
	}
	/**
	 * Reacts to the block-user broadcast with a non-cancelable dialog whose OK button wipes local
	 * data and logs out.
	 */
	private BroadcastReceiver   broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("Block User","Called");
			showErrorDialog(getString(R.string.no_permission));
		}
	}; 

	/**
	 * Reads comma-separated contactNames and contactEmails extras and wraps them in an
	 * OperationFileDO. It then shows a yes/no dialog tagged "save email"; choosing Yes passes the
	 * object to saveEmailId.
	 */
	private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again because the receiver could be invoked for any intent
			// routed to it.
			if(intent != null && intent.getAction().equalsIgnoreCase("com.gardania.mail2world.ACTION_SHOW_ALERT_IN_BACKGROUND")) {
				String contactNames = intent.getExtras().getString("contactNames");
				String contactEmails = intent.getExtras().getString("contactEmails");
				OperationFileDO operationFileDO = new OperationFileDO();
				operationFileDO.contactNames = contactNames;
				operationFileDO.contactEmails = contactEmails;
				// The dialog is not cancelable, so the user has to answer Yes or No before
				// continuing.
				showAlertDialog(getString(R.string.app_name), getString(R.string.sync_email_web)+"\n"+contactEmails,
						getString(R.string.yes), getString(R.string.no),false, "save email", operationFileDO);
			}

		}
	};	

	//Codes for Default Date formatting
	@SuppressLint("SimpleDateFormat") 
	public String dateFormate(String date){
		// Input must start with the pattern yyyy-MM-dd. The output has a two-digit day followed by
		// the month abbreviation, and the month name follows the default locale set in
		// setLanguageOfApp.
		SimpleDateFormat sdfrmt = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMM");
		Date SDate;
		// Stays empty when parsing fails, so callers receive "" instead of an exception.
		String newDate="";
		try 
		{
			SDate = sdfrmt.parse(date);
			newDate = mDateFormat.format(SDate);

		}
		catch (ParseException e) 
		{
			e.printStackTrace();
			// Parse failures are printed and reported as in-app exceptions tagged with the method
			// name.
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getName(), "dateFormate");
		}
		return newDate;
	}

	/**
	 * Type 0 sets is_favorite and type 1 sets read_state on the MailTable row with this MAIL_ID;
	 * any positive third argument means true. For example, updateData(1, 42, 0) marks mail 42 as
	 * unread.
	 */
	public void updateData(int type ,int mailId,int isFav){

		boolean isFavValue = false;
		boolean isRead = false;
		String whereClause=null;
		String[] whereArgs=null;
		ContentValues cv=null;
		if(type==0){
			if(isFav>0){
				isFavValue = true;
			}
			
			whereClause = "MAIL_ID = ?";
			whereArgs = new String[] {mailId+""};
			cv = new ContentValues();
			cv.put("is_favorite", isFavValue);
		}
		else if(type == 1){
			if(isFav>0){
				isRead=true;
			}
			whereClause = "MAIL_ID = ?";
			whereArgs = new String[] {mailId+""};
			cv = new ContentValues();
			cv.put("read_state", isRead);
		}

		// Only MailTable is updated; the InboxTable row for the same mail is left as it is.
		getContentResolver().update(MailTable.getContentUri(), cv, whereClause, whereArgs);
	}
	/**
	 * Removes the given mails from both the inbox and the mail tables, matching them through a
	 * comma-separated mail_id list.
	 */
	public void deleteMails(Vector<InboxDO> vecInbox) {
		
		String ids = "";
		for(int i = 0;i<vecInbox.size();i++){
			// The last id gets no trailing comma, so ids 5, 9 and 12 become "5,9,12" inside the IN
			// clause.
			if(i==vecInbox.size()-1){
				ids = ids + vecInbox.get(i).mailId;
			}
			else{
				ids = ids + vecInbox.get(i).mailId+",";
			}
		}
		
		getContentResolver().delete(InboxTable.getContentUri(), "mail_id in (" + ids +")", null);
		// Mail rows are deleted by the same id list, so a mail's body and its inbox entry are
		// removed together.
		getContentResolver().delete(MailTable.getContentUri(), "mail_id in (" + ids +")", null);
		
	}

	/**
	 * Builds the same comma-separated id list as deleteMails, but sets folder_type to
	 * Constants.ARCHIVES on the matching InboxTable rows instead of deleting them.
	 */
	public void updateFolderName(Vector<InboxDO> vecInbox) {
		String ids = "";
		for(int i = 0;i<vecInbox.size();i++){
			if(i==vecInbox.size()-1){
				ids = ids + vecInbox.get(i).mailId;
			}
			else{
				ids = ids + vecInbox.get(i).mailId+",";
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("folder_type", Constants.ARCHIVES);
		getContentResolver().update(InboxTable.getContentUri(), cv, "mail_id in(" + ids +")", null); 
	}

	//Codes to show the Toast
	public void showToast(final String msg) {
		// Posts to the UI thread, so callers running on background threads, such as data
		// callbacks, can show toasts too.
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});		
	}

	//Codes to show the Alert Dialog for any kind of Error
	private void showErrorDialog(final String errorMsg){
		// Used for the block-user case. The dialog cannot be dismissed by Back or by touching
		// outside it, so OK is the only way out.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder;
				AlertDialog error_alert;

				builder = new AlertDialog.Builder(BaseActivity.this);
				// Forces the user through the OK handler, which ends the session.
				builder.setCancelable(false);
				builder.setMessage(errorMsg);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The following line is used to clear the cache data
						clearCache();

						// The broadcast comes after clearCache, so the open screens finish only
						// once local data is already gone.
						Intent intentBrObj = new Intent();
						intentBrObj.setAction("com.gardania.mail2world.ACTION.LOGOUT");
						sendBroadcast(intentBrObj);
					}
				});
				error_alert = builder.create();													
				error_alert.show();

			}

		});

	}

	/**
	 * AlarmManager.cancel only matches a PendingIntent equal to the one that scheduled the alarm.
	 * That means the same receiver class and the same request code, 100; extras such as "sync" are
	 * not part of the match.
	 */
	private void cancelAlarm(){
		Intent intent = new Intent(getBaseContext(), AutoSyncReciever.class);
		intent.putExtra("sync", "auto"); // this will recognize that the reciever is passed with sync flag
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 100,intent, 0);
		Calendar calendar = Calendar.getInstance();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}
	/**
	 * Cancels the media sync alarm, matched through receiver class AutoMediaSyncReciever and
	 * request code 101.
	 */
	private void cancelAlarmForMediaSync(){
		Intent intent = new Intent(getBaseContext(), AutoMediaSyncReciever.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 101,
				intent, 0);
		Calendar calendar = Calendar.getInstance();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}
	/**
	 * Cancels the repeating start of GetMailsIntentService. The match is a service PendingIntent
	 * with request code 0; FLAG_UPDATE_CURRENT does not change what is matched.
	 */
	private void cancelGetTop100MailIdAlarm(){
		Intent intent = new Intent(BaseActivity.this, GetMailsIntentService.class);
		PendingIntent pendingIntent = PendingIntent.getService(BaseActivity.this, 0,intent , PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pendingIntent);
	}
	/**
	 * Cancels the alarms, ends the session and removes all the local data
	 * 
	 */
	protected void clearCache(){
		// Alarms are cancelled first, so no scheduled sync can start again while data is being
		// removed.
		cancelAlarm();
		cancelAlarmForMediaSync();
		cancelGetTop100MailIdAlarm();
		// The push registration id is read from preferences here, before destroySession below
		// runs.
		new LoginBL(BaseActivity.this).unRegisterGCM(Mail2WorldPrefrences.getGcmId(this), this);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, so none of them leads back into the
		// ended session.
		notificationManager.cancelAll();

		new Intent();
		// The static logout flag is set before the session is destroyed, so code checking it sees
		// the logout straight away.
		Constants.isLogout=true;
		Mail2WorldPrefrences.destroySession(this);
		Intent stopIntent= new Intent(BaseActivity.this, SyncServices.class);
		// The sync service is stopped before the tables are emptied.
		stopService(stopIntent);
		deleteAllTables();
		FileManager.deleteCompleCache();
		// Dropping the cached person list makes addPersonsToDevicePersons start a new vector the
		// next time it runs.
		Constants.arrPersonDOs=null;
		final File fc1 = new File(Constants.CONTACT_SERVER_1_FILE_NAME);
		final File fc2 = new File(Constants.CONTACT_SERVER_2_FILE_NAME);
		// These are the same two files that onDataRetreived parses after a contact download.
		fc1.delete();
		fc2.delete();
		// Clears the sync on/off and Wi-Fi-only preferences for mail and media, so a later login
		// starts with the default sync settings.
		Mail2WorldPrefrences.clearValue(BaseActivity.this,
				"sync_pref");
		Mail2WorldPrefrences.clearValue(BaseActivity.this,
				"sync_pref_media");
		Mail2WorldPrefrences.clearValue(BaseActivity.this,
				"sync_pref_media_temp");
		Mail2WorldPrefrences.clearValue(BaseActivity.this,
				"sync_pref_wifi");	
		Mail2WorldPrefrences.clearValue(BaseActivity.this,
				"sync_pref_media_wifi");
	}
	/**
	 * This method delete all the data from Database
	 * 
	 */
	private void deleteAllTables() {
		// A null selection deletes every row, so each of the ten local tables is emptied in full.
		ContentResolver resolver=getContentResolver();
		resolver.delete(ContactsTable.getContentUri(), null, null);
		resolver.delete(CalenderTable.getContentUri(), null, null);
		resolver.delete(SMSTable.getContentUri(), null, null);
		resolver.delete(MediaFileTable.getContentUri(), null, null);
		resolver.delete(SMSFolderTable.getContentUri(), null, null);
		resolver.delete(MailEntryTable.getContentUri(), null, null);
		resolver.delete(FolderTable.getContentUri(), null, null);
		resolver.delete(AttachmentTable.getContentUri(), null, null);
		resolver.delete(InboxTable.getContentUri(), null, null);
		resolver.delete(MailTable.getContentUri(), null, null);
	}
	/**
	 * Can be called repeatedly: each call only replaces the message and shows the same dialog
	 * again. Errors, for example when the window is gone, are reported and do not propagate.
	 */
	public void showLoder(final String message){

		runOnUiThread(new Runnable() {
			public void run() {
				try
				{
					// The loader is not cancelable, so only hideLoder can close it.
					if(progressDialog == null){
						progressDialog=new ProgressDialog(BaseActivity.this);
						progressDialog.setCancelable(false);					
					}
					progressDialog.setMessage(message);
					progressDialog.show();
				}
				catch(Exception e){
					Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getName(), "showLoder");

				}

			}
		});	
	}
	/**
	 * Does nothing when the loader was never created or is already hidden.
	 */
	public void hideLoder(){
		runOnUiThread(new Runnable() {

			public void run() {
				try
				{
					if(progressDialog != null && progressDialog.isShowing()){

						// The inner try reports failures of dismiss itself as hideLoder1, and the
						// outer try reports any other failure as hideLoder2.
						try
						{
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getName(), "hideLoder1");
						}
					}
				}
				catch(Exception c)
				{
					c.printStackTrace();
					Tools.errorReport(c, Constants.IN_APP_EXCEPTION, getClass().getName(), "hideLoder2");
				}
			}
		});
	}

	public String getFolderId(String folderName) {

		String folderId = "";
		// foldrName is matched without regard to case through collate nocase, so "inbox" finds a
		// folder stored as "Inbox".
		Cursor cursor = getContentResolver().query(FolderTable.getContentUri(), new String[] { "folder_id" }, "foldrName=? collate nocase", new String[] { folderName }, null);
		if(cursor.moveToFirst()){
			// Only the first match is used; when there is none, the method returns "", which
			// callers must treat as "not found".
			folderId = cursor.getString(0);
		}
		// The cursor is closed on both the found and the not-found path.
		cursor.close();
		return folderId;
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registrations from onCreate and onResume that last for the screen's whole
		// lifetime.
		unregisterReceiver(LogoutReceiver);
		unregisterReceiver(alertReceiver);
		super.onDestroy();
	}

	// for Destroying the Session from the deeper level of the Application
	BroadcastReceiver LogoutReceiver = new BroadcastReceiver()
	{
		// Any logout broadcast, sent either from showErrorDialog or from onDataRetreived, closes
		// this screen.
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	public boolean isNetworkAvailable() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);     
		// Returns true only when an active network exists and is both available and connected;
		// with no active network it returns false.
		if (connec.getActiveNetworkInfo() != null 
				&& connec.getActiveNetworkInfo().isAvailable() 
				&& connec.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}
	/**
	 * Shared by RunshowCustomDialogs and the public showErrorDialog, so only the most recent
	 * dialog is tracked and can be dismissed.
	 */
	AlertDialog alertDialog;
	AlertDialog.Builder alertBuilder;
	/**
	 * A message equal to the internet availability string is dropped without showing anything. The
	 * from tag and obj travel with the dialog and are passed back to onButtonYesClick or
	 * onButtonNoClick.
	 */
	public void showAlertDialog(String strTitle,String strMessage,String firstBtnName,String secondBtnName,boolean isCancelAble,String from,Object obj)
	{
		if(!strMessage.equalsIgnoreCase(getString(R.string.internet_message_availability)))
		{
			runOnUiThread(new RunshowCustomDialogs(strTitle, strMessage, firstBtnName, secondBtnName,from,isCancelAble,obj));
		}
	}
	/**
	 * Builds and shows the dialog on the UI thread, then routes button presses back to the
	 * activity together with the from tag and the payload object.
	 */
	class RunshowCustomDialogs implements Runnable {

		private String strTitle;
		private String strMessage;
		private String firstBtnName;
		private String secondBtnName;
		private boolean isCancelable;
		private String from;
		private Object object;

		public RunshowCustomDialogs(String strTitle,String strMessage,String firstBtnName,String secondBtnName,String from,boolean isCancelable,Object object) {
			// A null title becomes "", and a null from also becomes "" below, so the
			// equalsIgnoreCase checks in the click handlers never run on null.
			if (strTitle == null)
				this.strTitle = "";
			else
				this.strTitle = strTitle;
			this.strMessage = strMessage;
			this.firstBtnName = firstBtnName;
			this.secondBtnName = secondBtnName;
			this.isCancelable = isCancelable;
			if(from != null)
				this.from = from;
			else
				this.from = "";
			this.object = object;	
		}

		@Override
		public void run() {
			// Any dialog still showing is dismissed first, so a new one replaces it instead of
			// stacking on top.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertBuilder=new AlertDialog.Builder(BaseActivity.this);
			alertBuilder.setCancelable(isCancelable);
			alertBuilder.setTitle(strTitle);
			alertBuilder.setMessage(strMessage);
			alertBuilder.setPositiveButton(firstBtnName,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is cancelled before the callbacks run, so a subclass may open a
					// new dialog from onButtonYesClick.
					alertDialog.cancel();	
					// "save email" is handled here first; the subclass still receives
					// onButtonYesClick with the same tag afterwards.
					if(from.equalsIgnoreCase("save email")) {
						try {
							OperationFileDO operationFileDO = (OperationFileDO)object;
							saveEmailId(operationFileDO.contactNames, operationFileDO.contactEmails);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					onButtonYesClick(from,object);
				}
			});

			// The negative button is added only for a non-empty second label, which gives a
			// single-button dialog otherwise.
			if (secondBtnName!=null && !secondBtnName.equalsIgnoreCase("")) {
				alertBuilder.setNegativeButton(secondBtnName,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						alertDialog.cancel();
						onButtonNoClick(from,object);
					}
				});
			}

			// Failures to show the dialog are reported rather than thrown.
			try {
				alertDialog = alertBuilder.create();
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getName(), "RunshowCustomDialogs");
			}
		}

	}

	//This method is for button click operation 
	public void onButtonYesClick(String from,Object object) {

	}

	/**
	 * Default does nothing; subclasses override it to react to the second button.
	 */
	public void onButtonNoClick(String from,Object object) {
	}



	/**
	 * Skips showing anything while a tracked dialog is visible, so it never covers one from
	 * showAlertDialog. Its own dialog becomes the tracked alertDialog, which a later
	 * showAlertDialog will dismiss.
	 */
	public void showErrorDialog(final Context context, final String errorMsg) {
		try
		{
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if((alertDialog == null) || ((alertDialog != null) && (!alertDialog.isShowing()))) {
						// Built with the given context, which must be able to host a dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(errorMsg);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog = builder.create();
						alertDialog.show();
					}
				}

			});

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	} 

	public void hideKeyboard(View v) {
		// v must be attached to a window; its window token identifies which window's keyboard to
		// hide.
		InputMethodManager inputMethodManageer = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManageer.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}
	/**
	 * Walks the view tree recursively. Buttons and edit fields are TextView subclasses, so they
	 * get the font as well.
	 */
	public void setTypeface(final ViewGroup group, final Typeface tfNormal) {

		final int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = group.getChildAt(i);
			if (v instanceof TextView) {
				// Text that is currently bold keeps its bold style in the new font; everything
				// else gets the normal style.
				if( ((TextView)v).getTypeface()!=null && ((TextView)v).getTypeface().getStyle() == android.graphics.Typeface.BOLD ){
					((TextView)v).setTypeface(tfNormal,android.graphics.Typeface.BOLD);
				}
				else{
					((TextView)v).setTypeface(tfNormal);
				}

			} else if (v instanceof ViewGroup)
				setTypeface(((ViewGroup) v), tfNormal);
		}
	}

	/**
	 * This method will build the new Vector<FolderDao> when language of Application will be change
	 */
	public Vector<FolderDao> changLanguage(Vector<FolderDao> vecFolder){
		// Returns new FolderDao copies and leaves the input vector untouched. Names in the other
		// two languages are mapped into the selected one, and names with no case keep their value.
		// If the preference is none of the three languages, the result is empty.
		Vector<FolderDao> vecTempFolderDao = new  Vector<FolderDao>();
		if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("Spanish")){
			for(FolderDao folder:vecFolder){
				FolderDao folderDao = new FolderDao(folder.folderName, folder.folderId, folder.summary,
						folder.content, folder.sort, folder.count, folder.newCount, folder.size);
				// For example, with Spanish selected a folder named "Caixa de entrada" or "Inbox"
				// comes out as "Bandeja de Entrada".
				if(folder.folderName.equalsIgnoreCase("Inbox") || folder.folderName.equalsIgnoreCase("Caixa de entrada")){
					folderDao.folderName="Bandeja de Entrada";

				}else if(folder.folderName.equalsIgnoreCase("Sent Items") || folder.folderName.equalsIgnoreCase("Itens Enviados")){
					folderDao.folderName="Mensajes Enviados";
				}else if(folder.folderName.equalsIgnoreCase("Drafts") || folder.folderName.equalsIgnoreCase("Rascunhos")){
					folderDao.folderName="Borradores";
				}else if(folder.folderName.equalsIgnoreCase("Scheduled Mail") || folder.folderName.equalsIgnoreCase("Correio programado")){
					folderDao.folderName="Correo Programado";
				}else if(folder.folderName.equalsIgnoreCase("Deleted Items") || folder.folderName.equalsIgnoreCase("Itens Exclu\u00EDdos")){
					folderDao.folderName="Eliminados";
				}else if(folder.folderName.equalsIgnoreCase("Notes") || folder.folderName.equalsIgnoreCase("notas")){
					folderDao.folderName="Notas";
				}else if(folder.folderName.equalsIgnoreCase("All New Mail") || folder.folderName.equalsIgnoreCase("Todos New Mail")){
					folderDao.folderName="Todo Correo Nuevo";
				}else if(folder.folderName.equalsIgnoreCase("Junk Mail")){
					// Junk Mail becomes "Spam" in all three language branches.
					folderDao.folderName="Spam";
				}
				vecTempFolderDao.add(folderDao);
			}
			// The Spanish branch returns here; the other branches fall through to the common
			// return at the end.
			return vecTempFolderDao;
		}else if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("Portuguese")){
			for(FolderDao folder:vecFolder){
				FolderDao folderDao = new FolderDao(folder.folderName, folder.folderId, folder.summary,
						folder.content, folder.sort, folder.count, folder.newCount, folder.size);
				if(folder.folderName.equalsIgnoreCase("Inbox") || folder.folderName.equalsIgnoreCase("Bandeja de Entrada")){
					folderDao.folderName="Caixa de entrada";

				}else if(folder.folderName.equalsIgnoreCase("Sent Items") || folder.folderName.equalsIgnoreCase("Mensajes Enviados")){
					folderDao.folderName="Itens Enviados";
				}else if(folder.folderName.equalsIgnoreCase("Drafts") || folder.folderName.equalsIgnoreCase("Borradores")){
					folderDao.folderName="Rascunhos";
				}else if(folder.folderName.equalsIgnoreCase("Scheduled Mail") || folder.folderName.equalsIgnoreCase("Correo Programado")){
					folderDao.folderName="Correio programado";
				}else if(folder.folderName.equalsIgnoreCase("Deleted Items") || folder.folderName.equalsIgnoreCase("Eliminados")){
					folderDao.folderName="Itens Exclu\u00EDdos";
				}else if(folder.folderName.equalsIgnoreCase("All New Mail") || folder.folderName.equalsIgnoreCase("Todo Correo Nuevo")){
					folderDao.folderName="Todos New Mail";
				}else if(folder.folderName.equalsIgnoreCase("Junk Mail")){
					folderDao.folderName="Spam";
				}
				vecTempFolderDao.add(folderDao);
			}

		}else if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("English")){
			for(FolderDao folder:vecFolder){
				FolderDao folderDao = new FolderDao(folder.folderName, folder.folderId, folder.summary,
						folder.content, folder.sort, folder.count, folder.newCount, folder.size);
				// With English selected, only Portuguese and Spanish names are rewritten; English
				// names pass through unchanged.
				if(folder.folderName.equalsIgnoreCase("Caixa de entrada") || folder.folderName.equalsIgnoreCase("Bandeja de Entrada")){
					folderDao.folderName="Inbox";

				}else if(folder.folderName.equalsIgnoreCase("Itens Enviados") || folder.folderName.equalsIgnoreCase("Mensajes Enviados")){
					folderDao.folderName="Sent Items";
				}else if(folder.folderName.equalsIgnoreCase("Rascunhos") || folder.folderName.equalsIgnoreCase("Borradores")){
					folderDao.folderName="Drafts";
				}else if(folder.folderName.equalsIgnoreCase("Correio programado") || folder.folderName.equalsIgnoreCase("Correo Programado")){
					folderDao.folderName="Scheduled Mail";
				}else if(folder.folderName.equalsIgnoreCase("Itens Exclu\u00EDdos") || folder.folderName.equalsIgnoreCase("Eliminados")){
					folderDao.folderName="Deleted Items";
				}else if(folder.folderName.equalsIgnoreCase("Notas") || folder.folderName.equalsIgnoreCase("notas")){
					folderDao.folderName="Notes";
				}else if(folder.folderName.equalsIgnoreCase("Todo Correo Nuevo") || folder.folderName.equalsIgnoreCase("Todos New Mail")){
					folderDao.folderName="All New Mail";
				}
				else if(folder.folderName.equalsIgnoreCase("Junk Mail")){
					folderDao.folderName="Spam";
				}
				vecTempFolderDao.add(folderDao);
			}

		}
		// Still empty when the selected language matched none of the branches.
		return vecTempFolderDao;
	}

	/**
	 * This method is used to change the name of the text at the header of the application
	 * according to selected language
	 */
	public String changFolderName(String strHeaderName){
		// Does the same mapping as changLanguage for a single header string. Unlike changLanguage,
		// it returns the input unchanged when the language is none of the three.
		if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("Spanish")){
			if(strHeaderName.equalsIgnoreCase("Inbox") || strHeaderName.equalsIgnoreCase("Caixa de entrada")){
				strHeaderName="Bandeja de Entrada";

			}else if(strHeaderName.equalsIgnoreCase("Sent Items") || strHeaderName.equalsIgnoreCase("Itens Enviados") ){
				strHeaderName="Mensajes Enviados";
			}else if(strHeaderName.equalsIgnoreCase("Drafts") || strHeaderName.equalsIgnoreCase("Rascunhos") ){
				strHeaderName="Borradores";
			}else if(strHeaderName.equalsIgnoreCase("Scheduled Mail") || strHeaderName.equalsIgnoreCase("Correio programado")){
				strHeaderName="Correo Programado";
			}else if(strHeaderName.equalsIgnoreCase("Deleted Items") || strHeaderName.equalsIgnoreCase("Itens Exclu\u00EDdos")){
				strHeaderName="Eliminados";
			}else if(strHeaderName.equalsIgnoreCase("All New Mail") || strHeaderName.equalsIgnoreCase("Todos New Mail")){
				strHeaderName="Todo Correo Nuevo";
			}else if(strHeaderName.equalsIgnoreCase("Junk Mail")){
				strHeaderName="Spam";
			}

		}else if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("Portuguese")){
			if(strHeaderName.equalsIgnoreCase("Inbox") || strHeaderName.equalsIgnoreCase("Bandeja de Entrada")){
				strHeaderName="Caixa de entrada";

			}else if(strHeaderName.equalsIgnoreCase("Sent Items") || strHeaderName.equalsIgnoreCase("Mensajes Enviados") ){
				strHeaderName="Itens Enviados";
			}else if(strHeaderName.equalsIgnoreCase("Drafts") || strHeaderName.equalsIgnoreCase("Borradores") ){
				strHeaderName="Rascunhos";
			}else if(strHeaderName.equalsIgnoreCase("Scheduled Mail") || strHeaderName.equalsIgnoreCase("Correo Programado")){
				strHeaderName="Correio programado";
			}else if(strHeaderName.equalsIgnoreCase("Deleted Items") || strHeaderName.equalsIgnoreCase("Eliminados")){
				strHeaderName="Itens Exclu\u00EDdos";
			}else if(strHeaderName.equalsIgnoreCase("All New Mail") || strHeaderName.equalsIgnoreCase("Todo Correo Nuevo")){
				strHeaderName="Todos New Mail";
			}else if(strHeaderName.equalsIgnoreCase("Junk Mail")){
				strHeaderName="Spam";
			}

		}else if(Mail2WorldPrefrences.getSelectedLanguage(this).equalsIgnoreCase("English")){
			if(strHeaderName.equalsIgnoreCase("Caixa de entrada") || strHeaderName.equalsIgnoreCase("Bandeja de Entrada")){
				strHeaderName="Inbox";

			}else if(strHeaderName.equalsIgnoreCase("Itens Enviados") || strHeaderName.equalsIgnoreCase("Mensajes Enviados") ){
				strHeaderName="Sent Items";
			}else if(strHeaderName.equalsIgnoreCase("Rascunhos") || strHeaderName.equalsIgnoreCase("Borradores") ){
				strHeaderName="Drafts";
			}else if(strHeaderName.equalsIgnoreCase("Correio programado") || strHeaderName.equalsIgnoreCase("Correo Programado")){
				strHeaderName="Scheduled Mail";
			}else if(strHeaderName.equalsIgnoreCase("Itens Exclu\u00EDdos") || strHeaderName.equalsIgnoreCase("Eliminados")){
				strHeaderName="Deleted Items";
			}else if(strHeaderName.equalsIgnoreCase("Todo Correo Nuevo") || strHeaderName.equalsIgnoreCase("Todos New Mail")){
				strHeaderName="All New Mail";
			}else if(strHeaderName.equalsIgnoreCase("Junk Mail")){
				strHeaderName ="Spam";
			}
		}
		return strHeaderName;
	}

	/**
	 * Maps Spanish and Portuguese folder names to English whatever language is selected. Names
	 * without a case, such as "Spam", are returned as they are.
	 */
	public String convertFolderToEnglish(String folderName){

		if(folderName.equalsIgnoreCase("Bandeja de Entrada") || folderName.equalsIgnoreCase("Caixa de entrada")){
			folderName="Inbox";
		}else if(folderName.equalsIgnoreCase("Mensajes Enviados") || folderName.equalsIgnoreCase("Itens Enviados")){
			folderName="Sent Items";
		}else if(folderName.equalsIgnoreCase("Borradores") || folderName.equalsIgnoreCase("Rascunhos")){
			folderName="Drafts";
		}else if(folderName.equalsIgnoreCase("Correo Programado") || folderName.equalsIgnoreCase("Correio programado")){
			folderName="Scheduled Mail";
		}else if(folderName.equalsIgnoreCase("Eliminados") || folderName.equalsIgnoreCase("Itens Exclu\u00EDdos")){
			folderName="Deleted Items";
		}
		else if(folderName.equalsIgnoreCase("Todo Correo Nuevo") || folderName.equalsIgnoreCase("Todos New Mail")){
			folderName="All New Mail";
		}
		return folderName;

	}
	
	/**
	 * Renews the session only when remember-me is on and a network is present; otherwise it does
	 * nothing. The result arrives in onDataRetreived under the LOGIN method.
	 */
	public void tokenExpMessage() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(Mail2WorldPrefrences.getKeyValueBoolean(BaseActivity.this, "REMEMBER_ME",false) && isNetworkAvailable()){
					// The loader stays up until the LOGIN result reaches onDataRetreived, which
					// hides it.
					showLoder("Please wait....");
					getToken();
				}
				
			}
		});
	}
	
	@Override
	public void onDataRetreived(BLData data) {

		// On an expired token the login screen opens and the session is destroyed. Otherwise the
		// new token is stored and the inbox opens with from set to "Inbox". Both paths then hide
		// the loader and broadcast logout, which finishes every screen with a registered
		// LogoutReceiver, including this one.
		if(data != null && data.getMethodName() == BLMethods.LOGIN) {
			if(data.isTokenExpire){
				Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
				startActivity(intent);
				Constants.isLogout = true;
				Mail2WorldPrefrences.destroySession(this);
			}else{
				final LoginDao loginDao = (LoginDao)data.getData();
				if(loginDao!=null){
					// The token is stored in both the static constant and preferences, so it is
					// available in memory now and after a restart.
					Constants.TOKEN = loginDao.token;
					Mail2WorldPrefrences.storeToken(BaseActivity.this, Constants.TOKEN);
					Intent intent = new Intent(BaseActivity.this, InboxMail.class);
					intent.putExtra("from","Inbox");
					startActivity(intent);
				}
			}

			hideLoder();
			Intent intentBrObj = new Intent();
			intentBrObj.setAction("com.gardania.mail2world.ACTION.LOGOUT");
			sendBroadcast(intentBrObj);
		}
		else if(data.getMethodName() == BLMethods.GET_CONTACTS_FROM_SERVER) {

			// A String result marks a finished download, so the first contact file is parsed.
			if(data.data != null && (data.data instanceof String)) {
				Tools.parseEmailContact(Constants.CONTACT_SERVER_1_FILE_NAME);
			}
		}
		else if(data.getMethodName() == BLMethods.GET_CONTACTS_FROM_SERVER1) {
			// The second contact request has its own file, which is parsed the same way.
			if(data.data != null && (data.data instanceof String)) {
				Tools.parseEmailContact(Constants.CONTACT_SERVER_2_FILE_NAME);
			}
		}
	}

	private void getToken(){
		String loginName = Mail2WorldPrefrences.getLoginName(BaseActivity.this);
		// The stored login name must contain "@"; for example, "user@domain" becomes the user part
		// "user" and the domain part "domain", which are passed separately to reqLogin.
		String[] loginParts = loginName.split("@");
		String pwd = Mail2WorldPrefrences.getPassword(BaseActivity.this);
		LoginBL loginBL = new LoginBL(BaseActivity.this);
		loginBL.reqLogin(loginParts[0], loginParts[1], pwd, false,this);
	}

	/**
	 * Failures are ignored at this level; subclasses override this to react to them.
	 */
	@Override
	public void onDataRetreivalFailed(BLError error) {
	}


	private void updateContactsFromServer(final EmailContactsDO contactsDO) {

		if(Constants.contactList == null)
			Constants.contactList = new ArrayList<String>();
		for(Entry contactFromServer : contactsDO.vecEntries) {

			String name = "";
			if(contactFromServer.first.trim().length() > 0 && contactFromServer.last.trim().length() > 0)
				name = contactFromServer.first.trim() + " " + contactFromServer.last.trim() + "\n";

			boolean isHomeThere = false;
			boolean isHome2There = false;
			boolean isWorkThere = false;

			// The check is a substring test against every device entry, so an address counts as
			// present if any entry contains it anywhere.
			for(String contactFromDevice : Constants.contactList) {
				if(contactFromServer.homeemail.length() > 0 && contactFromDevice.contains(contactFromServer.homeemail)) {
					// Home email is found on the Device
					isHomeThere = true;
				}
				if(contactFromServer.homeemail2.length() > 0 && contactFromDevice.contains(contactFromServer.homeemail2)) {
					// Home2 email is found on the Device
					isHome2There = true;
				}
				if(contactFromServer.workemail.length() > 0 && contactFromDevice.contains(contactFromServer.workemail)) {
					// Work email is found on the Device
					isWorkThere = true;
				}

			}

			if(!isHomeThere) {
				// An address is added only if no entry contains it and the exact formatted string
				// is not already in the list.
				if(contactFromServer.homeemail.length() > 0 && !Constants.contactList.contains(name+"<"+contactFromServer.homeemail+">")) {
					Constants.contactList.add(name+"<"+contactFromServer.homeemail+">");
				}
			}
			if(!isHome2There) {
				if(contactFromServer.homeemail2.length() > 0&& !Constants.contactList.contains(name+"<"+contactFromServer.homeemail2+">")) {
					Constants.contactList.add(name+"<"+contactFromServer.homeemail2+">");
				}
			}
			if(!isWorkThere) {
				if(contactFromServer.workemail.length() > 0&& !Constants.contactList.contains(name+"<"+contactFromServer.workemail+">")) {
					Constants.contactList.add(name+"<"+contactFromServer.workemail+">");
				}
			}
		}
	}

	/**
	 * Reduces each server entry's three addresses to distinct values, compared without regard to
	 * case, and adds one PersonDO per new address. For example, home "x@y" with home2 and work
	 * both empty ends with email1 = "" and email2 = "x@y"; the empty email1 is then skipped.
	 */
	private void addPersonsToDevicePersons(final EmailContactsDO contactsDO) {

		if(Constants.arrPersonDOs == null)
			Constants.arrPersonDOs = new Vector<PersonDO>();
		for(Entry contactFromServer : contactsDO.vecEntries) {

			String email1 = null;
			String email2 = null;
			String email3 = null;

			// All three addresses are equal, so only one is kept.
			if(contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) && contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail)) {

				email1 = contactFromServer.homeemail.trim();
			}
			if(contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) && !contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail)) {

				email1 = contactFromServer.homeemail.trim();
				email2 = contactFromServer.workemail.trim();
			}
			if(contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail) && !contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.homeemail)) {

				email1=contactFromServer.homeemail2.trim();
				email2 = contactFromServer.homeemail.trim();
			}
			if(contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.workemail) && !contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2)) {

				email1=contactFromServer.homeemail.trim();
				email2 = contactFromServer.homeemail2.trim();
			}
			// All three addresses differ, so each becomes its own person entry.
			if(!contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) && !contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail) && !contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.workemail)) {

				email1=contactFromServer.homeemail.trim();
				email2 = contactFromServer.homeemail2.trim();
				email3=contactFromServer.workemail.trim();
			}
			// Empty addresses are skipped. A person is added only if no existing entry has the
			// same email, compared without regard to case.
			if(email1!=null && email1.length()>0){
				PersonDO personDO=new PersonDO(contactFromServer.first,contactFromServer.last,email1);
				boolean isThere=false;
				for(PersonDO personDO2: Constants.arrPersonDOs){
					if(personDO2.getEmail().equalsIgnoreCase(email1)){
						isThere=true;
						break;
					}
				}
				if(!isThere)
					Constants.arrPersonDOs.add(personDO);
			}
			if(email2!=null && email2.length()>0){
				PersonDO personDO=new PersonDO(contactFromServer.first,contactFromServer.last,email2);
				boolean isThere=false;
				for(PersonDO personDO2 :Constants.arrPersonDOs){
					if(personDO2.getEmail().equalsIgnoreCase(email2)){
						isThere=true;
						break;
					}
				}
				if(!isThere)
					Constants.arrPersonDOs.add(personDO);
			}
			if(email3!=null && email3.length()>0){
				PersonDO personDO=new PersonDO(contactFromServer.first,contactFromServer.last,email3);
				boolean isThere=false;
				for(PersonDO personDO2: Constants.arrPersonDOs){
					if(personDO2.getEmail().equalsIgnoreCase(email3)){
						isThere=true;
						break;
					}
				}
				if(!isThere)
					Constants.arrPersonDOs.add(personDO);
			}

		}
	}


	private void saveEmailId(String contacts,String emails) {
		// The two lists are paired by index, so the email list must have at least as many entries
		// as the name list.
		final String[] contacts_names = contacts.split(",");
		final String[] contacts_emails = emails.split(",");
		final Vector<PersonDO> vecPersonDO = new Vector<PersonDO>();
		for(int i=0;i<contacts_names.length;i++) {
			// The name is used as both first and last name. For example, names "A,B" with emails
			// "a@x,b@x" give persons (A, A, a@x) and (B, B, b@x).
			PersonDO personDO = new PersonDO(contacts_names[i], contacts_names[i],contacts_emails[i]);
			vecPersonDO.add(personDO);
			Constants.arrPersonDOs.add(personDO);
		}
		// The server save runs on its own thread so the UI thread is not blocked, while the
		// in-memory list is updated at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new MailsBL(BaseActivity.this).saveContact(BaseActivity.this, vecPersonDO);
			}
		}).start();
		VecPersonDO vecPerson=new VecPersonDO(vecPersonDO);
		// The same persons are also stored under the "new_contact_add" preference key.
		Mail2WorldPrefrences.saveNewAddedContact(this, "new_contact_add",vecPerson);
	}
	protected void setLanguageOfApp(){
		String languageName=Mail2WorldPrefrences.getSelectedLanguage(this);
		// Spanish maps to "es", Portuguese to "pt", and any other value, including an unset one,
		// to "en".
		if(languageName.equalsIgnoreCase("Spanish")){
			Locale locale = new Locale("es");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Updating the base context's resources makes later string lookups use the new locale.
			// Locale.setDefault also changes default-locale formatting, such as the month names in
			// dateFormate.
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			Mail2WorldPrefrences.storeSelectedLanguage(this, "Spanish");
		}
		else if(languageName.equalsIgnoreCase("Portuguese")){
			Locale locale = new Locale("pt");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			Mail2WorldPrefrences.storeSelectedLanguage(this, "Portuguese");
		}
		else{
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			// The normalized name is written back, so the language checks in changLanguage and
			// changFolderName later see exactly one of the three values.
			Mail2WorldPrefrences.storeSelectedLanguage(this, "English");
		}
	}

}
