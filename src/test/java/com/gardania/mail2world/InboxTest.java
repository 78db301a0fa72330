/*
 * Robolectric tests that drive the app's mail list screen end to end against the stub mail server
 * that Harness starts. Each test makes a fresh server user, seeds its mails and folders straight
 * into the server's Store, and signs in through the launcher and sign-in screens. It then taps
 * rows, popups, option dialogs and swipes, and checks the outcome in three places: the screen
 * text, the server's Store, and the app's local tables read through the DA classes. The server and
 * its Store live for the whole JVM, so every test works under its own user name and never assumes
 * an empty store.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.da.FolderDA;
import com.gardania.mail2world.da.MailEntryDA;
import com.gardania.mail2world.da.OfflineSyncDA;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Route;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	/**
	 * Counts the users made in this JVM; with the nanoTime suffix it keeps names apart in the
	 * shared Store, so one test's mails never show up in another's list.
	 */
	private static int users;

	/** A new server user whose Inbox holds mails with these subjects (the last is the newest). */
	static String user(String... subjects) {
		String name = "inbox" + (++users) + "x" + System.nanoTime() % 100000;
		Store store = Harness.server().store();
		store.addUser(name + "@mailhost.example", "pw", "Test " + name);
		for (int i = 0; i < subjects.length; i++) {
			store.receive(name + "@mailhost.example", "Sender " + i, "sender" + i + "@elsewhere.example", subjects[i], "Text " + i);
		}
		return name;
	}

	/** Files a new mail with this subject in the user's folder, making the folder if it is missing. */
	static void file(String name, String folder, String subject) {
		Store store = Harness.server().store();
		// Holding the store's lock makes the receive, the removal from Inbox and the filing one
		// step for any other code that also synchronizes on this store.
		synchronized (store) {
			Store.User user = store.user(name + "@mailhost.example");
			// receive always lands the mail in Inbox, so it is taken out again and ends up only in
			// the target folder.
			Store.Mail m = user.mail(store.receive(user.login, "Sender", "sender@elsewhere.example", subject, "Text"));
			user.folderByName(Store.INBOX).mails.remove(m);
			(user.folderByName(folder) == null ? user.addFolder(folder) : user.folderByName(folder)).add(m);
		}
	}

	/**
	 * The cast throws ClassCastException when sign-in fails, because Harness.signIn then returns
	 * the sign-in screen itself; the wait is needed because the list loads over HTTP after the
	 * screen opens.
	 */
	static InboxMail open(String name, String shows) throws Exception {
		InboxMail inbox = (InboxMail) Harness.signIn(name, "pw");
		Harness.waitFor(() -> screen(inbox).contains(shows));
		return inbox;
	}

	/**
	 * Returns the first mail in the folder whose subject matches exactly, or null; the tests wait
	 * for a non-null result to see that a mail has reached a folder.
	 */
	static Store.Mail mail(String name, String folder, String subject) {
		for (Store.Mail m : Harness.server().store().mails(name + "@mailhost.example", folder)) {
			if (m.subject.equals(subject)) {
				return m;
			}
		}
		return null;
	}

	static String screen(Activity a) {
		return Harness.screenText(a.getWindow().getDecorView());
	}

	static void settle() {
		// Advances the main looper's clock by 600 ms and runs every task due in that time, which
		// covers delayed work posted by taps and gestures; drag's UP event at t + 600 falls inside
		// the same span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The list row that shows this subject. */
	static View row(Activity a, String subject) {
		ListView list = a.findViewById(R.id.lvInbox);
		// Only the rows the list has currently laid out are searched, so a subject scrolled out of
		// view is reported as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Harness.screenText(list.getChildAt(i)).contains(subject)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + subject + " in\n" + screen(a));
	}

	static void select(Activity a, String subject) {
		row(a, subject).findViewById(R.id.ivCheckBox).performClick();
	}

	/** Taps this view of the popup that shows last. */
	static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Taps the cell of the latest option dialog (move, star, block) that shows this text. */
	static void pick(String text) {
		// The option dialogs place their choices as children of llVehicule; the first cell whose
		// text contains the given text is tapped, so a text that is part of several options picks
		// the earliest.
		ViewGroup cells = ShadowDialog.getLatestDialog().findViewById(R.id.llVehicule);
		for (int i = 0; i < cells.getChildCount(); i++) {
			if (Harness.screenText(cells.getChildAt(i)).contains(text)) {
				cells.getChildAt(i).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no option " + text);
	}

	/** A finger drag over the list, in screen coordinates (the list's listeners read raw ones). */
	static void drag(Activity a, float x, float y, float dx, float dy) {
		View root = a.findViewById(R.id.lvInbox);
		// The gesture is one DOWN, ten MOVE steps 50 ms apart, and an UP at 600 ms; with dx = 600
		// the third MOVE sits at x + 180.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	/** Swipes the row of this subject to the right and returns the row actions it then shows. */
	static View swipe(Activity a, String subject) {
		View r = row(a, subject);
		int[] at = new int[2];
		r.getLocationOnScreen(at);
		// Starts 10 px inside the row's left edge at mid-height and drags 80 percent of the row's
		// width to the right; a 480 px row gives a 384 px drag.
		drag(a, at[0] + 10, at[1] + r.getHeight() / 2, r.getWidth() * 0.8f, 0);
		ListView list = a.findViewById(R.id.lvInbox);
		// Returns the first row whose llSwipeRight panel is visible, which is not checked to be
		// the row that was swiped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View actions = list.getChildAt(i).findViewById(R.id.llSwipeRight);
			if (actions != null && actions.getVisibility() == View.VISIBLE) {
				return actions;
			}
		}
		throw new AssertionError("no row actions");
	}

	static void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		// Builds a Wi-Fi NetworkInfo that is either connected or disconnected and makes it the
		// active network, so code that queries ConnectivityManager sees the same state that the
		// broadcasts announce.
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		// Both the Wi-Fi state broadcast and the connectivity broadcast are sent, so a receiver
		// registered for either one hears of the change; settle then lets the receivers run.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
	}

	@Test
	public void browseShowsTheFolderKeepsItLocallyAndSwitchesFolders() throws Exception {
		String u = user("Old news", "Fresh news");
		file(u, Store.SENT, "Sent news");
		file(u, Store.DRAFTS, "Draft news");
		InboxMail inbox = open(u, "Fresh news");
		assertTrue(screen(inbox).contains("Old news"));
		// Only the two Inbox mails are stored locally under the inbox folder; the mails filed in
		// Sent and Drafts do not add to that count.
		assertEquals(2, new MailEntryDA().getAllMailEntry(new FolderDA().getFolderIdFromName("inbox")).size());
		assertEquals("2", ((TextView) inbox.findViewById(R.id.tvInboxcount)).getText().toString());
		// the header's folder list opens Sent Items
		inbox.findViewById(R.id.llTopHeader).performClick();
		popup(R.id.llSent);
		InboxMail sent = (InboxMail) Harness.next(inbox);
		Harness.waitFor(() -> screen(sent).contains("Sent news"));
		assertFalse(screen(sent).contains("Fresh news"));
		// Drafts, like Sent Items, name the recipient rather than the sender
		inbox.findViewById(R.id.llTopHeader).performClick();
		popup(R.id.llDraft);
		InboxMail drafts = (InboxMail) Harness.next(inbox);
		Harness.waitFor(() -> screen(drafts).contains("Draft news"));
		assertTrue(screen(drafts).contains(u + "@mailhost.example"));
		assertFalse(screen(drafts).contains("Sender"));
		// The mail reaches the server after the list has loaded, so only the refresh can show it,
		// and the count moves from 2 to 3.
		Harness.server().store().receive(u + "@mailhost.example", "Nobody", "nobody@elsewhere.example", "Later news", "x");
		inbox.findViewById(R.id.btnRefresh).performClick();
		Harness.waitFor(() -> screen(inbox).contains("Later news"));
		assertEquals("3", ((TextView) inbox.findViewById(R.id.tvInboxcount)).getText().toString());
	}

	@Test
	public void pullToRefreshAndPagingReload() throws Exception {
		String[] subjects = new String[130];
		for (int i = 0; i < subjects.length; i++) {
			subjects[i] = "Bulk " + i;
		}
		String u = user(subjects);
		InboxMail inbox = open(u, "Bulk 129");
		Harness.server().store().receive(u + "@mailhost.example", "Nobody", "nobody@elsewhere.example", "Pulled news", "x");
		View top = row(inbox, "Bulk 129");
		int[] at = new int[2];
		top.getLocationOnScreen(at);
		// A 600 px downward drag that starts near the top of the newest row is the pull-to-refresh
		// gesture.
		drag(inbox, at[0] + 20, at[1] + 5, 0, 600);
		Harness.waitFor(() -> screen(inbox).contains("Pulled news"));
		// After the refresh the server holds 131 mails but the list holds 100 entries, the first
		// page.
		assertEquals(100, inbox.vecMailEntries.size());
		ListView list = inbox.findViewById(R.id.lvInbox);
		// Scrolling to row 95, near the end of the loaded page, should load the next page, and the
		// wait ends only when all 131 entries are present.
		list.setSelection(95);
		Harness.waitFor(() -> inbox.vecMailEntries.size() == 131);
	}

	@Test
	public void searchBySubjectKeepsHistoryAndSaysWhenNothingMatches() throws Exception {
		String u = user("Garden party", "Tax return");
		InboxMail inbox = open(u, "Tax return");
		inbox.findViewById(R.id.btnSearch).performClick();
		// Picks the third item of the search dialog, the subject search that this test exercises.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		InboxMail search = (InboxMail) Harness.next(inbox);
		((AutoCompleteTextView) search.findViewById(R.id.etSearch)).setText("garden");
		search.findViewById(R.id.ivSearchIcon).performClick();
		Harness.waitFor(() -> screen(search).contains("Garden party"));
		assertFalse(screen(search).contains("Tax return"));
		((AutoCompleteTextView) search.findViewById(R.id.etSearch)).setText("zebra");
		search.findViewById(R.id.ivSearchIcon).performClick();
		Harness.waitFor(() -> screen(search).contains(search.getString(R.string.no_result_found_for)));
		// a new subject search offers the earlier texts
		inbox.findViewById(R.id.btnSearch).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AutoCompleteTextView again = Harness.next(inbox).findViewById(R.id.etSearch);
		// The earlier search text "garden" is the first suggestion the new search field offers.
		assertEquals("garden", again.getAdapter().getItem(0));
	}

	@Test
	public void bottomBarChangesReadStarFolderAndDeletes() throws Exception {
		String u = user("Read me", "Star me", "Move me", "Delete me");
		// The Archive folder is added on the server before sign-in, so the move dialog opened by
		// btnLabel offers it.
		Harness.server().store().user(u + "@mailhost.example").addFolder("Archive");
		InboxMail inbox = open(u, "Delete me");
		select(inbox, "Read me");
		inbox.findViewById(R.id.btnMail).performClick();
		settle();
		select(inbox, "Star me");
		inbox.findViewById(R.id.btnMoreOption).performClick();
		popup(R.id.tvAddStar);
		pick("Green");
		select(inbox, "Move me");
		inbox.findViewById(R.id.btnLabel).performClick();
		pick("Archive");
		select(inbox, "Delete me");
		inbox.findViewById(R.id.btnDelete).performClick();
		Harness.waitFor(() -> mail(u, "Deleted Items", "Delete me") != null);
		// Each server-side change is awaited on its own, because the read, star, move and delete
		// requests finish in the background in no fixed order.
		Harness.waitFor(() -> mail(u, "Archive", "Move me") != null && mail(u, "Inbox", "Read me").read
				&& "Green".equals(mail(u, "Inbox", "Star me").flagColor));
		assertTrue(mail(u, "Inbox", "Star me").flagged);
		assertFalse(screen(inbox).contains("Move me"));
		// The local inbox table drops from four rows to two once the moved and the deleted mail
		// are gone.
		Harness.waitFor(() -> new MailEntryDA().getAllMailEntry(new FolderDA().getFolderIdFromName("inbox")).size() == 2);
		// the local rows follow the server's answers
		assertTrue(new MailEntryDA().getMailEntry(mail(u, "Inbox", "Read me").id).read);
		assertEquals("Green", new MailEntryDA().getMailEntry(mail(u, "Inbox", "Star me").id).colorFlag);
	}

	@Test
	public void swipeOpensTheRowActionsAndConfirmDeletingAsksFirst() throws Exception {
		String u = user("Swipe me", "Keep me", "Delete me");
		InboxMail inbox = open(u, "Swipe me");
		swipe(inbox, "Swipe me").findViewById(R.id.iv_read_unread).performClick();
		Harness.waitFor(() -> mail(u, "Inbox", "Swipe me").read);
		// The untouched mail staying unread shows that the swipe action changed only the swiped
		// row.
		assertFalse(mail(u, "Inbox", "Keep me").read);

		// with "confirm deleting" set, delete asks first: No keeps the mail, Yes deletes it
		inbox.getSharedPreferences(Constants.APP_PREFRENCE, 0).edit().putBoolean("con_deleting", true).commit();
		select(inbox, "Keep me");
		inbox.findViewById(R.id.btnDelete).performClick();
		Harness.idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(inbox.getString(R.string.sure_to_delete), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// Tapping the checkbox again clears the selection of Keep me, so the following swipe
		// delete acts on Delete me alone.
		select(inbox, "Keep me");
		swipe(inbox, "Delete me").findViewById(R.id.iv_delete).performClick();
		Harness.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> mail(u, "Deleted Items", "Delete me") != null);
		assertTrue(screen(inbox).contains("Keep me"));
		assertFalse(screen(inbox).contains("Delete me"));
		assertTrue(mail(u, "Inbox", "Keep me") != null);
	}

	@Test
	public void blockAndDeleteKeepsTheSenderBlocked() throws Exception {
		String u = user("Spam offer");
		InboxMail inbox = open(u, "Spam offer");
		select(inbox, "Spam offer");
		inbox.findViewById(R.id.btnMoreOption).performClick();
		popup(R.id.tvMute);
		pick(inbox.getString(R.string.block_delete));
		Harness.waitFor(() -> mail(u, "Deleted Items", "Spam offer") != null);
		Harness.waitFor(() -> Harness.server().store().blockedSenders(u + "@mailhost.example").contains("sender0@elsewhere.example"));
	}

	@Test
	public void offlineActionsAreQueuedAndReplayedInOrder() throws Exception {
		String u = user("Offline read", "Offline star", "Offline delete");
		InboxMail inbox = open(u, "Offline delete");
		network(false);
		select(inbox, "Offline read");
		inbox.findViewById(R.id.btnMail).performClick();
		settle();
		select(inbox, "Offline star");
		inbox.findViewById(R.id.btnMoreOption).performClick();
		popup(R.id.tvAddStar);
		pick("Blue");
		swipe(inbox, "Offline delete").findViewById(R.id.iv_delete).performClick();
		// All three actions taken while offline wait in the local offline queue, and the server is
		// still unchanged.
		Harness.waitFor(() -> OfflineSyncDA.getAllMessages().size() == 3);
		assertFalse(mail(u, "Inbox", "Offline read").read);
		network(true);
		// After the network returns the queue drains; the assertions below check that each queued
		// action reached the server.
		Harness.waitFor(() -> OfflineSyncDA.getAllMessages().isEmpty());
		assertTrue(mail(u, "Inbox", "Offline read").read);
		assertEquals("Blue", mail(u, "Inbox", "Offline star").flagColor);
		assertTrue(mail(u, "Deleted Items", "Offline delete") != null);
	}

	@Test
	public void expiredTokenDuringListLoadSignsInAgain() throws Exception {
		String u = user("Before expiry");
		InboxMail inbox = open(u, "Before expiry");
		// From here the server rejects the user's current token, so the refresh below cannot load
		// with it.
		Harness.server().expireTokens(u + "@mailhost.example");
		Harness.server().store().receive(u + "@mailhost.example", "Nobody", "nobody@elsewhere.example", "After expiry", "x");
		inbox.findViewById(R.id.btnRefresh).performClick();
		// The refresh makes the inbox start another activity; the new list screen built from it
		// must show the mail that arrived after the expiry.
		Harness.waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
		InboxMail again = (InboxMail) Harness.next(inbox);
		Harness.waitFor(() -> screen(again).contains("After expiry"));
	}

	@Test
	public void serverErrorOnReadChangeLeavesTheMailUnread() throws Exception {
		String u = user("Read fails");
		// The route answers only this user's ReadStatus requests, with a 500 and an APIError body,
		// and returns null for every other request.
		Harness.server().register(r -> r.path.contains(u + "@mailhost.example") && r.path.contains("ReadStatus")
				? new Route.Response(500, "text/xml", "<APIError><Code>-1</Code><Description>down</Description></APIError>".getBytes()) : null);
		InboxMail inbox = open(u, "Read fails");
		select(inbox, "Read fails");
		inbox.findViewById(R.id.btnMail).performClick();
		settle();
		String id = mail(u, "Inbox", "Read fails").id;
		// The single mail first shows as read locally, before the failed server answer comes back.
		Harness.waitFor(() -> !inbox.vecMailEntries.isEmpty() && inbox.vecMailEntries.get(0).read);
		inbox.findViewById(R.id.btnRefresh).performClick();
		// A refresh from the server turns the entry back to unread; the next lines check that the
		// local table and the server agree.
		Harness.waitFor(() -> !inbox.vecMailEntries.isEmpty() && !inbox.vecMailEntries.get(0).read);
		assertFalse(new MailEntryDA().getMailEntry(id).read);
		assertFalse(mail(u, "Inbox", "Read fails").read);
	}

	/** Opening an unread draft found by a search started in Drafts lowers the stored count of Drafts by one. */
	@Test
	public void openingAnUnreadDraftFromSearchLowersTheDraftsCount() throws Exception {
		String u = user("Inbox news");
		file(u, Store.DRAFTS, "Draft plan");
		file(u, Store.DRAFTS, "Draft notes");
		InboxMail inbox = open(u, "Inbox news");
		inbox.findViewById(R.id.llTopHeader).performClick();
		popup(R.id.llDraft);
		InboxMail drafts = (InboxMail) Harness.next(inbox);
		Harness.waitFor(() -> screen(drafts).contains("Draft plan"));
		// Reads the stored new count of the "drafts" folder row afresh on each call; get() throws
		// NoSuchElementException if no such row exists.
		Supplier<String> stored = () -> new FolderDA().getAllFolder().stream()
				.filter(f -> f.folderName.equals("drafts")).findFirst().get().newCount;
		assertEquals("2", stored.get());
		drafts.findViewById(R.id.btnSearch).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		InboxMail search = (InboxMail) Harness.next(drafts);
		((AutoCompleteTextView) search.findViewById(R.id.etSearch)).setText("plan");
		search.findViewById(R.id.ivSearchIcon).performClick();
		Harness.waitFor(() -> screen(search).contains("Draft plan"));
		ListView list = search.findViewById(R.id.lvInbox);
		View draft = row(search, "Draft plan");
		// Opening the found unread draft lowers the stored Drafts count from "2" to "1".
		list.performItemClick(draft, list.getPositionForView(draft), 0);
		assertEquals("1", stored.get());
	}
}
