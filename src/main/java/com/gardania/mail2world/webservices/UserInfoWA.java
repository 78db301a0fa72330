/*
 * Requests the member ID for the logged-in user. It sends the stored login name and token as the
 * first two parameters and reports the reply to the given listener under USER_INFOMATION.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.common.Mail2WorldPrefrences;

public class UserInfoWA extends BaseWA {

	public UserInfoWA(Context context) {
		super(context);
	}

	/**
	 * Request for the member ID.
	 * 
	 * @param webAccessListener
	 */
	public void requestUserMemberId(WebAccessListener webAccessListener) {
		webListener = webAccessListener;
		WSUrlDO objUrlDO = new WSUrlDO();
		objUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
		objUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		objUrlDO.page = context.getClass().getSimpleName();
		objUrlDO.pageDescription = "UserInfoWA:requestUserMemberId";
		startDownload(WSMethods.USER_INFOMATION, objUrlDO, "");
	}

}
