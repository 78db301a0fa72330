/*
 * Static helpers around one private SharedPreferences file named by Constants.APP_PREFRENCE, with
 * one read from a separate "GCM" file, holding login credentials, the session token, sync
 * timestamps and flags, user settings, and Gson-serialized objects. Every method looks the
 * preferences up again through the Context it is given, and most of them also store that instance
 * in the static prefs field. Writes go through an editor and commit, so they are written
 * synchronously before the method returns. destroySession removes the session-related keys in one
 * commit. It keeps the user name only when remember-me is set, and then marks the user as logged
 * out. setValue and the getKeyValue methods give typed access to arbitrary keys, chosen by the
 * DATA_TYPE codes.
 */
package com.gardania.mail2world.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.gardania.infinitum.R;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.dao.NotificationDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.dao.SyncDao;
import com.gardania.mail2world.dao.VecNotificationDO;
import com.gardania.mail2world.dao.VecPersonDO;

import java.util.Vector;

/**
 * Has no instance state; every member is static and every method needs a Context.
 */
public class Mail2WorldPrefrences {

	/**
	 * Most methods reassign this before reading it, so it holds the instance fetched by the latest
	 * call; no method reads it without assigning it first.
	 */
	public static SharedPreferences prefs;
	/**
	 * The string values below are the identifiers saved on the device, so changing one strands
	 * values already saved under the old text.
	 */
	public static final String GCM_ID = "gcm_id";
	public static final String KEY_TOKEN = "TOKEN";
	public static final String MEMBER_ID = "MEMBERID";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_USER_NAME = "USERNAME";
	/**
	 * The saved key text ends in _CONTACT; the contact timestamp methods and destroySession use
	 * it.
	 */
	public static final String LAST_TIME_STAMP = "LAST_TIME_STAMP_CONTACT";
	public static final String LOGOUT = "LOGOUT";
	public static final String ERROR_CATEGORY = "error_category";

	public static final String ERROR_DESCRIPTION = "error_description";

	public static final String CURRENT_TIME_STAMP = "CURRENT_TIME_STAMP";
	public static final String LAST_STATE_SYNC = "LAST_STATE_SYNC";
	public static final String REMEMBER_ME = "REMEMBER_ME";
	public static final String SIGNATURE = "SIGNATURE";
	public static final String calendar_uri = "calendar_uri";
	public static final String CHECKED_SIGN = "CHECKED_SIGN";
	public static final String IS_SYNC_ENABLED = "IS_SYNC_ENABLED";
	public final static String IS_APPLICATION_RUNNING_FIRST_TIME = "is_app_running_first_time";
	public final static String SELECTED_LANGUAGE = "selected_language";
	public final static String SYNC_PREF = "sync_pref";
	public final static String SYNC_PREF_MEDIA = "sync_pref_media";
	public final static String SYNC_PREF_MEDIA_TEMP = "sync_pref_media_temp";

	public final static String NEW_CONTACT_ADD = "new_contact_add";
	public final static String MOBILE_FILE_SYNC = "mobile_file_sync";
	public final static String MOBILE_EMAIL = "mobile_email";
	public final static String MOBILE_PIM_SYNC = "mobile_pim_sync";
	public final static String IS_NO_SYNC_POPUP = "no_sync_popup";
	/**
	 * The saved key text is running_sync_media, not the constant's name.
	 */
	public static final String RUNNING_SYNC = "running_sync_media";
	public static final String SYNC_PREF_STATE = "sync_pref_state";
	public static final String SYNC_PREF_MEDIA_STATE = "sync_pref_media_state";
	public final static String SYNC_PREF_MEDIA_WIFI = "sync_pref_media_wifi";
	public final static String SYNC_PREF_WIFI = "sync_pref_wifi";
	public final static String NOTIFICATION = "is_notification_on";

	public final static String REPLY_ALL = "is_reply_all";
	public final static String AUTO_FIT = "auto_fit";
	public final static String NOTIFICATION_RINGTONE = "notification_ringtune";
	public final static String NOTIFICATION_RINGTONE_NAME = "notification_ringtune_name";
	public final static String SENDMAIL_NOTIFICATION_RINGTONE = "sendmail_notification_ringtune";
	public final static String SENDMAIL_NOTIFICATION_RINGTONE_NAME = "sendmail_notification_ringtune_name";
	public final static String IS_APP_COME_FROM_BG = "is_app_come_from_bg";
	public final static String CONFIRM_SENDING = "con_sending";
	public final static String CONFIRM_DELETING = "con_deleting";
	public final static String LAST_TIME_STAMP_CALENDAR = "LAST_TIME_STAMP_CALENDAR";
	public final static String PREVIOUS_CALENDERSYNCTIME = "previous_calendar_sync_time";

	public final static String PREVIOUS_CONTACT_SYNC_TIME = "previous_contact_sync_time";

	public final static String HIDE_CHECKBOX = "hide_checkbox";
	public final static String NOTIFICATION_KEY = "notification_key";
	public final static String FILE_SYNC = "file_sync";

	/**
	 * Store the login credentials
	 * 
	 * @param context
	 * @param userName
	 * @param pwd
	 */
	public static void storeCredentials(Context context, String userName, String pwd) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(KEY_USER_NAME, userName);
		myPrefEditor.putString(KEY_PASSWORD, pwd);
		// commit returns a success flag, which is ignored here and in the other writers.
		myPrefEditor.commit();
	}

	/**
	 * Returns login name
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginName(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no user name has been stored.
		return prefs.getString(KEY_USER_NAME, "");
	}

	public static String getPassword(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_PASSWORD, "");
	}

	/**
	 * Only the user name and password are removed; the token, member id and logout flag stay as
	 * they are.
	 */
	public static void removeCredential(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.remove(KEY_USER_NAME);
		myPrefEditor.remove(KEY_PASSWORD);
		myPrefEditor.commit();
	}

	/**
	 * store the session token for login
	 * 
	 * @param context
	 * @param token
	 */
	public static void storeToken(Context context, String token) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(KEY_TOKEN, token);
		myPrefEditor.commit();
	}

	/**
	 * Returns session token
	 * 
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_TOKEN, "");
	}

	/**
	 * Returns Session MEmberId....
	 * 
	 * @param context
	 * @return
	 */
	public static String getMEmberId(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(MEMBER_ID, "");
	}

	/**
	 * remove session token, member id and the other session related settings
	 * 
	 * @param context
	 */
	public static void destroySession(Context context) {
		// All removals below are queued on one editor and applied together by the commit at the
		// end.
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.remove(KEY_TOKEN);
		myPrefEditor.remove(MEMBER_ID);
		myPrefEditor.remove(KEY_PASSWORD);
		myPrefEditor.remove(LAST_TIME_STAMP);
		myPrefEditor.remove(NOTIFICATION);
		myPrefEditor.remove(AUTO_FIT);
		myPrefEditor.remove(SYNC_PREF);
		myPrefEditor.remove(RUNNING_SYNC);
		myPrefEditor.remove(SYNC_PREF_MEDIA);
		myPrefEditor.remove(MOBILE_FILE_SYNC);
		myPrefEditor.remove(MOBILE_EMAIL);
		myPrefEditor.remove(MOBILE_PIM_SYNC);
		myPrefEditor.remove(IS_NO_SYNC_POPUP);
		myPrefEditor.remove(NOTIFICATION_RINGTONE);
		myPrefEditor.remove(NOTIFICATION_RINGTONE_NAME);
		myPrefEditor.remove(SENDMAIL_NOTIFICATION_RINGTONE);
		myPrefEditor.remove(SENDMAIL_NOTIFICATION_RINGTONE_NAME);
		myPrefEditor.remove(NOTIFICATION_KEY);

		// Calendar and contact sync timestamps are cleared, so the next sync after login starts
		// with no saved timestamp.
		myPrefEditor.remove(LAST_TIME_STAMP_CALENDAR);
		myPrefEditor.remove(LAST_TIME_STAMP);

		// The editor never changes REMEMBER_ME, so this read sees the committed value; with
		// remember-me on, the user name survives logout while the password does not.
		if (!getRememberMe(context)) {
			myPrefEditor.remove(KEY_USER_NAME);
		}
		myPrefEditor.commit();
		// Runs as a separate commit after the removals, so the logout flag becomes true only once
		// the session keys are gone.
		storeLogout(context, true);
	}

	/**
	 * STore Logout status true or false...
	 * 
	 * @param context
	 * @param isLogout
	 */
	public static void storeLogout(Context context, boolean isLogout) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putBoolean(LOGOUT, isLogout);
		myPrefEditor.commit();
	}

	/**
	 * Returns logout status ...
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getLogout(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install with no saved flag reads as logged out.
		return prefs.getBoolean(LOGOUT, true);
	}

	/**
	 * Timestamps are kept as opaque strings; their format is whatever the caller passes and gets
	 * back.
	 */
	public static void storeLastTimeStampForContact(Context context, String time) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(LAST_TIME_STAMP, time);
		myPrefEditor.commit();
	}

	public static void storeLastTimeStampForCalendar(Context context, String time) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(LAST_TIME_STAMP_CALENDAR, time);
		myPrefEditor.commit();
	}

	public static String getLastTimeStampCalendar(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(LAST_TIME_STAMP_CALENDAR, "");
	}

	public static String getLastTimeStampContact(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(LAST_TIME_STAMP, "");
	}

	/**
	 * Kept separate from the contact and calendar timestamps, and destroySession leaves it in
	 * place.
	 */
	public static void storeCurrentTimeStamp(Context context, String time) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(CURRENT_TIME_STAMP, time);
		myPrefEditor.commit();
	}

	public static String getCurrentTimeStamp(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(CURRENT_TIME_STAMP, "");
	}

	public static void storeLastStateOfSyn(Context context, boolean lastState) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putBoolean(LAST_STATE_SYNC, lastState);
		myPrefEditor.commit();
	}

	public static boolean getLastStateOfSync(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Defaults to false when no sync state has been saved.
		return prefs.getBoolean(LAST_STATE_SYNC, false);
	}

	public static void storeRememberMe(Context context, boolean isRememmber) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putBoolean(REMEMBER_ME, isRememmber);
		myPrefEditor.commit();
	}

	public static boolean getRememberMe(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Defaults to false, so destroySession removes the user name unless remember-me was
		// explicitly stored as true.
		return prefs.getBoolean(REMEMBER_ME, false);
	}

	public static void storeSignature(Context context, String sign) {
		// The old signature is removed in its own commit before the new one is written in a second
		// commit.
		clearSignature(context);
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(SIGNATURE, sign);
		myPrefEditor.commit();
	}

	public static void clearSignature(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		prefs.edit().remove(SIGNATURE).commit();
	}

	public static String getSignature(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Falls back to the sent_my_android string resource only when no key exists; a saved empty
		// string is returned as empty.
		return prefs.getString(SIGNATURE, context.getString(R.string.sent_my_android));
	}

	public static void storeEventUri(Context context, String uri) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(calendar_uri, uri);
		myPrefEditor.commit();
	}

	public static String getEventUri(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(calendar_uri, "");
	}

	/**
	 * Type codes for setValue, from 101 to 105; any other code is handled as a string.
	 */
	public static final int DATA_TYPE_INT = 101;

	public static final int DATA_TYPE_BOOL = 102;

	public static final int DATA_TYPE_FLOAT = 103;
	public static final int DATA_TYPE_STRING = 104;
	public static final int DATA_TYPE_LONG = 105;

	/**
	 * function to store the key value pair to the preference instance...
	 * 
	 * @param ctx
	 *            Context of the calling activity
	 * @param value
	 *            KeyValue instance containing the details of the key value
	 *            pair...
	 */
	public static void setValue(Context ctx, KeyValue value) {
		// Uses a local preferences variable and does not touch the static prefs field.
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		switch (value.dataType) {
		case DATA_TYPE_BOOL:
			// parseBoolean gives true only for "true" in any letter case; any other text,
			// including null, stores false.
			editor.putBoolean(value.key, Boolean.parseBoolean(value.value));
			break;
		case DATA_TYPE_FLOAT:
			// For example, dataType 103 with value "2.5" stores the float 2.5; text that does not
			// parse throws NumberFormatException before commit, so nothing is written.
			editor.putFloat(value.key, Float.parseFloat(value.value));
			break;
		case DATA_TYPE_INT:
			// A value such as "12a" or one outside the int range throws NumberFormatException and
			// leaves the preferences unchanged.
			editor.putInt(value.key, Integer.parseInt(value.value));
			break;
		case DATA_TYPE_STRING:
			editor.putString(value.key, value.value);
			break;
		case DATA_TYPE_LONG:
			editor.putLong(value.key, Long.parseLong(value.value));
			break;
		default:
			editor.putString(value.key, value.value);
			break;
		}
		// A key stored here as a non-string type makes a later getString on it, including
		// getKeyValue, throw ClassCastException.
		editor.commit();
	}

	/**
	 * This function retreive the key value pair from the preferences by key
	 * name
	 * 
	 * @param ctx
	 *            Context of the calling activity
	 * @param key
	 *            Key of the value
	 */
	public static String getKeyValue(Context ctx, String key, String defaultValue) {
		// Starts from an empty string so that a missing key and a stored empty string end up on
		// the same branch.
		String value = "";
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		value = pref.getString(key, value);
		// For example, with nothing stored under the key and defaultValue "en", the read gives ""
		// and the method returns "en".
		if (value.equalsIgnoreCase("")) {
			value = defaultValue;
		}
		return value;
	}

	public static boolean getKeyValueBoolean(Context ctx, String key, boolean defaultValue) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		boolean value;
		// The caller's default is returned only when the key is absent; a stored false is returned
		// as false.
		value = pref.getBoolean(key, defaultValue);
		return value;
	}

	public static void clearValue(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		// Removing a key that does not exist still commits and leaves the file unchanged.
		pref.edit().remove(key).commit();
	}

	public static void storeCheckedSignature(Context context, boolean sign) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putBoolean(CHECKED_SIGN, sign);
		myPrefEditor.commit();
	}

	public static void storeSyncStatus(Context context, boolean sign) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putBoolean(IS_SYNC_ENABLED, sign);
		myPrefEditor.commit();
	}

	public static boolean getSyncStaus(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_SYNC_ENABLED, false);
	}

	public static boolean getCheckedSign(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getBoolean(CHECKED_SIGN, false);
	}

	/**
	 * The first-run flag is stored as a string rather than a boolean, so readers must compare
	 * against the same text the writer used.
	 */
	public static void storeIsApplicationRunningFirstTim(Context context, String isFirst) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(IS_APPLICATION_RUNNING_FIRST_TIME, isFirst);
		myPrefEditor.commit();
	}

	/**
	 * No default is built in; the caller decides what counts as a first run when nothing is
	 * stored.
	 */
	public static String checkIsApplicationRunningFirstTime(Context context, String DefaultValue) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(IS_APPLICATION_RUNNING_FIRST_TIME, DefaultValue);
	}

	public static void storeSelectedLanguage(Context context, String language) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = prefs.edit();
		myPrefEditor.putString(SELECTED_LANGUAGE, language);
		myPrefEditor.commit();
	}

	public static String getSelectedLanguage(Context context) {
		prefs = context.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		return prefs.getString(SELECTED_LANGUAGE, "");
	}

	public static String getGcmId(Context context) {
		// Reads a different preferences file from the rest of the class, and the local variable
		// hides the static field, so prefs is left unchanged.
		SharedPreferences prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		return prefs.getString("registrationId", "");
	}

	public static void saveSyncPreference(Context ctx, String strKey, SyncDao obj) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// Gson writes the object's fields as JSON text under the caller's key, so any key constant
		// or custom string can be used.
		String json = gson.toJson(obj);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(strKey, json);
		editor.commit();
	}

	public static SyncDao getSyncPreference(Context ctx, String strKey) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// A missing key yields an empty string, which Gson turns into null rather than an error.
		String json = pref.getString(strKey, "");
		SyncDao obj = gson.fromJson(json, SyncDao.class);
		// Callers always get an object: a default SyncDao stands in when nothing was saved.
		// Malformed JSON still throws from Gson.
		if (obj == null) {
			obj = new SyncDao();
		}
		return obj;
	}

	/**
	 * Saves the whole wrapper object, so each call replaces the entire saved list under that key.
	 */
	public static void saveNewAddedContact(Context ctx, String strKey, VecPersonDO obj) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(strKey, json);
		editor.commit();
	}

	public static Vector<PersonDO> getNewAddedContact(Context ctx, String strKey) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = pref.getString(strKey, "");
		VecPersonDO obj = gson.fromJson(json, VecPersonDO.class);
		// Unlike getSyncPreference, this returns null when nothing is saved under the key, so
		// callers must check for null.
		return obj != null ? obj.vecPerson : null;
	}

	/**
	 * Same pattern as saveNewAddedContact: the whole wrapper is serialized to JSON and replaces
	 * whatever was saved under the key.
	 */
	public static void saveNotification(Context ctx, String strKey, VecNotificationDO obj) {
		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(strKey, json);
		editor.commit();
	}

	public static Vector<NotificationDao> getNotification(Context ctx, String strKey) {

		SharedPreferences pref = ctx.getSharedPreferences(Constants.APP_PREFRENCE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = pref.getString(strKey, "");
		VecNotificationDO obj = gson.fromJson(json, VecNotificationDO.class);
		// Returns the list held in the deserialized wrapper, or null when the key is missing or
		// empty.
		return obj != null ? obj.vecNotification : null;
	}

}
