/*
 * Checks the stored session with the server and, if that check fails, logs in again with the
 * stored credentials to get a fresh token. checkValidSession sends the saved login name and token
 * and registers this object as its own listener. A VALIDATION failure leads to getNewToken, which
 * splits the login name at "@" and passes the name, domain and saved password to LoginWA, again
 * with this object as listener. A TOKKEN response body is read in full as UTF-8 text and kept both
 * in Constants.TOKEN and in preferences.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;
import android.util.Log;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SessionWA extends BaseWA implements WebAccessListener {

	SessionWA(Context context) {
		super(context);
	}

	public void checkValidSession() {
		WSUrlDO objUrlDO = new WSUrlDO();
		objUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		objUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		objUrlDO.page = context.getClass().getSimpleName();
		objUrlDO.pageDescription = "SessionWA:checkValidSession";
		// Set before startDownload so the reply comes back to dataDownloaded or dataDownloadFailed
		// in this class.
		webListener = this;
		startDownload(WSMethods.VALIDATION, objUrlDO, "");
	}

	@Override
	public void dataDownloaded(WebResponse objWebResp) {
		switch (objWebResp.getWSMethod()) {
		case TOKKEN:
			String strResponse;
			try {
				// The data is cast to InputStream, so a TOKKEN response must carry a stream.
				strResponse = extract((InputStream) objWebResp.getData());
				Constants.TOKEN = strResponse;
				Mail2WorldPrefrences.storeToken(context, Constants.TOKEN);
			} catch (IOException e) {
				Tools.errorReport(e, Constants.SERVER_EXCEPTION, "SessionWA", "dataDownloaded");
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void dataDownloadFailed(WebError objErrorDO) {
		switch (objErrorDO.getWSMethod()) {
		case TOKKEN:
			Log.i("SessionWA TOKKEN Error", objErrorDO.getErrorData().toString());
			break;
		case VALIDATION:
			// Any validation failure is handled by logging in again, not by reporting it.
			getNewToken();
			break;

		}
	}

	/**
	 * Called when we get any error in requesting for session validation
	 */
	private void getNewToken() {
		// For "ann@host" this gives ["ann", "host"]. A login name with no "@" gives a one-element
		// array, and arrUserData[1] then throws.
		String[] arrUserData = getNameAndDomain(Mail2WorldPrefrences.getLoginName(context));
		LoginWA objLoginWA = new LoginWA(context);
		WSUrlDO objUrlDO = new WSUrlDO();
		objUrlDO.paramOne = arrUserData[0];
		objUrlDO.paramTwo = arrUserData[1];
		objUrlDO.paramThree = Mail2WorldPrefrences.getPassword(context);
		objUrlDO.page = context.getClass().getSimpleName();
		objUrlDO.pageDescription = "SessionWA:getNewToken";
		objLoginWA.requestLogin(this, objUrlDO);

	}

	// Extract user name domain from email
	private String[] getNameAndDomain(String emailID) {
		String[] arr = emailID.split("@");
		return arr;
	}

	private String extract(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while (true) {
			// Copies the stream in chunks of up to 1024 bytes until read returns -1.
			len = is.read(buffer, 0, buffer.length);
			if (len == -1) {
				break;
			}
			os.write(buffer, 0, len);
		}
		os.flush();

		// Decoding runs only after all bytes are collected, so a multibyte character split across
		// two chunks still decodes correctly.
		return new String(os.toByteArray(), "UTF-8");
	}

}
