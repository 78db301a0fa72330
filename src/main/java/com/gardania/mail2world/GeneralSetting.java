/*
 * Shows the mail app's general settings screen. It inflates a layout into the base activity's
 * middle container, shows stored preferences as checkbox images, and writes each boolean toggle
 * back through Mail2WorldPrefrences as soon as it is tapped. Each toggle row's view tag, "0" or
 * "1", holds its current state, and the signature checkbox uses "open" or "close" tags instead;
 * the signature text itself is saved only in onBackPressed. Choosing a language changes the base
 * context's configuration, relabels the visible texts through changLanguae, and re-reads the
 * stored language in updateLanguage. The two tone rows open the system ringtone picker, and
 * onActivityResult stores the picked URI and its title under paired keys.
 */
package com.gardania.mail2world;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.SearchHistoryBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.util.LogUtils;

import java.util.Locale;

public class GeneralSetting extends BaseActivity {

	/**
	 * Root of the inflated general_setting layout. Every findViewById in initilizeControls goes
	 * through it, so it must be inflated before those lookups run.
	 */
	private LinearLayout llGenSetting;
	private LinearLayout llClearHistory;
	private LinearLayout llConfirmDeleting;
	private LinearLayout llConfirmSending;
	private LinearLayout llReplyAll;
	private LinearLayout llAutoFit;
	private LinearLayout llHideCheckbox;
	private LinearLayout llSelectLanguage;
	private LinearLayout llNotification;
	private LinearLayout llSetNotificationTone;
	private LinearLayout llSetSendMailNotificationTone;
	private LinearLayout llNotificationLEDSetting;

	private TextView tvGeneralSettings;
	private TextView tvConfirmDelete;
	private TextView tvcon_message;
	private TextView tvconfirm_sending;
	private TextView tvmessage;
	private TextView tvreplay_all;
	private TextView tvmake_reply_all;
	private TextView tvauto_fit_msg;
	private TextView tvshrink_message;
	private TextView tvhide_checkbox;
	private TextView tvhide_checkboxHoldToSelect;
	private TextView tvclear_history;
	private TextView tvremove_search_history;
	private TextView tvLanguageName;

	private ImageView ivCheckDesktopSignature;
	private EditText etSentFromMy;
	private TextView tvCheckDesktopSignature;
	private TextView tvSelectLanguage;
	private TextView tvNotification;
	private TextView tvNotificationTone;
	private TextView tvSentMailNotification;
	private TextView tvNotificationToneSelect;
	private TextView tvSentMailNotificationToneSelect;
	
	private TextView tvNotificationLEDSetting;
	private TextView tvNotificationLEDSelect;
	
	/**
	 * Index into LANGUAGE of the language in effect: 0, 1 or 2. updateLanguage sets it from the
	 * stored language. changLanguae compares the chosen dialog index with it to decide whether to
	 * set Constants.isLanguageChanged.
	 */
	private  int selectDefault;

	private ImageView ivReplyAll;
	private ImageView ivConfirmDeleting;
	private ImageView ivConfirmSending;
	private ImageView ivAutoFitMessage;
	private ImageView ivHideCheckbox;
	private ImageView ivNotification;

	/**
	 * Stored language name as read by updateLanguage. "English" maps to index 0, "Spanish" to 1,
	 * and any other value to 2. Starting as "" avoids a null before updateLanguage first runs.
	 */
	private String language = "";

	/**
	 * Display titles of the chosen tones, read from the "_name" keys. They stay null when no tone
	 * has been picked, and the layout's own text is then left in place.
	 */
	private String notificationTone;
	private String sentMailTone;
	
	/**
	 * Request codes that let onActivityResult tell the incoming-mail tone picker apart from the
	 * sent-mail tone picker.
	 */
	private final int RINGTONE_REQUEST_CODE = 1000;
	private final int SENDMAIL_RINGTONE_REQUEST_CODE = 2000;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the screen in a fixed order: inflate the layout, attach it to llMiddle, look up and
	 * seed the views, then attach listeners. Listeners set before initilizeControls would hit null
	 * fields.
	 */
	@Override
	public void initialize() {
		llGenSetting = (LinearLayout) inflater.inflate(
				R.layout.general_setting, null);
		llMiddle.addView(llGenSetting, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		initilizeControls();
		llConfirmDeleting.setOnClickListener(clickCheckBox);
		llConfirmSending.setOnClickListener(clickCheckBox);
		llReplyAll.setOnClickListener(clickCheckBox);
		llAutoFit.setOnClickListener(clickCheckBox);
		llHideCheckbox.setOnClickListener(clickCheckBox);
		llSelectLanguage.setOnClickListener(clickCheckBox);
		llNotification.setOnClickListener(clickCheckBox);
		llSetNotificationTone.setOnClickListener(clickCheckBox);
		llSetSendMailNotificationTone.setOnClickListener(clickCheckBox);
		llNotificationLEDSetting.setOnClickListener(clickCheckBox);

		// Deletes all stored search history as soon as the row is tapped, with no confirmation,
		// and then shows a short toast.
		llClearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SearchHistoryBL searchHistoryBL = new SearchHistoryBL(
						GeneralSetting.this);
				searchHistoryBL.deleteAllHistory();
				Toast.makeText(GeneralSetting.this,
						getString(R.string.history_deleted), Toast.LENGTH_SHORT)
						.show();

			}
		});
		// Toggles only the UI state of the signature field; nothing is persisted here.
		// onBackPressed reads this tag to decide what to store. Turning it on clears the field for
		// new input. Turning it off leaves the text in place, so the hint shows only if the field
		// is already empty.
		ivCheckDesktopSignature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equalsIgnoreCase("close")) {
					((ImageView) v).setTag("open");
					((ImageView) v).setBackgroundResource(R.drawable.checkbox_on);
					etSentFromMy.setEnabled(true);
					etSentFromMy.setFocusable(true);
					etSentFromMy.setFocusableInTouchMode(true);
					etSentFromMy.setCursorVisible(true);
					etSentFromMy.setText("");
				} else {
					((ImageView) v).setTag("close");
					((ImageView) v).setBackgroundResource(R.drawable.checkbox_off);
					etSentFromMy.setEnabled(false);
					etSentFromMy.setFocusable(false);
					etSentFromMy.setFocusableInTouchMode(false);
					etSentFromMy.setCursorVisible(false);
					etSentFromMy.setHint(R.string.sent_my_android);
					
				}

			}
		});
	}

	/**
	 * Looks up every view, applies the Roboto typefaces, and seeds checkbox images and tags from
	 * the stored preferences. It must run after llGenSetting is inflated, and it finishes by
	 * filling LANGUAGE and the language label.
	 */
	public void initilizeControls() {
		tvGeneralSettings = (TextView) llGenSetting
				.findViewById(R.id.tvGeneralSettings);
		tvConfirmDelete = (TextView) llGenSetting
				.findViewById(R.id.tvConfirmDelete);
		tvcon_message = (TextView) llGenSetting.findViewById(R.id.tvcon_message);
		tvconfirm_sending = (TextView) llGenSetting
				.findViewById(R.id.tvconfirm_sending);
		tvmessage = (TextView) llGenSetting.findViewById(R.id.tvmessage);
		tvreplay_all = (TextView) llGenSetting.findViewById(R.id.tvreplay_all);
		tvmake_reply_all = (TextView) llGenSetting
				.findViewById(R.id.tvmake_reply_all);
		tvauto_fit_msg = (TextView) llGenSetting.findViewById(R.id.tvauto_fit_msg);
		tvshrink_message = (TextView) llGenSetting
				.findViewById(R.id.tvshrink_message);
		tvhide_checkbox = (TextView) llGenSetting.findViewById(R.id.tvhide_checkbox);
		tvhide_checkboxHoldToSelect =  (TextView) llGenSetting
				.findViewById(R.id.tvhide_checkboxHoldToSelect);
		tvclear_history = (TextView) llGenSetting.findViewById(R.id.tvclear_history);
		tvremove_search_history = (TextView) llGenSetting
				.findViewById(R.id.tvremove_search_history);
		tvCheckDesktopSignature = (TextView) llGenSetting
				.findViewById(R.id.tvCheckDesktopSignature);
        tvSelectLanguage= (TextView) llGenSetting.findViewById(R.id.tvSelectLanguage);
		tvNotification= (TextView) llGenSetting.findViewById(R.id.tvNotification);
		tvNotificationTone= (TextView) llGenSetting.findViewById(R.id.tvNotificationTone);
		tvNotificationToneSelect= (TextView) llGenSetting.findViewById(R.id.tvNotificationToneSelect);
		tvSentMailNotification = (TextView) llGenSetting.findViewById(R.id.tvSentMailNotification);
		tvSentMailNotificationToneSelect= (TextView) llGenSetting.findViewById(R.id.tvSentMailNotificationToneSelect);
		tvNotificationLEDSetting= (TextView) llGenSetting.findViewById(R.id.tvNotificationLEDSetting);
		tvNotificationLEDSelect= (TextView) llGenSetting.findViewById(R.id.tvNotificationLEDSelect);
		
		ivReplyAll = (ImageView) llGenSetting.findViewById(R.id.ivReplyAll);
		ivConfirmDeleting = (ImageView) llGenSetting
				.findViewById(R.id.ivConfirmDeleting);
		ivConfirmSending = (ImageView) llGenSetting
				.findViewById(R.id.ivConfirmSending);
		ivAutoFitMessage = (ImageView) llGenSetting
				.findViewById(R.id.ivAutoFitMessage);
		ivHideCheckbox = (ImageView) llGenSetting.findViewById(R.id.ivHideCheckbox);
		ivNotification= (ImageView) llGenSetting.findViewById(R.id.ivNotification);

		llClearHistory = (LinearLayout) llGenSetting
				.findViewById(R.id.llClearHistory);
		llConfirmDeleting = (LinearLayout) llGenSetting
				.findViewById(R.id.llConfirmDeleting);
		llConfirmSending = (LinearLayout) llGenSetting
				.findViewById(R.id.llConfirmSending);
		llReplyAll = (LinearLayout) llGenSetting.findViewById(R.id.llReplyAll);
		llAutoFit = (LinearLayout) llGenSetting.findViewById(R.id.llAutoFit);
		llHideCheckbox = (LinearLayout) llGenSetting
				.findViewById(R.id.llHideCheckbox);
		llSelectLanguage=(LinearLayout) llGenSetting
				.findViewById(R.id.llSelectLanguage);
		llNotification=(LinearLayout) llGenSetting
				.findViewById(R.id.llNotification);
		llSetNotificationTone=(LinearLayout) llGenSetting
				.findViewById(R.id.llSetNotificationTone);
		llSetSendMailNotificationTone=(LinearLayout) llGenSetting
				.findViewById(R.id.llSetSendMailNotificationTone);
		llNotificationLEDSetting=(LinearLayout) llGenSetting
				.findViewById(R.id.llNotificationLEDSetting);
		
		tvLanguageName=(TextView)llGenSetting.findViewById(R.id.tvLanguageName);
		ivCheckDesktopSignature = (ImageView) llGenSetting
				.findViewById(R.id.ivCheckDesktopSignature);
		etSentFromMy = (EditText) llGenSetting.findViewById(R.id.etSentFromMy);

		tvGeneralSettings.setTypeface(Constants.ROBOTO_Bold);
		tvConfirmDelete.setTypeface(Constants.ROBOTO);
		tvcon_message.setTypeface(Constants.ROBOTO);
		tvconfirm_sending.setTypeface(Constants.ROBOTO);
		tvmessage.setTypeface(Constants.ROBOTO);
		tvreplay_all.setTypeface(Constants.ROBOTO);
		tvmake_reply_all.setTypeface(Constants.ROBOTO);
		tvauto_fit_msg.setTypeface(Constants.ROBOTO);
		tvshrink_message.setTypeface(Constants.ROBOTO);
		tvhide_checkbox.setTypeface(Constants.ROBOTO);
		tvhide_checkboxHoldToSelect.setTypeface(Constants.ROBOTO);
		tvclear_history.setTypeface(Constants.ROBOTO);
		tvremove_search_history.setTypeface(Constants.ROBOTO);
		tvCheckDesktopSignature.setTypeface(Constants.ROBOTO);
		etSentFromMy.setTypeface(Constants.ROBOTO);
		tvNotification.setTypeface(Constants.ROBOTO);
		tvNotificationTone.setTypeface(Constants.ROBOTO);
		tvNotificationToneSelect.setTypeface(Constants.ROBOTO);
		tvSentMailNotification.setTypeface(Constants.ROBOTO);
		tvSentMailNotificationToneSelect.setTypeface(Constants.ROBOTO);
		tvNotificationLEDSetting.setTypeface(Constants.ROBOTO);
		tvNotificationLEDSelect.setTypeface(Constants.ROBOTO);
		
		// All toggle tags start at "0" and are flipped to "1" below when the stored value is true.
		// clickCheckBox reads these tags as the current state, so they must agree with the
		// checkbox images.
		llAutoFit.setTag("0");
		llConfirmDeleting.setTag("0");
		llConfirmSending.setTag("0");
		llReplyAll.setTag("0");
		llHideCheckbox.setTag("0");
		llNotification.setTag("0");
		// An empty stored signature means the signature option is off, so the checkbox starts
		// unchecked and the field disabled. A non-empty signature means it is on.
		if (Mail2WorldPrefrences.getSignature(GeneralSetting.this)
				.equalsIgnoreCase("")) {
			ivCheckDesktopSignature
					.setBackgroundResource(R.drawable.checkbox_off);
			ivCheckDesktopSignature.setTag("close");
			etSentFromMy.setEnabled(false);
			etSentFromMy.setFocusable(false);
			etSentFromMy.setFocusableInTouchMode(false);
			etSentFromMy.setCursorVisible(false);
		} else {
			ivCheckDesktopSignature.setBackgroundResource(R.drawable.checkbox_on);
			ivCheckDesktopSignature.setTag("open");
			etSentFromMy.setEnabled(true);
			etSentFromMy.setFocusable(true);
			etSentFromMy.setFocusableInTouchMode(true);
			etSentFromMy.setCursorVisible(true);
		}

		if (Mail2WorldPrefrences.getKeyValueBoolean(this, "is_reply_all",
				false)) {
			ivReplyAll.setBackgroundResource(R.drawable.checkbox_on);
			llReplyAll.setTag("1");
		}

		if (Mail2WorldPrefrences.getKeyValueBoolean(this,
				"con_sending", false)) {
			ivConfirmSending.setBackgroundResource(R.drawable.checkbox_on);
			llConfirmSending.setTag("1");
		}

		if (Mail2WorldPrefrences.getKeyValueBoolean(this,
				"con_deleting", false)) {
			ivConfirmDeleting.setBackgroundResource(R.drawable.checkbox_on);
			llConfirmDeleting.setTag("1");
		}

		// auto_fit defaults to true when nothing is stored, unlike the other toggles, so a fresh
		// install shows it checked and tagged "1".
		if (Mail2WorldPrefrences.getKeyValueBoolean(this, "auto_fit", true)) {
			ivAutoFitMessage.setBackgroundResource(R.drawable.checkbox_on);
			llAutoFit.setTag("1");
		}

		if (Mail2WorldPrefrences.getKeyValueBoolean(this,
				"hide_checkbox", false)) {
			ivHideCheckbox.setBackgroundResource(R.drawable.checkbox_on);
			llHideCheckbox.setTag("1");
		}
		// Notifications default to on. This toggle also greys and disables the incoming-mail tone
		// row. The sent-mail tone row is not tied to it.
		if (Mail2WorldPrefrences.getKeyValueBoolean(this,
				"is_notification_on", true)) {
			llNotification.setTag("1");
			ivNotification.setBackgroundResource(R.drawable.checkbox_on);
			llSetNotificationTone.setBackgroundResource(R.color.lyt_grey_sec);
			llSetNotificationTone.setEnabled(true);
		} else {
			llNotification.setTag("0");
			ivNotification.setBackgroundResource(R.drawable.checkbox_off);
			llSetNotificationTone.setBackgroundResource(R.color.grey);
			llSetNotificationTone.setEnabled(false);
		}

		// Fills the field with the stored signature even when the checkbox is off; an empty string
		// leaves the field blank.
		etSentFromMy.setText(Mail2WorldPrefrences.getSignature(this));
		
		// Tone titles are stored next to their URIs when picked, so the labels can be shown here
		// without resolving the ringtone again.
		notificationTone = Mail2WorldPrefrences.getKeyValue(GeneralSetting.this, "notification_ringtune_name", null);
		sentMailTone = Mail2WorldPrefrences.getKeyValue(GeneralSetting.this, "sendmail_notification_ringtune_name", null);
		if(notificationTone!=null)
			tvNotificationToneSelect.setText(notificationTone);
		if(sentMailTone!=null)
			tvSentMailNotificationToneSelect.setText(sentMailTone);
		
		// Fills the dialog labels from the current locale's resources before updateLanguage uses
		// LANGUAGE to set the language label.
		LANGUAGE[0]=getResources().getString(R.string.english);
		LANGUAGE[1]=getResources().getString(R.string.spanish);
		LANGUAGE[2]=getResources().getString(R.string.portuguse);
		
		updateLanguage();
	}

	/**
	 * One listener serves every settings row and picks its branch by comparing the clicked view
	 * with the row fields. Each boolean branch flips the row tag, swaps the checkbox image, and
	 * stores a DATA_TYPE_BOOL KeyValue whose value is the string "true" or "false".
	 */
	View.OnClickListener clickCheckBox = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Example: a tag of "0" becomes "1", the value "true" is stored under is_reply_all,
			// and the image switches to checkbox_on. A second tap reverses all three.
			if (v == llReplyAll) {
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "is_reply_all";
				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivReplyAll.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivReplyAll.setBackgroundResource(R.drawable.checkbox_off);
				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);

			}

			else if (v == llConfirmDeleting) {
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "con_deleting";
				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivConfirmDeleting.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivConfirmDeleting.setBackgroundResource(R.drawable.checkbox_off);
				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
			}

			else if (v == llConfirmSending) {
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "con_sending";

				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivConfirmSending.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivConfirmSending.setBackgroundResource(R.drawable.checkbox_off);
				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
			}

			else if (v == llAutoFit) {
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "auto_fit";

				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivAutoFitMessage.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivAutoFitMessage.setBackgroundResource(R.drawable.checkbox_off);
				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);

			} else if (v == llHideCheckbox) {
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "hide_checkbox";

				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivHideCheckbox.setBackgroundResource(R.drawable.checkbox_on);

				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivHideCheckbox.setBackgroundResource(R.drawable.checkbox_off);

				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
			}
			else if(v==llSelectLanguage){
				AlertDialog.Builder builder= new AlertDialog.Builder(GeneralSetting.this);
				builder.setTitle(getString(R.string.select_lang));
				// Recomputes the preselected item from language with the same mapping as
				// updateLanguage. "English" gives 0, "Spanish" gives 1, and anything else,
				// including "Portuguese", gives 2.
				selectDefault = 0;
				if(language.equalsIgnoreCase("English")){
					selectDefault = 0;
				}else if(language.equalsIgnoreCase("Spanish")){
					selectDefault = 1;
				}else{
					selectDefault = 2;
				}
				// The choice applies as soon as an item is tapped; there is no separate confirm
				// button before the dialog is dismissed.
				builder.setSingleChoiceItems(LANGUAGE,selectDefault,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Locale locale2;
						Configuration config2;
						
						
						// Sets the default locale and updates the base context's resources first,
						// so that the getString calls in changLanguae return text in the new
						// language. The name is stored before changLanguae, because changLanguae
						// calls updateLanguage, which reads the stored language back.
						if(which ==0){
							locale2 = new Locale("en");
							Locale.setDefault(locale2);
							config2 = new Configuration();
							config2.locale = locale2;
							getBaseContext().getResources().updateConfiguration(
									config2, getBaseContext().getResources().getDisplayMetrics());

							Mail2WorldPrefrences.storeSelectedLanguage(GeneralSetting.this,"English");
							changLanguae(which);
							language="English";
							
						}else if(which ==1){
							locale2 = new Locale("es");
							Locale.setDefault(locale2);
							config2 = new Configuration();
							config2.locale = locale2;
							getBaseContext().getResources().updateConfiguration(
									config2, getBaseContext().getResources().getDisplayMetrics());
							Mail2WorldPrefrences.storeSelectedLanguage(GeneralSetting.this,"Spanish");
							changLanguae(which);
							language="Spanish";
						}else{
							locale2 = new Locale("pt");//pt	Portugues
							Locale.setDefault(locale2);
							config2 = new Configuration();
							config2.locale = locale2;
							getBaseContext().getResources().updateConfiguration(
									config2, getBaseContext().getResources().getDisplayMetrics());
							Mail2WorldPrefrences.storeSelectedLanguage(GeneralSetting.this,"Portuguese");
							changLanguae(which);
							language="Portuguese";
						}
						setLanguageOfApp();
						dialog.dismiss();
					}
				});
				builder.show();
			}

			else if(v==llNotification){
				// Besides storing is_notification_on, this enables or disables the incoming-mail
				// tone row. A disabled row no longer reacts to taps, so its picker cannot be
				// opened.
				KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
				kv.key = "is_notification_on";
				if (v.getTag().toString().equalsIgnoreCase("0")) {
					v.setTag("1");
					kv.value = String.valueOf(true);
					ivNotification.setBackgroundResource(R.drawable.checkbox_on);
					llSetNotificationTone.setBackgroundResource(R.color.lyt_grey_sec);
					llSetNotificationTone.setEnabled(true);
				} else {
					v.setTag("0");
					kv.value = String.valueOf(false);
					ivNotification.setBackgroundResource(R.drawable.checkbox_off);
					llSetNotificationTone.setBackgroundResource(R.color.grey);
					llSetNotificationTone.setEnabled(false);
				}
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				
			}
			
			else if(v == llSetNotificationTone){
				// Passes the stored URI as the existing choice so the picker marks the current
				// tone. When nothing is stored, an explicit null is passed; the Uri cast selects
				// the Parcelable overload of putExtra.
				String oldSelectedTone = Mail2WorldPrefrences.getKeyValue(GeneralSetting.this, "notification_ringtune", null);
				Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		        if (oldSelectedTone != null) {
		            Uri uri = Uri.parse(oldSelectedTone);
		            i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		        } else {
		            i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
		        }
		        // The result comes back in onActivityResult under RINGTONE_REQUEST_CODE.
		        startActivityForResult(i, RINGTONE_REQUEST_CODE);
			}
			else if(v == llSetSendMailNotificationTone){
				// Same flow as the incoming-mail tone, but it uses the
				// sendmail_notification_ringtune key and a separate request code, so each tone is
				// stored on its own.
				String oldSelectedTone = Mail2WorldPrefrences.getKeyValue(GeneralSetting.this, "sendmail_notification_ringtune", null);
				Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		        if (oldSelectedTone != null) {
		            Uri uri = Uri.parse(oldSelectedTone);
		            i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		        } else {
		            i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
		        }
		        startActivityForResult(i, SENDMAIL_RINGTONE_REQUEST_CODE);
			}
		}
	};
	
	/**
	 * Handles only RESULT_OK, so a cancelled picker changes nothing. For each request code, a
	 * non-null picked URI stores the URI and its title and shows the title. A null URI, which is
	 * the picker's no-sound choice, stores null under both keys and restores the default label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK && requestCode == RINGTONE_REQUEST_CODE)
	    {
	        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        if(uri!=null)
	        {
            	// The same KeyValue object is reused for the second write, with only its key and
            	// value changed between the two setValue calls.
            	KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "notification_ringtune";
				kv.value = uri.toString();	
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "notification_ringtune_name";
				// Resolves the ringtone to get a readable title. The title is stored under the
				// "_name" key that initilizeControls reads on the next visit.
				Ringtone r = RingtoneManager.getRingtone(this, uri);
      	        kv.value = r.getTitle(this);		
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
	        	tvNotificationToneSelect.setText(r.getTitle(this));
	        }
	        else
	        {
            	// Clears both the URI and the title. On the next load notificationTone is then
            	// null, and the label keeps the layout's own text.
            	KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "notification_ringtune";
				kv.value = null;	
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "notification_ringtune_name";
				kv.value = null;
      	        		
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
	        	tvNotificationToneSelect.setText(getResources().getString(R.string.notification_tune));
	        }
	    }
	    else if (resultCode == RESULT_OK && requestCode == SENDMAIL_RINGTONE_REQUEST_CODE)
	    {
	        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        if(uri!=null)
	        {
            	// Sent-mail counterpart of the incoming-mail branch above, writing to the
            	// sendmail_ keys and updating the sent-mail label.
            	KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "sendmail_notification_ringtune";
				kv.value = uri.toString();	
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "sendmail_notification_ringtune_name";
				Ringtone r = RingtoneManager.getRingtone(this, uri);
      	        kv.value = r.getTitle(this);		
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				tvSentMailNotificationToneSelect.setText(r.getTitle(this));
	        }
	        else
	        {
            	KeyValue kv = new KeyValue();
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "sendmail_notification_ringtune";
				kv.value = null;	
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
				kv.key = "sendmail_notification_ringtune_name";
				kv.value = null;
      	        		
				Mail2WorldPrefrences.setValue(GeneralSetting.this, kv);
				tvSentMailNotificationToneSelect.setText(getResources().getString(R.string.sentmail_notification_tune));
	        }
	    }
	}

	/**
	 * Left empty; the settings rows use clickCheckBox and the anonymous listeners instead of this
	 * handler.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * The signature is persisted only here. If the checkbox is on, the field text is stored as
	 * entered. If it is off, an empty string is stored, which initilizeControls reads as unchecked
	 * on the next visit. Leaving the screen by any other route does not save the signature.
	 */
	@Override
	public void onBackPressed() {
		LogUtils.errorLog("onBackPressed", "onBackPressed");

		if (ivCheckDesktopSignature.getTag().toString().equalsIgnoreCase("open")) {
			Mail2WorldPrefrences.storeSignature(GeneralSetting.this, etSentFromMy
					.getText().toString());
			LogUtils.errorLog("Values stored  ", etSentFromMy.getText().toString());
		} else {
			Mail2WorldPrefrences.storeSignature(GeneralSetting.this, "");
		}
		super.onBackPressed();
	}
	
	/**
	 * Relabels the visible texts from resources after the configuration change, without recreating
	 * the activity. The which argument is used only for the language-changed check near the end.
	 */
	public void changLanguae(int which){
		tvGeneralSettings.setText(getResources().getString(R.string.genral_set));
		tvConfirmDelete.setText(getResources().getString(R.string.confirm_deleting));
		tvcon_message.setText(getResources().getString(R.string.con_message));
		tvconfirm_sending.setText(getResources().getString(R.string.confirm_sending));
		tvmessage.setText(getResources().getString(R.string.message));
		tvreplay_all.setText(getResources().getString(R.string.replay_all));
		tvmake_reply_all.setText(getResources().getString(R.string.make_reply_all));
		tvauto_fit_msg.setText(getResources().getString(R.string.auto_fit_msg));
		tvshrink_message.setText(getResources().getString(R.string.shrink_message));
		tvhide_checkbox.setText(getResources().getString(R.string.hide_checkbox));
		tvhide_checkboxHoldToSelect.setText(getResources().getString(R.string.hold_to_select));
		tvclear_history.setText(getResources().getString(R.string.clear_history));
		tvremove_search_history.setText(getResources().getString(R.string.remove_search_history));
		tvCheckDesktopSignature.setText(getResources().getString(R.string.Use_mobile_instead));
		// While the signature checkbox is off, this replaces the field text with the localized
		// default. A custom signature is kept while the checkbox is on.
		if (ivCheckDesktopSignature.getTag().toString().equalsIgnoreCase("close")) {
			etSentFromMy.setText(getResources().getString(R.string.sent_my_android));
		}
		tvNotification.setText(getResources().getString(R.string.notification));
        tvSelectLanguage.setText(getString(R.string.select_language));
        tvNotificationTone.setText(getString(R.string.notification_tune));
        tvSentMailNotification.setText(getString(R.string.sentmail_notification_tune));
        
        
		// selectDefault still holds the index from when the dialog opened. Example: stored
		// "Spanish" gives 1, and picking English (0) sets the flag. updateLanguage then moves
		// selectDefault to 0. Picking the item that is already selected leaves the flag as it was.
		if (which !=selectDefault) {
			Constants.isLanguageChanged = true;
		}
		updateLanguage();
	}

	/**
	 * Reads the stored language and maps it to an index: "English" gives 0, "Spanish" gives 1, and
	 * anything else gives 2. It refills LANGUAGE from the current resources, so the dialog entries
	 * and the language label use the active locale.
	 */
	private void updateLanguage(){
		language=Mail2WorldPrefrences.getSelectedLanguage(this);
		if(language.equalsIgnoreCase("English")){
			selectDefault = 0;
		}else if(language.equalsIgnoreCase("Spanish")){
			selectDefault = 1;
		}else{
			selectDefault = 2;
		}
		LANGUAGE[0]=getResources().getString(R.string.english);
		LANGUAGE[1]=getResources().getString(R.string.spanish);
		LANGUAGE[2]=getResources().getString(R.string.portuguse);
		tvLanguageName.setText(LANGUAGE[selectDefault]);
	}
	/**
	 * Three language labels. Their indexes match selectDefault and the dialog's which argument,
	 * and initilizeControls fills them before the dialog can be opened.
	 */
	public String[] LANGUAGE =new String [3];
}
