package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Mail2WorldPrefrences;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs in and opens the settings hub from the inbox's menu-key popup. */
	private static Activity[] openSettings(String user, String password) throws Exception {
		Activity inbox = Harness.signIn(user, password);
		inbox.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tvCreateFolder).performClick();
		return new Activity[] { inbox, Harness.next(inbox) };
	}

	private static Activity open(Activity settings, int row) throws Exception {
		settings.findViewById(row).performClick();
		return Harness.next(settings);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void settingsHubOpensGeneralAndSyncFromTheInboxMenu() throws Exception {
		Activity settings = openSettings("john", "johnpass")[1];
		String text = Harness.screenText(settings.getWindow().getDecorView());
		assertTrue(text, text.contains("General settings") && text.contains("Sync settings"));
		assertEquals(GeneralSetting.class, open(settings, R.id.llGeneralSetting).getClass());
		assertEquals(SyncSettingsNewActivity.class, open(settings, R.id.llSyncSetting).getClass());
	}

	@Test
	public void generalSettingsAreStoredAndTheInboxFollowsThem() throws Exception {
		Activity[] screens = openSettings("john", "johnpass");
		TextView header = screens[0].findViewById(R.id.tvHeader);
		assertEquals("Bandeja de Entrada", header.getText().toString());
		Activity general = open(screens[1], R.id.llGeneralSetting);
		for (int row : new int[] { R.id.llConfirmDeleting, R.id.llReplyAll, R.id.llHideCheckbox, R.id.llNotification }) {
			general.findViewById(row).performClick();
		}
		general.findViewById(R.id.llSelectLanguage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		((EditText) general.findViewById(R.id.etSentFromMy)).setText("Sent by John");
		general.onBackPressed();

		assertEquals("Português", ((TextView) general.findViewById(R.id.tvLanguageName)).getText().toString());
		assertEquals("pt", Locale.getDefault().getLanguage());
		assertEquals("Sent by John", Mail2WorldPrefrences.getSignature(app()));
		for (String key : new String[] { "con_deleting", "is_reply_all", "hide_checkbox" }) {
			assertTrue(key, Mail2WorldPrefrences.getKeyValueBoolean(app(), key, false));
		}
		assertFalse(Mail2WorldPrefrences.getKeyValueBoolean(app(), "is_notification_on", true));
		// Back on the inbox: it resumes.
		new Instrumentation().callActivityOnResume(screens[0]);
		assertEquals("Caixa de entrada", header.getText().toString());
	}
}
