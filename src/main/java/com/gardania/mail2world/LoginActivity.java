/*
 * Sign-in screen that validates the entered name, password and chosen domain, then drives a chain
 * of asynchronous business-layer requests that all report back to onDataRetreived. A successful
 * login stores the token and credentials, starts GCM registration and two contact downloads, then
 * asks for user information. Only when the stored mobile_email flag is true does it fetch folders,
 * and the folder reply schedules the repeating mail fetch and opens the inbox. One lazily created
 * progress dialog stays up across the whole chain and is hidden when it ends or a step fails.
 */
package com.gardania.mail2world;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.businesslayer.UserInfoBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.EmailContactsDO;
import com.gardania.mail2world.dao.Entry;
import com.gardania.mail2world.dao.LoginDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.GetMailsIntentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Passes itself as the listener for every request it starts, so all replies arrive in
 * onDataRetreived or onDataRetreivalFailed and are told apart by method name.
 */
public class LoginActivity extends Activity implements DataListener {

	private EditText etUserName;
	private EditText etPassword;
	private ImageView ivRememberme;
	private TextView tvForgotPassword;
	private TextView tvSignIn;
	private TextView tvSignInner;
	private TextView tvEmailTop;
	private TextView tvPasswordtop;
	private LinearLayout llRememberme;
	private Button btnLogin;
	private Button btnSignup;

	/**
	 * After validation this is replaced by the full name@domain address, and that full form is
	 * what storeCredentials saves.
	 */
	private String strUserName;
	private String strPassword;

	private String strDomainName;
	private Spinner spDomainNames;

	/**
	 * Created on the first showLoder call and reused for every later message, so at most one
	 * progress dialog exists per activity.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initializeControls();
		// The remember-me state lives in this tag as "1" (on, the start value) or "0";
		// authenticateUser and loginResponse read the tag, not the image.
		llRememberme.setTag("1");

		llRememberme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the tag between "0" and "1" and swaps the checkbox image to match.
				if (v.getTag().toString().equalsIgnoreCase("0")) {
					ivRememberme.setBackgroundResource(R.drawable.checked);
					v.setTag("1");
				} else {
					ivRememberme.setBackgroundResource(R.drawable.unchecked);
					v.setTag("0");
				}

			}
		});

		btnSignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ApplicationBrowzer.class);
				// The only difference from the forgot-password launch is this link extra,
				// "register" here versus "forgot" there.
				intent.putExtra("link", "register");
				startActivity(intent);
			}
		});
		tvForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ApplicationBrowzer.class);
				intent.putExtra("link", "forgot");
				startActivity(intent);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strUserName = etUserName.getText().toString().trim();
				strPassword = etPassword.getText().toString().trim();
				strDomainName = spDomainNames.getSelectedItem().toString();
				// The keyboard is hidden before any check, so it also closes when an error dialog
				// follows.
				hideKeyboard(v);
				// Checks run in order: network first, then empty fields or the placeholder domain
				// entry, then the split. Each failure shows its own message and sends no request.
				if (isNetworkAvailable()) {
					if (!strUserName.equalsIgnoreCase("")
							&& !strPassword.equalsIgnoreCase("")
							&& !strDomainName
									.equalsIgnoreCase(getString(R.string.select_domain_name))) {
						strUserName = strUserName + "@" + strDomainName;
						String[] array;
						array = strUserName.split("@");

						// array[0] = prefix of entered email
						// array[1] = postfix of entered email
						if (array.length == 2) {
							authenticateUser(array);
						} else {
							showErrorDialog(getResources().getString(
									R.string.enter_valid_email));
						}
					} else {
						showErrorDialog(getResources().getString(
								R.string.enter_uname_pass));
					}
				} else {
					showErrorDialog(getResources().getString(
							R.string.internet_message_availability));
				}
			}
		});
	}

	private void initializeControls() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.tvPassword);
		ivRememberme = (ImageView) findViewById(R.id.ivRememberme);
		tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
		tvSignIn = (TextView) findViewById(R.id.tvSignIn);
		tvSignInner = (TextView) findViewById(R.id.tvSignInner);
		tvEmailTop = (TextView) findViewById(R.id.tvEmailTop);
		tvPasswordtop = (TextView) findViewById(R.id.tvPasswordtop);
		llRememberme = (LinearLayout) findViewById(R.id.llRememberme);
		spDomainNames = (Spinner) findViewById(R.id.spDomainNames);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSignup = (Button) findViewById(R.id.btnAdd);

		etUserName.setTypeface(Constants.ROBOTO);
		etPassword.setTypeface(Constants.ROBOTO);
		tvSignIn.setTypeface(Constants.ROBOTO_Bold);
		tvSignInner.setTypeface(Constants.ROBOTO);

		tvEmailTop.setTypeface(Constants.ROBOTO_Bold);
		tvPasswordtop.setTypeface(Constants.ROBOTO_Bold);
		etUserName.setTypeface(Constants.ROBOTO);
		etPassword.setTypeface(Constants.ROBOTO);
		btnLogin.setTypeface(Constants.ROBOTO);
		
		// Masks the password characters as they are typed and shown.
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prefills only when remember-me was saved. The stored login name holds name@domain, so
		// only the part before the first "@" goes back into the name field, and the domain spinner
		// is left unchanged.
		if (Mail2WorldPrefrences.getRememberMe(this)) {
			etUserName.setText(Mail2WorldPrefrences.getLoginName(this).split(
					"@")[0]);
			etPassword.setText(Mail2WorldPrefrences.getPassword(this));
		}
	}

	private void authenticateUser(String[] array) {
		showLoder(getResources().getString(R.string.authenitication));
		LoginBL loginBL = new LoginBL(this);
		// The remember flag is read from the tag when the request is sent, and the LOGIN reply
		// comes back through onDataRetreived.
		loginBL.reqLogin(array[0], array[1], strPassword, llRememberme
				.getTag().toString().equalsIgnoreCase("1"), this);
	}

	private void showErrorDialog(final String errorMsg) {
		// Posts to the UI thread so it can be called from reply callbacks. Unlike the two-argument
		// overload, this dialog is not cancelable, so only OK closes it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				builder.setMessage(errorMsg);
				builder.setCancelable(false);
				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				builder.show();
			}
		});
	}

	public void showLoder(String message) {
		try {
			// Reuses the same dialog; a call while it is already showing only changes its message.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
			progressDialog.setMessage(message);
		} catch (Exception e) {
			// Errors while showing the dialog are reported and swallowed, so the caller carries on
			// and the login request is still sent.
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
					.getSimpleName(), "showLoder");
		}
	}

	public void hideLoder() {
		// Runs on the UI thread and dismisses only a dialog that is showing, so a second call, or
		// a call before any showLoder, does nothing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		});

	}

	/* webservice response handler */
	@Override
	public void onDataRetreived(BLData data) {
		// An expired token is checked before the method name, so it stops the chain whichever
		// request returned it.
		if (data.isTokenExpire) {
			showErrorDialog(this, getResources().getString(
					R.string.use_pass_invalid));
			hideLoder();
		} else if (data.getMethodName() == BLMethods.LOGIN) {
			loginResponse((LoginDao) data.getData());
		} else if (data.getMethodName() == BLMethods.USER_INFOMATION) {
			// Gate after user information: the mobile_email flag, false when absent, must be true
			// to go on to folders. Otherwise the chain ends with a no-permission message.
			if (!Mail2WorldPrefrences.getKeyValueBoolean(
					Mail2WorldApplication.mContext,
					"mobile_email", false)) {
				hideLoder();
				showErrorDialog(getString(R.string.no_permission));
			} else {
				getAllFolders();
			}
		} else if (data.getMethodName() == BLMethods.FOLDER) {
			// Folders are the last step. loginSuccess opens the inbox and finishes this activity
			// before the loader is dismissed.
			loginSuccess();
			hideLoder();
		} else if (data.getMethodName() == BLMethods.GET_CONTACTS_FROM_SERVER) {
			// Contact replies run beside the login chain and never touch the loader. Only a String
			// payload leads to parsing the first contact file; any other payload is ignored.
			if (data != null && data.data != null && data.data instanceof String)
			{
				
				Tools.parseEmailContact(Constants.CONTACT_SERVER_1_FILE_NAME);
				
			}
		} else if (data.getMethodName() == BLMethods.GET_CONTACTS_FROM_SERVER1) {

				
			if (data != null && data.data != null && data.data instanceof String)
			{
				
				Tools.parseEmailContact(Constants.CONTACT_SERVER_2_FILE_NAME);
				
			}
		}
	}

	@Override
	public void onDataRetreivalFailed(BLError data) {
		// A failure at any step hides the loader and shows one generic message.
		hideLoder();
		showErrorDialog(this,
				getResources().getString(R.string.common_error_message));
	}

	private void loginResponse(LoginDao loginDao) {
		// The token is stored in preferences and Constants.TOKEN before any follow-up request
		// below is started.
		if (loginDao.isSuccessLogin) {
			Mail2WorldPrefrences.storeToken(this, loginDao.token);
			Constants.TOKEN = loginDao.token;
			// Saves whatever the tag holds when the reply arrives, so toggling remember-me while
			// waiting changes what is saved.
			Mail2WorldPrefrences.storeRememberMe(this, llRememberme.getTag()
					.toString().equalsIgnoreCase("1") ? true : false);
			Mail2WorldPrefrences.storeCredentials(this, strUserName,
					strPassword);
			new LoginBL(this).registerGCM(
					Mail2WorldPrefrences.getGcmId(this), getUID(), this);
			// These two fetches are not awaited. Their replies arrive later under
			// GET_CONTACTS_FROM_SERVER and GET_CONTACTS_FROM_SERVER1.
			new LoginBL(this).getContactsFromServer(this,this);
			new LoginBL(this).getContactsFromServer1(this,this);
			Constants.isLogout = false;
			// Continues the chain; the loader stays up until the folder reply or a failure.
			getUserInformation();
		} else {
			hideLoder();
			showErrorDialog(getString(R.string.use_pass_invalid));
		}
	}

	private String getUID() {
		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID from TelephonyManager is sent along with the stored GCM id when
		// registering.
		return tManager.getDeviceId();
	}

	private void loginSuccess() {

		scheduleNextUpdate100Mails();
		Intent intent = new Intent(this, InboxMail.class);
		intent.putExtra("from", "Inbox");
		startActivity(intent);
		// finish removes the login screen, so pressing back in the inbox does not return here.
		finish();
		// clear the stored logout flag
		Mail2WorldPrefrences.storeLogout(this, false);
	}

	private void scheduleNextUpdate100Mails() {

		Intent intent = new Intent(this, GetMailsIntentService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on every login,
		// so AlarmManager replaces the earlier repeating alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Start service in a minute, then every 15 minutes
		Calendar c = Calendar.getInstance();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first run is at now + 60000 ms, then repeats every 15 * 60 * 1000 = 900000 ms.
		// RTC_WAKEUP wakes the device when it fires.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				c.getTimeInMillis() + 60000L,
				15 * 60 * 1000L, pendingIntent);

	}

	private void getAllFolders() {
		FolderBL folderBL = new FolderBL(this);
		// The reply arrives in onDataRetreived as BLMethods.FOLDER.
		folderBL.getAllFoldersFromServer(this);
	}

	private void getUserInformation() {

		UserInfoBL userBL = new UserInfoBL(this);
		// The reply arrives in onDataRetreived as BLMethods.USER_INFOMATION.
		userBL.getUserMemberId(this);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports both available and connected. With
		// no active network it returns false.
		if ((connec.getActiveNetworkInfo() != null)
				&& connec.getActiveNetworkInfo().isAvailable()
				&& connec.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the dialog with the given context and leaves it cancelable. Exceptions from posting
	 * it are printed and reported.
	 */
	public void showErrorDialog(final Context context, final String errorMsg) {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(errorMsg);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

					builder.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
					.getSimpleName(), "showErrorDialog");
		}
	}

	public void hideKeyboard(View v) {
		// A null view is skipped; otherwise the view's window token is used to close the soft
		// keyboard.
		if (v != null) {
			InputMethodManager inputMethodManageer = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManageer.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	
	/**
	 * Merges server contacts into the shared Constants.contactList as display strings: "First
	 * Last\n<email>" when both names are non-blank after trimming, else just "<email>". An email
	 * is skipped when any existing string contains it as a substring.
	 */
	private void updateContactsFromServer(EmailContactsDO emailContactsDO)
	{
		if(Constants.contactList == null)
		{
			Constants.contactList = new ArrayList<String>();
		}
		
		for (Entry entry: emailContactsDO.vecEntries )
		{
			String userDetail = "";
			if(entry.first.trim().length() > 0 && entry.last.trim().length() > 0)
			{
				userDetail = entry.first.trim()+" "+entry.last.trim()+"\n";
			}
			boolean bHomeEmailThere = false;
			boolean bHomeEmail2There = false;
			boolean bWorkEmailThere = false;
			
			for (String device_email : Constants.contactList)
			{
				if(entry.homeemail.length() > 0 &&  device_email.contains(entry.homeemail))
				{
					bHomeEmailThere = true;
				}
				
				if(entry.homeemail2.length() > 0 && device_email.contains(entry.homeemail2))
				{
					bHomeEmail2There = true;
				}
				
				if(entry.workemail.length() > 0 && device_email.contains(entry.workemail))
				{
					bWorkEmailThere = true;
				}
			}
			
			if(!bHomeEmailThere)
			{
				if(entry.homeemail.length() > 0)
				{
					if(!Constants.contactList.contains(userDetail+"<"+entry.homeemail+">"))
					{
						Constants.contactList.add(userDetail+"<"+entry.homeemail+">");
					}
				}
			}
			
			if(!bHomeEmail2There)
			{
				if(entry.homeemail2.length() > 0)
				{
					if(!Constants.contactList.contains(userDetail+"<"+entry.homeemail2+">"))
					{
						Constants.contactList.add(userDetail+"<"+entry.homeemail2+">");
					}
				}
			}
			
			
			if(!bWorkEmailThere)
			{
				if(entry.workemail.length() > 0)
				{
					if(!Constants.contactList.contains(userDetail+"<"+entry.workemail+">"))
					{
						Constants.contactList.add(userDetail+"<"+entry.workemail+">");
					}
				}
			}
		}
	}
	
	/**
	 * Adds one PersonDO per distinct email of each entry to the shared Constants.arrPersonDOs,
	 * synchronized on this activity. Comparisons between an entry's emails, and against stored
	 * emails, ignore case.
	 */
	private synchronized void addPersonsToDevicePersons(EmailContactsDO emailContactsDO)
	{
		if(Constants.arrPersonDOs == null)
		{
			Constants.arrPersonDOs = new Vector<PersonDO>();
		}
		
		for (Entry entry: emailContactsDO.vecEntries )
		{
			/*
			 * when home,home2 and work email are same then only add home email as personDO.
			 * when home and home2 are same and work email is different then home and work will be added to personDO.
			 * when home2 and work emails are same and home email is different then home2 and home emails will be added to personDO.
			 * when home and work emails are same and home2 is different then home and home2 emails will be added to personDO.
			 */
			
			String email1 = null;
			String email2 = null;
			String email3 = null;
			
			// Only one of the five conditions can match. Example: home a@x, home2 A@X, work b@y
			// matches the second case and yields a@x and b@y.
			if(entry.homeemail.equalsIgnoreCase(entry.homeemail2) && entry.homeemail2.equalsIgnoreCase(entry.workemail))
			{
				email1 = entry.homeemail.trim();
			}
			
			if(entry.homeemail.equalsIgnoreCase(entry.homeemail2) && !entry.homeemail2.equalsIgnoreCase(entry.workemail))
			{
				email1 = entry.homeemail.trim();
				email2 = entry.workemail.trim();
 			}
			
			if(entry.homeemail2.equalsIgnoreCase(entry.workemail) && !entry.homeemail2.equalsIgnoreCase(entry.homeemail))
			{
				email1 = entry.homeemail2.trim();
				email2 = entry.homeemail.trim();
			}
			
			if(entry.homeemail.equalsIgnoreCase(entry.workemail) &&  !entry.homeemail.equalsIgnoreCase(entry.homeemail2))
			{
				email1 = entry.homeemail.trim();
				email2 = entry.homeemail2.trim();
			}
			
			if(!entry.homeemail.equalsIgnoreCase(entry.homeemail2) && !entry.homeemail2.equalsIgnoreCase(entry.workemail) && !entry.homeemail.equalsIgnoreCase(entry.workemail))
			{
				email1 = entry.homeemail.trim();
				email2 = entry.homeemail2.trim();
				email3 = entry.workemail.trim();
			}
			
			// Empty emails are skipped, so an entry with all three blank adds nothing.
			if(email1 != null && email1.length() > 0)
			{
				PersonDO personDO = new PersonDO(entry.first, entry.last, email1);
				boolean bFileReadData = false;
				// Linear scan: the first stored email equal to this one, ignoring case, marks it
				// as present, and the new PersonDO is dropped.
				for (PersonDO file_data : Constants.arrPersonDOs)
				{
					if(file_data.getEmail().equalsIgnoreCase(email1))
					{
						bFileReadData = true;
						break;
					}
				}
				
				if(!bFileReadData)
				{
					Constants.arrPersonDOs.add(personDO);
				}
			}
			
			if(email2 != null && email2.length() > 0)
			{
				PersonDO personDO = new PersonDO(entry.first, entry.last, email2);
				boolean bFileReadData = false;
				for (PersonDO file_data : Constants.arrPersonDOs)
				{
					if(file_data.getEmail().equalsIgnoreCase(email2))
					{
						bFileReadData = true;
						break;
					}
				}
				
				if(!bFileReadData)
				{
					Constants.arrPersonDOs.add(personDO);
				}
			}
			

			if(email3 != null && email3.length() > 0)
			{
				PersonDO personDO = new PersonDO(entry.first, entry.last, email3);
				
				boolean bFileReadData = false;
				for (PersonDO file_data : Constants.arrPersonDOs)
				{
					if(file_data.getEmail().equalsIgnoreCase(email3))
					{
						bFileReadData = true;
						break;
					}
				}
				
				if(!bFileReadData)
				{
					Constants.arrPersonDOs.add(personDO);
				}
			}
		}
	}
}
