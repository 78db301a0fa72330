package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MessageDao;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MailDetailTest {

	/** Signs in, waits until the inbox has cached its mails, taps the row of mailId; returns MailDetail. */
	static MailDetail open(String user, String mailId) throws Exception {
		Activity inbox = Harness.signIn(user, user + "pass");
		ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
		Harness.waitFor(() -> list.getAdapter().getCount() > 2);
		int row = 1;
		while (!mailId.equals(((MailEntryDao) ((android.view.ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(1).getTag()).id)) {
			row++;
		}
		int last = list.getAdapter().getCount() - 2;
		String lastId = ((MailEntryDao) ((android.view.ViewGroup) list.getAdapter().getView(last, null, list)).getChildAt(1).getTag()).id;
		Harness.waitFor(() -> FileManager.getMailBodyHtmlPath(inbox, lastId).exists());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		MailDetail detail = (MailDetail) Harness.next(inbox);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpMailDetail);
		Harness.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		return detail;
	}

	/** The page of the pager that shows mailId. */
	static View page(MailDetail detail, String mailId) {
		return detail.findViewById(R.id.vpMailDetail).findViewWithTag(mailId);
	}

	@Test
	public void tappedMailShowsItsBodyAndIsMarkedRead() throws Exception {
		Store.Mail j101 = Harness.server().store().user("john@mailhost.example").mail("j101");
		j101.read = false;
		MailDetail detail = open("john", "j101");
		Harness.waitFor(() -> j101.read);
		View page = page(detail, "j101");
		assertEquals("Photos from the weekend", ((TextView) detail.findViewById(R.id.tvMailTitle)).getText().toString());
		String html = shadowOf((WebView) page.findViewById(R.id.wvView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Saturday's walk") && html.contains("preview-0"));
		// a swipe shows the next mail, with the To and CC its MAIL_DESCRIPTION gave
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpMailDetail);
		pager.setCurrentItem(1);
		Harness.idle();
		assertEquals("Meeting notes & next steps", ((TextView) detail.findViewById(R.id.tvMailTitle)).getText().toString());
		page = page(detail, "j102");
		page.findViewById(R.id.btnMore).performClick();
		String more = Harness.screenText(page);
		assertTrue(more, more.contains("john@mailhost.example") && more.contains("mary@mailhost.example"));
	}

	@Test
	public void replyReplyAllAndForwardOpenComposeMail() throws Exception {
		MailDetail detail = open("john", "j101");
		View page = page(detail, "j101");
		page.findViewById(R.id.ivReply).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals(ComposeMail.class.getName(), reply.getComponent().getClassName());
		assertEquals(detail.getString(R.string.compose_reply), reply.getStringExtra("composeType"));
		assertEquals("maildescription", reply.getStringExtra("from"));
		MessageDao message = (MessageDao) reply.getSerializableExtra("message");
		assertEquals("j101", message.messageId);
		assertEquals("mary@mailhost.example", message.fromEmail);
		assertEquals("Photos from the weekend", message.subject);
		assertTrue(reply.getStringExtra("messageLink").contains("/Mail/j101/Body"));

		page.findViewById(R.id.ivMenu).performClick();
		Harness.lastWindow().findViewById(R.id.llReplyAll).performClick();
		assertEquals(detail.getString(R.string.compose_reply_all), shadowOf(detail).getNextStartedActivity().getStringExtra("composeType"));

		page.findViewById(R.id.ivMenu).performClick();
		Harness.lastWindow().findViewById(R.id.llForword).performClick();
		Intent forward = shadowOf(detail).getNextStartedActivity();
		assertEquals(detail.getString(R.string.compose_forward), forward.getStringExtra("composeType"));
		ArrayList<?> attachments = (ArrayList<?>) forward.getSerializableExtra("Attachments");
		assertEquals("sunset.png", ((AttachmentDao) attachments.get(0)).title);
	}
}
