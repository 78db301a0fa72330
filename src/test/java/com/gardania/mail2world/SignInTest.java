package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.gardania.infinitum.InboxMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void rightPasswordOpensInbox() throws Exception {
		Activity screen = Harness.signIn("john", "johnpass");
		assertEquals(InboxMail.class, screen.getClass());
	}
}
