package com.gardania.mail2world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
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

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import device.SmsMmsProvider;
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
		// A device gives each run a fresh process: statics set once per process start from this run.
		Mail2WorldApplication.mContext = app;
		Mail2WorldApplication.setFolders(null);
		SyncServices.syncDao = null;
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// A device creates the manifest's providers when the process starts.
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PROVIDERS).providers) {
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
					provider.authority);
		}
		Robolectric.setupContentProvider(device.MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		// A device's shared storage is mounted and has free space.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		Robolectric.setupContentProvider(SmsMmsProvider.class, "sms");
		Robolectric.setupContentProvider(SmsMmsProvider.class, "mms");
		// The phone's own contacts and calendar, which Robolectric lacks.
		Robolectric.setupContentProvider(device.ContactsStandIn.class, device.ContactsStandIn.AUTHORITY);
		Robolectric.setupContentProvider(device.CalendarStandIn.class, device.CalendarStandIn.AUTHORITY);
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

	/** Creates a service the app started, as the system does, and hands it the last intent that started it. */
	public static <T extends Service> T runService(Class<T> cls) {
		java.util.List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		for (int i = started.size() - 1; i >= 0; i--) {
			if (cls.getName().equals(started.get(i).getComponent().getClassName())) {
				return Robolectric.buildService(cls, started.get(i)).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/**
	 * Runs the services the app has started that are of the given class, as a device would (an
	 * IntentService's work here on the test thread); the other started services are dropped.
	 */
	public static void runServices(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (!type.getName().equals(started.getComponent().getClassName())) {
				continue;
			}
			Service service = Robolectric.buildService(type, started).create().get();
			if (service instanceof IntentService) {
				try {
					Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
					work.setAccessible(true);
					work.invoke(service, started);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			} else {
				service.onStartCommand(started, 0, 1);
			}
		}
	}

	/** The root view of the window added last: a popup's content, a dialog's decor view. */
	public static View lastWindow() {
		java.util.List<View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}
}
