package com.gardania.mail2world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardania.infinitum.R;
import com.gardania.mail2world.webservices.ServiceUrls;

/**
 * Shows the sign-up page (extra "link" = "register") or the forgotten-password page ("link" =
 * "forgot") in a WebView. Any other value closes the screen.
 */
public class ApplicationBrowzer extends Activity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web);

		String link = getIntent().getStringExtra("link");
		String url;
		if ("register".equalsIgnoreCase(link)) {
			url = ServiceUrls.getRegisterUrl();
		} else if ("forgot".equalsIgnoreCase(link)) {
			url = ServiceUrls.getForgotPasswordUrl();
		} else {
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen, not in an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	/**
	 * Back goes back through the pages first, then closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
