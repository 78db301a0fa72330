package com.gardania.mail2world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardania.infinitum.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MailServer;

/**
 * Installs the app under Robolectric as a device would run it: the replacement server on
 * loopback, the "server.url" setting pointing at it, the manifest's permissions granted, and the
 * LAUNCHER activity started from the manifest.
 */
public final class Harness {

	private static MailServer server;

	private Harness() {
	}

	/** Starts the replacement server once per JVM and points the app at it. */
	public static synchronized MailServer server() {
		if (server == null) {
			System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSaxParserFactory.class.getName());
			server = MailServer.start(0);
			System.setProperty("server.url", server.baseUrl());
		}
		return server;
	}

	/** The server, and the permissions the manifest asks for, granted as an installer does. */
	public static Application install() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// A device creates the manifest's providers when the process starts.
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PROVIDERS).providers) {
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
					provider.authority);
		}
		return app;
	}

	/** Starts the activity the manifest names as MAIN/LAUNCHER and follows it to the screen it opens. */
	public static Activity launch() throws Exception {
		Application app = install();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		return next(splash);
	}

	/** Builds the activity that the given one started last, or returns null if it started none. */
	public static Activity next(Activity from) throws Exception {
		idle();
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		return Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
				.setup().get();
	}

	/**
	 * Signs in from the app's start through the sign-in screen with the given user of the server's
	 * domain (remember-me on) and returns the screen that opens, or the sign-in screen itself if none
	 * opens (its dialog then says why).
	 */
	public static Activity signIn(String user, String password) throws Exception {
		final Activity login = launch();
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.tvPassword)).setText(password);
		((Spinner) login.findViewById(R.id.spDomainNames)).setSelection(1);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| dialogShown());
		Intent started = shadowOf(login).peekNextStartedActivity();
		return started == null ? login : next(login);
	}

	/** True when an alert other than a progress dialog shows. */
	public static boolean dialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}

	/** Runs the main looper, letting background HTTP answers arrive, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the screen shows, one per line. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Creates and starts, as the system would, each service of the given class started so far. */
	public static void runServices(Class<? extends Service> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			}
		}
	}
}
