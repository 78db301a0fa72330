/*
 * Drives the ComposeMail screen end to end: sign in, open compose, fill recipients, subject, body
 * and attachments, send, then look the mail up in the stub server's mailboxes. find locates a mail
 * by exact subject in a user's folder, compose opens the screen from the inbox's button, and type
 * replaces a field's text. Sending hands work to OperationService, which Harness.runServices runs.
 * The tests then poll with waitFor until the server shows the result. Most subjects carry
 * nanoTime, so mail left by earlier tests on the shared server cannot match.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.controls.ContactsCompletionView;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.dao.MessageDao;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/**
 * All tests run against one shared server, so each identifies its own mail by a unique subject or,
 * for fixed subjects, by a start time rather than assuming empty folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailTest {

	private static List<Store.Mail> mails(String user, String folder) {
		// A login name maps to its server mailbox by appending "@mailhost.example".
		return Harness.server().store().mails(user + "@mailhost.example", folder);
	}

	/**
	 * Returns the first mail whose subject matches exactly, or null. Callers use it inside waitFor
	 * polls.
	 */
	private static Store.Mail find(String user, String folder, String subject) {
		for (Store.Mail m : mails(user, folder)) {
			if (m.subject.equals(subject)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Clicks the inbox's compose button and takes the activity that click started.
	 */
	private static ComposeMail compose(Activity inbox) throws Exception {
		inbox.findViewById(R.id.btnComposeMail).performClick();
		return (ComposeMail) Harness.next(inbox);
	}

	/**
	 * setText replaces whatever the field held.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newMailWithAttachmentReachesMarysInbox() throws Exception {
		Activity inbox = Harness.signIn("john", "johnpass");
		ComposeMail compose = compose(inbox);
		ContactsCompletionView to = (ContactsCompletionView) compose.findViewById(R.id.etTo);
		// typed, then picked from the address book the server's feeds gave at sign-in
		to.requestFocus();
		to.setText("Mary");
		to.setSelection(4);
		to.refreshAutoCompleteResults();
		// Waits for exactly one suggestion before committing position 0, so the pick cannot land
		// on another contact.
		Harness.waitFor(() -> to.getAdapter().getCount() == 1);
		to.showDropDown();
		to.onCommitCompletion(new CompletionInfo(0, 0, null));
		type(compose, R.id.etCc, "paul@mailhost.example");
		String subject = "Hello " + System.nanoTime();
		type(compose, R.id.etSubject, subject);
		((EditText) compose.findViewById(R.id.etcomposeMail)).getText().insert(0, "See the notes.");
		// A real temporary file, because the app reads the attachment's bytes from the returned
		// file URI.
		File file = File.createTempFile("notes", ".txt");
		Files.write(file.toPath(), "the notes".getBytes());
		compose.findViewById(R.id.llAtach).performClick();
		// Item 2 of the attach dialog is answered below with a file URI, and item 0 later with a
		// media store row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The started intent is passed back to receiveResult, so the result reaches the request
		// that asked for it.
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// the gallery hands back the picture's media store row
		File picture = File.createTempFile("photo", ".png");
		// A few bytes are written so the picture's content can be compared byte for byte after
		// delivery.
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, -1 });
		ContentValues row = new ContentValues();
		// The row's _data column points at the file, so the content URI returned by insert leads
		// back to the picture's path.
		row.put("_data", picture.getPath());
		Uri picked = compose.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		compose.findViewById(R.id.llAtach).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		compose.findViewById(R.id.ivSendTop).performClick();
		Harness.runServices(OperationService.class);
		Harness.waitFor(() -> find("mary", "Inbox", subject) != null);
		Store.Mail mail = find("mary", "Inbox", subject);
		// To holds only the address, which shows the completion turned the typed name into the
		// contact's address.
		assertEquals("mary@mailhost.example", mail.to);
		assertEquals("See the notes.\n\n" + compose.getString(R.string.sent_my_android), mail.bodyText);
		// The attachments arrive in the order they were added: the file first, then the picture,
		// each with its name and content.
		assertEquals(file.getName(), mail.attachments.get(0).fileName);
		assertEquals("the notes", new String(mail.attachments.get(0).data));
		assertEquals(picture.getName(), mail.attachments.get(1).fileName);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), mail.attachments.get(1).data);
		assertTrue(compose.isFinishing());
		// read in the app by Mary, once John has signed out, the mail names its Cc
		Mail2WorldPrefrences.storeLogout(compose, true);
		// Clears the activities recorded on the compose screen, so those earlier starts do not get
		// in the way of opening the mail detail.
		shadowOf(compose).clearNextStartedActivities();
		MailDetail detail = MailDetailTest.open("mary", mail.id);
		Harness.idle();
		// Waits until the detail screen names the Cc address typed before sending.
		Harness.waitFor(() -> field(detail, R.id.tvCcRecipiets).equals("paul@mailhost.example"));
	}

	/** The intent MailDetail.relyMessage builds for a mail of the inbox, from its description. */
	private static Intent reply(Activity inbox, String type, String id) {
		// Copies into a fresh MessageDao only the fields the reply screen is given, not the whole
		// description.
		MessageDao description = (MessageDao) new MailsBL(inbox).getMailDescription(id);
		MessageDao message = new MessageDao();
		message.messageId = description.messageId;
		message.fromEmail = description.fromEmail;
		message.toEmail = description.toEmail;
		message.cc = description.cc;
		message.subject = description.subject;
		Intent intent = new Intent(inbox, ComposeMail.class).putExtra("from", "maildescription")
				.putExtra("composeType", type).putExtra("message", message);
		if (type.equals(inbox.getString(R.string.compose_forward))) {
			// Only a forward carries the attachments, copied into an ArrayList so the list can go
			// into the intent as an extra.
			intent.putExtra("Attachments", new ArrayList<AttachmentDao>(description.vecAttachmentDao));
		}
		return intent.putExtra("messageLink", "");
	}

	private static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void replyReplyAllAndForwardArePrefilledFromTheMail() throws Exception {
		Activity inbox = Harness.signIn("john", "johnpass");
		String subject = "Meeting notes & next steps";
		// setup runs the activity through its whole start, as a real launch from the mail detail
		// would.
		Activity reply = Robolectric.buildActivity(ComposeMail.class,
				reply(inbox, inbox.getString(R.string.compose_reply), "j102")).setup().get();
		// The quoted original body loads after start, so this waits for it before the other fields
		// are checked.
		Harness.waitFor(() -> field(reply, R.id.etcomposeMail).contains("Notes from today's meeting"));
		assertEquals("alice@elsewhere.example", field(reply, R.id.etTo));
		assertEquals("Re: " + subject, field(reply, R.id.etSubject));
		assertTrue(field(reply, R.id.etcomposeMail).contains(inbox.getString(R.string.quoted_text)));
		Activity replyAll = Robolectric.buildActivity(ComposeMail.class,
				reply(inbox, inbox.getString(R.string.compose_reply_all), "j102")).setup().get();
		// Reply-all keeps the sender in To, puts the other recipient in Cc and makes the Cc field
		// visible.
		assertEquals("alice@elsewhere.example", field(replyAll, R.id.etTo));
		assertEquals("mary@mailhost.example", field(replyAll, R.id.etCc));
		assertEquals(View.VISIBLE, replyAll.findViewById(R.id.etCc).getVisibility());
		Activity forward = Robolectric.buildActivity(ComposeMail.class,
				reply(inbox, inbox.getString(R.string.compose_forward), "j102")).setup().get();
		// A forward leaves To empty for the user to fill.
		assertEquals("", field(forward, R.id.etTo));
		type(forward, R.id.etTo, "mary@mailhost.example");
		// Waits until the forwarded attachment's name shows, so the send below includes it.
		Harness.waitFor(() -> field(forward, R.id.tvAttachedfile).length() > 0);
		// The forwarded subject is fixed, so only a copy received at or after this time counts as
		// this run's delivery.
		long start = Harness.server().store().now();
		forward.findViewById(R.id.ivSendTop).performClick();
		Harness.runServices(OperationService.class);
		String fw = "Fw: " + subject;
		Harness.waitFor(() -> find("mary", "Inbox", fw) != null && find("mary", "Inbox", fw).received >= start);
		// The delivered attachment must match the original mail's first attachment in name and
		// bytes.
		Store.Attachment original = Harness.server().store().mails("john@mailhost.example", "Inbox").stream()
				.filter(m -> m.id.equals("j102")).findFirst().get().attachments.get(0);
		Store.Attachment sent = find("mary", "Inbox", fw).attachments.get(0);
		assertEquals(original.fileName, sent.fileName);
		assertArrayEquals(original.data, sent.data);
	}

	@Test
	public void savedDraftIsEditedAndSentFromDrafts() throws Exception {
		Activity inbox = Harness.signIn("john", "johnpass");
		ComposeMail compose = compose(inbox);
		String subject = "Draft " + System.nanoTime();
		type(compose, R.id.etTo, "mary@mailhost.example");
		type(compose, R.id.etSubject, subject);
		// Saving a draft finishes the screen with isChangeInDraft set, which tells the caller the
		// Drafts list changed.
		compose.findViewById(R.id.llSavedraft).performClick();
		Harness.waitFor(() -> compose.isFinishing());
		assertTrue(shadowOf(compose).getResultIntent().getBooleanExtra("isChangeInDraft", false));
		// Read without waiting: the compose screen finished after saving, and the draft is already
		// on the server at this point.
		Store.Mail draft = find("john", "Drafts", subject);
		// opened from Drafts as InboxMail does, edited and sent
		Activity edit = Robolectric.buildActivity(ComposeMail.class, new Intent(inbox, ComposeMail.class)
				.putExtra("from", "Drafts").putExtra("mailId", draft.id)).setup().get();
		Harness.waitFor(() -> field(edit, R.id.etSubject).equals(subject));
		assertEquals("mary@mailhost.example", field(edit, R.id.etTo));
		type(edit, R.id.etcomposeMail, "Edited.");
		edit.findViewById(R.id.ivSendTop).performClick();
		// Sending a draft also sets isChangeInDraft, because the draft leaves the Drafts folder.
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("isChangeInDraft", false));
		Harness.runServices(OperationService.class);
		// Waits for both effects: delivery to the recipient and removal of the draft from Drafts.
		Harness.waitFor(() -> find("mary", "Inbox", subject) != null && find("john", "Drafts", subject) == null);
		assertEquals("Edited.", find("mary", "Inbox", subject).bodyText);
	}

	@Test
	public void missingOrWrongRecipientOrSubjectIsToldAndSendingAndDiscardAsk() throws Exception {
		ComposeMail compose = compose(Harness.signIn("john", "johnpass"));
		KeyValue confirmSending = new KeyValue();
		confirmSending.dataType = Mail2WorldPrefrences.DATA_TYPE_BOOL;
		confirmSending.key = Mail2WorldPrefrences.CONFIRM_SENDING;
		confirmSending.value = "true";
		// Confirm-sending is switched on, so the last, valid case asks a question instead of
		// sending.
		Mail2WorldPrefrences.setValue(compose, confirmSending);
		String[] expected = { compose.getString(R.string.please_enter_one_recipient),
				compose.getString(R.string.valide_email), compose.getString(R.string.msg_no_subject),
				compose.getString(R.string.send_msg) };
		// Row by row: no recipient, a malformed address, a valid address without a subject, then
		// everything valid. Each send click must show the message at the same index in expected.
		String[] recipients = { "", "mary@@mailhost", "mary@mailhost.example", "mary@mailhost.example" };
		String[] subjects = { "", "", "", "Hi" };
		for (int i = 0; i < expected.length; i++) {
			type(compose, R.id.etTo, recipients[i]);
			type(compose, R.id.etSubject, subjects[i]);
			compose.findViewById(R.id.ivSendTop).performClick();
			// Lets the click's work finish so the dialog is shown before its message is read.
			Harness.idle();
			assertEquals(expected[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// None of the four clicks sent the mail or closed the screen.
		assertFalse(compose.isFinishing());
		compose.findViewById(R.id.llDiscard).performClick();
		Harness.idle();
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(compose.getString(R.string.do_you_discard), shadowOf(discard).getMessage().toString());
		// Confirming the discard closes the screen.
		discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertTrue(compose.isFinishing());
	}

	@Test
	public void mailSentOfflineGoesOutWhenWifiReturns() throws Exception {
		Activity inbox = Harness.signIn("john", "johnpass");
		ConnectivityManager cm = (ConnectivityManager) inbox.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later. A null active network then makes the app
		// see itself offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ComposeMail compose = compose(inbox);
		String subject = "Offline " + System.nanoTime();
		type(compose, R.id.etTo, "mary@mailhost.example");
		type(compose, R.id.etSubject, subject);
		compose.findViewById(R.id.ivSendTop).performClick();
		Harness.runServices(OperationService.class);
		Thread.sleep(500);
		// After half a second offline the mail has not been delivered.
		assertEquals(null, find("mary", "Inbox", subject));
		shadowOf(cm).setActiveNetworkInfo(online);
		// Restores the network and sends the Wi-Fi state change broadcast that makes the app send
		// what it queued.
		inbox.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra(WifiManager.EXTRA_NETWORK_INFO, online));
		Harness.waitFor(() -> {
			// The services are run on each poll, because the resend can queue new service starts
			// after the broadcast.
			Harness.runServices(OperationService.class);
			return find("mary", "Inbox", subject) != null;
		});
	}

	@Test
	public void newAddressIsOfferedAndSavedToTheAddressBook() throws Exception {
		ComposeMail compose = compose(Harness.signIn("john", "johnpass"));
		// nanoTime makes the address new to the address book, so the app offers to save it.
		String address = "friend" + System.nanoTime() + "@elsewhere.example";
		type(compose, R.id.etTo, address);
		type(compose, R.id.etSubject, "Hi");
		compose.findViewById(R.id.ivSendTop).performClick();
		Harness.runServices(OperationService.class);
		// Waits for the dialog whose message names the new address.
		Harness.waitFor(() -> Harness.dialogShown()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(address));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the dialog adds a contact whose card holds the address to the user's server
		// address book.
		Harness.waitFor(() -> Harness.server().store().user("john@mailhost.example").contacts.stream()
				.anyMatch(c -> c.vcard.contains(address)));
	}
}
