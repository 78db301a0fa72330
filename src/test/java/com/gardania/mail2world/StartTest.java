/*
 * Launches the app's entry screen under Robolectric and checks that the sign-in screen appears
 * with its user-name and password fields and its domain list.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardania.infinitum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensSignInWithItsFields() throws Exception {
		Activity screen = Harness.launch();
		assertEquals(LoginActivity.class, screen.getClass());
		assertNotNull((EditText) screen.findViewById(R.id.etUserName));
		assertNotNull((EditText) screen.findViewById(R.id.tvPassword));
		Spinner domains = (Spinner) screen.findViewById(R.id.spDomainNames);
		// The spinner's initial selection must be the select_domain_name prompt text rather than
		// any domain.
		assertEquals(screen.getString(R.string.select_domain_name), domains.getSelectedItem());
	}
}
