/*
 * Tests the mail detail screen: a tap on an inbox row opens MailDetail, whose pager shows one mail
 * per page, found by its mail id tag. The inbox(), open() and page() helpers share that path, and
 * the tests then drive the body WebView, reply, forward, star, move, delete and block actions, and
 * attachment downloads and previews. Results are checked in Robolectric's record of started
 * activities, dialogs and toasts, and in the stub server's store. The store keeps seeded users and
 * mails for every test, so a test that adds mails removes them in a finally block to leave the
 * seed as it was.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.da.AttachmentDA;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MessageDao;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MailDetailTest {

	/** Signs in and waits until the inbox has listed and cached its mails. */
	static Activity inbox(String user) throws Exception {
		Activity inbox = Harness.signIn(user, user + "pass");
		ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
		// Row 0 and the last row of the list hold no mail, so more than two rows means at least
		// one mail is listed, and count - 2 is the last mail's row.
		Harness.waitFor(() -> list.getAdapter().getCount() > 2);
		String lastId = mailAt(list, list.getAdapter().getCount() - 2).id;
		// The detail screen reads bodies from this cached file, so waiting for the last mail's
		// file lets every listed body be ready first.
		Harness.waitFor(() -> FileManager.getMailBodyHtmlPath(inbox, lastId).exists());
		return inbox;
	}

	static MailEntryDao mailAt(ListView list, int row) {
		// Builds a fresh row view and takes the mail entry from the tag on its second child.
		return (MailEntryDao) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(1).getTag();
	}

	/** Taps the inbox row of mailId and returns the MailDetail it opens, its pager filled. */
	static MailDetail open(Activity inbox, String mailId) throws Exception {
		ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
		int row = 1;
		// Mail rows start at 1, so the scan begins there and moves on until the row's mail id
		// matches.
		while (!mailId.equals(mailAt(list, row).id)) {
			row++;
		}
		// The position and the id passed are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		MailDetail detail = (MailDetail) Harness.next(inbox);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpMailDetail);
		// An empty or missing adapter means the pages are not built yet.
		Harness.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		return detail;
	}

	static MailDetail open(String user, String mailId) throws Exception {
		return open(inbox(user), mailId);
	}

	/** The page of the pager that shows mailId. */
	static View page(MailDetail detail, String mailId) {
		// Each page carries its mail id as tag, so the lookup finds the page even when it is not
		// the current one.
		return detail.findViewById(R.id.vpMailDetail).findViewWithTag(mailId);
	}

	@Test
	public void tappedMailShowsItsBodyAndIsMarkedRead() throws Exception {
		Store.Mail j101 = Harness.server().store().user("john@mailhost.example").mail("j101");
		// Clearing the flag first makes the later wait prove that opening the mail marks it read
		// on the server.
		j101.read = false;
		MailDetail detail = open("john", "j101");
		Harness.waitFor(() -> j101.read);
		View page = page(detail, "j101");
		assertEquals("Photos from the weekend", ((TextView) detail.findViewById(R.id.tvMailTitle)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.wvView);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The body HTML holds the mail text and a "preview-0" link for the first attachment.
		assertTrue(html, html.contains("Saturday's walk") && html.contains("preview-0"));
		// the image's thumbnail is fetched and shown in the body
		Harness.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:document.getElementById('test0').src='file://"));
		// a swipe shows the next mail, with the To and CC its MAIL_DESCRIPTION gave
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpMailDetail);
		// Page 1 is j102, the mail after j101.
		pager.setCurrentItem(1);
		Harness.idle();
		assertEquals("Meeting notes & next steps", ((TextView) detail.findViewById(R.id.tvMailTitle)).getText().toString());
		page = page(detail, "j102");
		page.findViewById(R.id.btnMore).performClick();
		String more = Harness.screenText(page);
		assertTrue(more, more.contains("john@mailhost.example") && more.contains("mary@mailhost.example"));
	}

	@Test
	public void mailWithoutToAsksTheServerForItsDescription() throws Exception {
		Store store = Harness.server().store();
		Store.User mary = store.user("mary@mailhost.example");
		String id = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Bcc only", "f");
		// An empty To forces the screen to ask the server for the description.
		mary.mail(id).to = "";
		try {
			MailDetail detail = open("mary", id);
			// The CC is set only after the mail has opened, so it can reach the screen only
			// through that later request.
			mary.mail(id).cc = "Ann <ann@elsewhere.example>";
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View page = page(detail, id);
			page.findViewById(R.id.btnMore).performClick();
			Harness.waitFor(() -> Harness.screenText(page).contains("ann@elsewhere.example"));
		} finally {
			store.remove(mary, id);
		}
	}

	@Test
	public void replyReplyAllAndForwardOpenComposeMail() throws Exception {
		MailDetail detail = open("john", "j101");
		View page = page(detail, "j101");
		page.findViewById(R.id.ivReply).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals(ComposeMail.class.getName(), reply.getComponent().getClassName());
		assertEquals(detail.getString(R.string.compose_reply), reply.getStringExtra("composeType"));
		// Reply marks its source as "maildescription" and carries the mail as a MessageDao
		// together with a link to its body.
		assertEquals("maildescription", reply.getStringExtra("from"));
		MessageDao message = (MessageDao) reply.getSerializableExtra("message");
		assertEquals("j101", message.messageId);
		assertEquals("mary@mailhost.example", message.fromEmail);
		assertEquals("Photos from the weekend", message.subject);
		assertTrue(reply.getStringExtra("messageLink").contains("/Mail/j101/Body"));

		page.findViewById(R.id.ivMenu).performClick();
		// The menu opens as a popup window, and lastWindow gives the one shown last.
		Harness.lastWindow().findViewById(R.id.llReplyAll).performClick();
		assertEquals(detail.getString(R.string.compose_reply_all), shadowOf(detail).getNextStartedActivity().getStringExtra("composeType"));

		page.findViewById(R.id.ivMenu).performClick();
		Harness.lastWindow().findViewById(R.id.llForword).performClick();
		Intent forward = shadowOf(detail).getNextStartedActivity();
		assertEquals(detail.getString(R.string.compose_forward), forward.getStringExtra("composeType"));
		ArrayList<?> attachments = (ArrayList<?>) forward.getSerializableExtra("Attachments");
		// Forward also passes the mail's attachments, whose first is sunset.png.
		assertEquals("sunset.png", ((AttachmentDao) attachments.get(0)).title);
	}

	/** Taps the cell showing label in the option dialog showing last (star, move, block). */
	static void choose(String label) {
		// The option cells sit in llVehicule; the scan matches trimmed cell text and has no bound,
		// so the label has to be on screen.
		ViewGroup cells = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llVehicule);
		int i = 0;
		while (!Harness.screenText(cells.getChildAt(i)).trim().equals(label)) {
			i++;
		}
		cells.getChildAt(i).performClick();
		// Gives the action a second of main-looper time to post its request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void starUnreadMoveDeleteAndBlockButtons() throws Exception {
		Store store = Harness.server().store();
		Store.User mary = store.user("mary@mailhost.example");
		String starred = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Star me", "a");
		String moved = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Move me", "b");
		String deleted = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Delete me", "c");
		String confirmed = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Confirm me", "e");
		String blocked = store.receive(mary.login, "Spam", "spam@junk.example", "Block me", "d");
		String offline = store.receive(mary.login, "Bob", "bob@elsewhere.example", "Offline me", "f");
		try {
			Activity inbox = inbox("mary");
			// offline, Delete queues the move of the mail shown, here after a swipe from the one
			// opened, and the inbox drops that mail's row alone
			ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
			// The row count is taken before the delete, so the drop of exactly one row can be
			// checked.
			int rows = list.getAdapter().getCount();
			MailDetail detail = open(inbox, blocked);
			InboxTest.network(false);
			ViewPager pager = (ViewPager) detail.findViewById(R.id.vpMailDetail);
			// One page back from the opened mail is "Offline me", as the title check below
			// confirms, so Delete acts on the shown mail, not the opened one.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			Harness.idle();
			assertEquals("Offline me", ((TextView) detail.findViewById(R.id.tvMailTitle)).getText().toString());
			detail.findViewById(R.id.btnDelete).performClick();
			Harness.waitFor(detail::isFinishing);
			// Hands the detail's result intent to the inbox by hand, as the finishing activity
			// would.
			shadowOf(inbox).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
			assertEquals(rows - 1, list.getAdapter().getCount());
			List<String> ids = new ArrayList<String>();
			// After the delete there are rows - 1 rows, so the mail rows run from 1 to rows - 3.
			for (int row = 1; row < rows - 2; row++) {
				ids.add(mailAt(list, row).id);
			}
			assertTrue(ids.toString(), !ids.contains(offline) && ids.contains(blocked) && ids.contains(confirmed));
			InboxTest.network(true);
			// Once the network returns, the queued move reaches the server.
			Harness.waitFor(() -> mary.folderOf(offline).name.equals(Store.DELETED));

			detail = open(inbox, starred);
			page(detail, starred).findViewById(R.id.ivStar).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			choose("Red star");
			// Choosing "Red star" both flags and reads the mail, with the colour stored as "Red".
			Harness.waitFor(() -> mary.mail(starred).flagged && mary.mail(starred).read);
			assertEquals("Red", mary.mail(starred).flagColor);
			detail.findViewById(R.id.btnUnRead).performClick();
			Harness.waitFor(() -> !mary.mail(starred).read);
			// Marking a mail unread also closes the detail screen.
			assertTrue(detail.isFinishing());

			detail = open(inbox, moved);
			detail.findViewById(R.id.btnLabel).performClick();
			choose("Family");
			Harness.waitFor(() -> mary.folderOf(moved).name.equals("Family"));

			detail = open(inbox, deleted);
			detail.findViewById(R.id.btnDelete).performClick();
			Harness.waitFor(() -> mary.folderOf(deleted).name.equals(Store.DELETED));

			// with "confirm deleting" set, the dialog's Yes deletes
			detail = open(inbox, confirmed);
			// With this preference on, Delete asks first and deletes only on Yes.
			detail.getSharedPreferences(Constants.APP_PREFRENCE, 0).edit().putBoolean("con_deleting", true).commit();
			detail.findViewById(R.id.btnDelete).performClick();
			Harness.idle();
			Button yes = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(detail.getString(R.string.yes), yes.getText().toString());
			yes.performClick();
			Harness.waitFor(() -> mary.folderOf(confirmed).name.equals(Store.DELETED));

			detail = open(inbox, blocked);
			detail.findViewById(R.id.btnDeleteBlock).performClick();
			// The block-and-delete option both moves the mail to deleted and adds the sender to
			// the user's block list.
			choose(detail.getString(R.string.block_delete));
			Harness.waitFor(() -> mary.folderOf(blocked).name.equals(Store.DELETED));
			assertTrue(mary.blocked.contains("spam@junk.example"));
		} finally {
			// Every added mail and the block entry are removed even on failure, so other tests see
			// the seeded store.
			for (String id : new String[] { starred, moved, deleted, confirmed, blocked, offline }) {
				store.remove(mary, id);
			}
			mary.blocked.remove("spam@junk.example");
		}
	}

	/** Taps the link href of the mail body page shows (resolved against the page's base, as the WebView does). */
	static void tapLink(View page, String href) {
		WebView web = (WebView) page.findViewById(R.id.wvView);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("href=\"" + href + "\"") || html.contains("href =\"" + href + "\""));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mail.example/" + href);
	}

	@Test
	public void downloadLinkSavesTheAttachmentAndOpensIt() throws Exception {
		MailDetail detail = open("john", "j102");
		tapLink(page(detail, "j102"), "download-0");
		Harness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The started intent carries the view intent in EXTRA_INTENT, and that inner intent points
		// at the saved file.
		Intent view = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		File file = new File(view.getData().getPath());
		// A single download goes to a folder named after the mail id, so j102's notes.txt lands in
		// "j102/notes.txt".
		assertEquals(new File(FileManager.getExternalDownloadFolder(detail), "j102/notes.txt"), file);
		byte[] served = Harness.server().store().user("john@mailhost.example").mail("j102").attachments.get(0).data;
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// the menu's Download all saves every attachment to the download folder
		page(detail, "j102").findViewById(R.id.ivMenu).performClick();
		Harness.lastWindow().findViewById(R.id.llDownloadAll).performClick();
		// Download all writes to the download folder itself, without the mail-id folder, and the
		// wait ends when the file reaches the served length.
		File all = new File(FileManager.getExternalDownloadFolder(detail), "notes.txt");
		Harness.waitFor(() -> all.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(all.toPath()));
	}

	@Test
	public void previewShowsAndSavesImagesAndVideoPlays() throws Exception {
		Store store = Harness.server().store();
		Store.User mary = store.user("mary@mailhost.example");
		String id = store.receive(mary.login, "Alice", "alice@elsewhere.example", "Two logos", "Here they are.");
		// The two images differ in shape, 40x30 and 30x40, so the width shown tells which one the
		// preview loaded.
		mary.mail(id).attachments.add(new Store.Attachment("a.png", "image/png", Store.png(40, 30)));
		mary.mail(id).attachments.add(new Store.Attachment("b.png", "image/png", Store.png(30, 40)));
		mary.mail(id).attachments.add(new Store.Attachment("clip.mp4", "video/mp4", new byte[] { 1, 2, 3 }));
		try {
			MailDetail detail = open("mary", id);
			// a video link plays the video from its download URL
			tapLink(page(detail, id), "videopreview-0");
			Intent video = shadowOf(detail).getNextStartedActivity();
			assertEquals("video/mp4", video.getType());
			// The server numbers attachments from 1, so the clip, added third, downloads from
			// "Attachments/3".
			assertTrue(video.getDataString(), video.getDataString().contains("/Mail/" + id + "/Attachments/3/Download"));
			// "preview-1" is the second image, b.png, so the preview pager opens at item 1.
			tapLink(page(detail, id), "preview-1");
			PreviewActivity preview = (PreviewActivity) Harness.next(detail);
			ViewPager pager = (ViewPager) preview.findViewById(R.id.vpImage);
			assertEquals(1, pager.getCurrentItem());
			assertEquals("b.png", ((TextView) preview.findViewById(R.id.tvtitle)).getText().toString());
			ArrayList<?> images = (ArrayList<?>) preview.getIntent().getSerializableExtra("attachment");
			ImageView image = (ImageView) pager.findViewWithTag(((AttachmentDao) images.get(1)).content);
			Harness.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
			// Width 30 belongs to b.png (30x40), which proves the bitmap is the chosen image and
			// not a.png.
			assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

			// Save writes the shown image, Save all the others, to the download folder
			preview.findViewById(R.id.btnoptions).performClick();
			Harness.lastWindow().findViewById(R.id.llsave).performClick();
			File folder = FileManager.getExternalDownloadFolder(preview);
			// Local paths are stored under the mail id plus the 1-based attachment number, so
			// b.png is "-2" and a.png is "-1".
			Harness.waitFor(() -> new File(folder, "b.png").exists() && new AttachmentDA().getLocalPath(id + "-2") != null);
			pager.setCurrentItem(0);
			assertEquals("a.png", ((TextView) preview.findViewById(R.id.tvtitle)).getText().toString());
			preview.findViewById(R.id.btnoptions).performClick();
			Harness.lastWindow().findViewById(R.id.llsaveall).performClick();
			// Two toasts, one for Save and one for Save all, mean both saves have finished.
			Harness.waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals(preview.getString(R.string.att_downloaded), ShadowToast.getTextOfLatestToast());
			assertArrayEquals(mary.mail(id).attachments.get(0).data, Files.readAllBytes(new File(folder, "a.png").toPath()));
			assertEquals(new File(folder, "a.png").getPath(), new AttachmentDA().getLocalPath(id + "-1"));
			// Save all does not write b.png again under a second name.
			assertFalse(new File(folder, "b_2.png").exists());
		} finally {
			store.remove(mary, id);
		}
	}

	@Test
	public void attachmentTheServerNoLongerHas() throws Exception {
		Store store = Harness.server().store();
		Store.User mary = store.user("mary@mailhost.example");
		String id = store.receive(mary.login, "Alice", "alice@elsewhere.example", "Old file", "See the file.");
		mary.mail(id).attachments.add(new Store.Attachment("gone.txt", "text/plain", "gone".getBytes()));
		try {
			MailDetail detail = open("mary", id);
			// The attachments are cleared only after the page is built, so the link still exists
			// but the server no longer has the file.
			mary.mail(id).attachments.clear();
			tapLink(page(detail, id), "download-0");
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			// the server's APIError ends the download: the progress closes, nothing is saved or opened
			Harness.waitFor(() -> !progress.isShowing());
			assertEquals(null, shadowOf(detail).getNextStartedActivity());
			assertFalse(new File(FileManager.getExternalDownloadFolder(detail), id + "/gone.txt").exists());
		} finally {
			store.remove(mary, id);
		}
	}
}
