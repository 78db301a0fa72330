package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

import com.gardania.infinitum.R;
import com.gardania.mail2world.controls.ContactsCompletionView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ComposeMailTest {

	private static List<Store.Mail> mails(String user, String folder) {
		return Harness.server().store().mails(user + "@mailhost.example", folder);
	}

	private static Store.Mail find(String user, String folder, String subject) {
		for (Store.Mail m : mails(user, folder)) {
			if (m.subject.equals(subject)) {
				return m;
			}
		}
		return null;
	}

	private static ComposeMail compose(Activity inbox) throws Exception {
		inbox.findViewById(R.id.btnComposeMail).performClick();
		return (ComposeMail) Harness.next(inbox);
	}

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
		Harness.waitFor(() -> to.getAdapter().getCount() == 1);
		to.showDropDown();
		to.onCommitCompletion(new CompletionInfo(0, 0, null));
		String subject = "Hello " + System.nanoTime();
		type(compose, R.id.etSubject, subject);
		type(compose, R.id.etcomposeMail, "See the notes.");
		File file = File.createTempFile("notes", ".txt");
		Files.write(file.toPath(), "the notes".getBytes());
		compose.findViewById(R.id.llAtach).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		compose.findViewById(R.id.ivSendTop).performClick();
		Harness.runServices(OperationService.class);
		Harness.waitFor(() -> find("mary", "Inbox", subject) != null);
		Store.Mail mail = find("mary", "Inbox", subject);
		assertEquals("mary@mailhost.example", mail.to);
		assertTrue(mail.bodyText.startsWith("See the notes."));
		assertEquals(file.getName(), mail.attachments.get(0).fileName);
		assertEquals("the notes", new String(mail.attachments.get(0).data));
		assertTrue(compose.isFinishing());
	}
}
