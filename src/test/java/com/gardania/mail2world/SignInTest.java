/*
 * Robolectric tests of sign-in, remembered sessions, push registration and sign-out, run against
 * the stub server reached through Harness. Tests that change a user's tokens, devices or flags
 * work on a fresh server user from newUser, so the shared accounts such as john, blocked and paul
 * keep their state. Alerts are read through Robolectric's dialog shadows, and session state is
 * checked through Mail2WorldPrefrences. Harness.launch shows which screen the app starts on after
 * each change.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardania.infinitum.GCMIntentService;
import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.FolderTable;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** A new server user of the sign-in screen's domain, for tests that change a user's state. */
	static String newUser() {
		// The name is "u" plus the current nano time, so it differs on each call. The password is
		// "pw" plus the name, and tests sign in with that same pair.
		String name = "u" + System.nanoTime();
		Harness.server().store().addUser(name + "@mailhost.example", "pw" + name, name);
		return name;
	}

	static Store.User user(String name) {
		// The server keys users by full address, so the sign-in domain is added to the name.
		return Harness.server().store().user(name + "@mailhost.example");
	}

	static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The showing alert with this message, or null. */
	static AlertDialog shownAlert(String message) {
		// All shown dialogs are scanned rather than only the latest one, because another alert may
		// have appeared after the one wanted. Only dialogs still showing match.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The right password opens the inbox, and the account flags are kept in the prefs. */
	@Test
	public void rightPasswordOpensInbox() throws Exception {
		Activity screen = Harness.signIn("john", "johnpass");
		assertEquals(InboxMail.class, screen.getClass());
		// The member id and the mobile_email and file_sync flags come from the server's answer for
		// john, and the login name is stored with its domain.
		assertEquals("1001", Mail2WorldPrefrences.getMEmberId(screen));
		assertTrue(Mail2WorldPrefrences.getKeyValueBoolean(screen, "mobile_email", false));
		assertTrue(Mail2WorldPrefrences.getKeyValueBoolean(screen, "file_sync", false));
		assertEquals("john@mailhost.example", Mail2WorldPrefrences.getLoginName(screen));
	}

	/** Sign-in error paths: empty field, wrong password, user not allowed mobile mail. */
	@Test
	public void emptyFieldWrongPasswordAndBlockedUserShowTheirMessages() throws Exception {
		// An empty password never reaches the server. The screen shows enter_uname_pass, while a
		// wrong password and a blocked user stay on LoginActivity with their own messages.
		Activity screen = Harness.signIn("john", "");
		assertEquals(screen.getString(R.string.enter_uname_pass), dialogText());
		screen = Harness.signIn("john", "wrongpass");
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals(screen.getString(R.string.use_pass_invalid), dialogText());
		screen = Harness.signIn("blocked", "blockedpass");
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals(screen.getString(R.string.no_permission), dialogText());
	}

	/** With a remembered session the start opens the inbox instead of sign-in. */
	@Test
	public void rememberedSessionStartsInInbox() throws Exception {
		Harness.signIn("john", "johnpass");
		// After a sign-in, starting the app again skips the sign-in screen.
		assertEquals(InboxMail.class, Harness.launch().getClass());
	}

	/** The start registers for push; sign in sends the id to the server. */
	@Test
	public void pushRegistrationReachesServer() throws Exception {
		String name = newUser();
		Activity login = Harness.launch();
		// Waits for the launch to start a service, then runs GCMIntentService so a registration id
		// is stored before signing in.
		Harness.waitFor(() -> shadowOf(login.getApplication()).peekNextStartedService() != null);
		Harness.runServices(GCMIntentService.class);
		String regId = Mail2WorldPrefrences.getGcmId(login);
		Harness.signIn(name, "pw" + name);
		// Sign-in sends the id in the background, so the test waits until the server records a
		// device. The first device must carry the stored id.
		Harness.waitFor(() -> !user(name).devices.isEmpty());
		assertEquals(regId, user(name).devices.get(0).deviceId);
	}

	/** Sign up and forgot password show the server's pages. */
	@Test
	public void signUpAndForgotPasswordShowServerPages() throws Exception {
		Activity login = Harness.launch();
		login.findViewById(R.id.btnAdd).performClick();
		assertEquals("Sign up", pageTitle(Harness.next(login)));
		login.findViewById(R.id.tvForgotPassword).performClick();
		assertEquals("Forgot password", pageTitle(Harness.next(login)));
	}

	private static String pageTitle(Activity browser) throws Exception {
		// Takes the URL last loaded into the WebView and fetches it directly. The title is the
		// text between the first <h1> and </h1>, and the 4 skips the length of "<h1>".
		String url = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return page.substring(page.indexOf("<h1>") + 4, page.indexOf("</h1>"));
		}
	}

	/** An expired token is renewed with the stored credentials when remember-me is on. */
	@Test
	public void expiredSessionSignsInAgain() throws Exception {
		String name = newUser();
		Activity inbox = Harness.signIn(name, "pw" + name);
		String old = Mail2WorldPrefrences.getToken(inbox);
		// Makes the server reject the user's current tokens. The next launch must sign in again
		// with stored credentials and keep the new token, which the server lists.
		Harness.server().expireTokens(name + "@mailhost.example");
		Activity again = Harness.launch();
		Harness.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertNotEquals(old, Mail2WorldPrefrences.getToken(again));
		assertTrue(Harness.server().store().tokens(name + "@mailhost.example").contains(Mail2WorldPrefrences.getToken(again)));
		assertEquals(InboxMail.class, Harness.next(again).getClass());
	}

	/** An expired token without remember-me: after the expiry the start falls back to sign-in. */
	@Test
	public void expiredSessionWithoutRememberMeShowsSignIn() throws Exception {
		String name = newUser();
		Activity login = Harness.launch();
		((EditText) login.findViewById(R.id.etUserName)).setText(name);
		((EditText) login.findViewById(R.id.tvPassword)).setText("pw" + name);
		((Spinner) login.findViewById(R.id.spDomainNames)).setSelection(1);
		// The remember-me row is clicked before signing in; after the tokens expire, launch falls
		// back to LoginActivity with an empty password field.
		login.findViewById(R.id.llRememberme).performClick();
		login.findViewById(R.id.btnLogin).performClick();
		Harness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(InboxMail.class, Harness.next(login).getClass());
		Harness.server().expireTokens(name + "@mailhost.example");
		Activity again = Harness.launch();
		assertEquals(LoginActivity.class, again.getClass());
		assertEquals("", ((EditText) again.findViewById(R.id.tvPassword)).getText().toString());
	}

	/** Sign out from the inbox menu clears the session, tables, push registration and alarm; sign-in shows. */
	@Test
	public void signOutClearsSessionAndShowsSignIn() throws Exception {
		String name = newUser();
		Activity launch = Harness.launch();
		// Waits for a push id so that sign-in registers a device; sign-out must later remove it
		// from the server.
		Harness.waitFor(() -> !Mail2WorldPrefrences.getGcmId(launch).isEmpty());
		InboxMail inbox = (InboxMail) Harness.signIn(name, "pw" + name);
		Harness.waitFor(() -> !user(name).devices.isEmpty());
		inbox.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// In this popup the tvDeleteFolder row signs out. The inbox then starts LoginActivity and
		// finishes.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvDeleteFolder).performClick();
		Harness.waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, Harness.next(inbox).getClass());
		assertTrue(inbox.isFinishing());
		assertEquals("", Mail2WorldPrefrences.getToken(inbox));
		assertTrue(Mail2WorldPrefrences.getLogout(inbox));
		// Sign-out leaves the folder table empty and no top-mails alarm armed.
		assertEquals(0, inbox.getContentResolver().query(FolderTable.getContentUri(), null, null, null, null).getCount());
		assertNull(BackgroundJobsTest.topMailsAlarm());
		Harness.waitFor(() -> user(name).devices.isEmpty());
		assertEquals(LoginActivity.class, Harness.launch().getClass());
	}

	/** A user the server no longer allows is logged out with the no-permission dialog. */
	@Test
	public void blockedUserIsLoggedOut() throws Exception {
		String name = newUser();
		Harness.signIn(name, "pw" + name);
		// Revokes mobile mail on the server after sign-in. The next launch must show
		// no_permission, and confirming it finishes the inbox and clears the token.
		user(name).mobileEmail = false;
		Activity inbox = Harness.launch();
		String noPermission = inbox.getString(R.string.no_permission);
		Harness.waitFor(() -> shownAlert(noPermission) != null);
		shownAlert(noPermission).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertTrue(inbox.isFinishing());
		assertEquals("", Mail2WorldPrefrences.getToken(inbox));
		assertEquals(LoginActivity.class, Harness.launch().getClass());
	}
}
