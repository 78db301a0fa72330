/*
 * Fetches the user's member id through UserInfoWA and hands the result to a caller's DataListener.
 * getUserMemberId stores the listener and starts the request with this object as callback;
 * dataDownloaded and dataDownloadFailed then wrap the web result as BLData or BLError, ignoring
 * responses for any other method.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.webservices.UserInfoWA;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

public class UserInfoBL extends BaseBL{

	public UserInfoBL(Context context) {
		super(context);
	}
	
	public void getUserMemberId(DataListener dataListener){
		// Set before the request starts, since both callbacks report through this field.
		this.dataListener = dataListener;
		UserInfoWA userInfo=new UserInfoWA(context);
		userInfo.requestUserMemberId(this);
	}

	@Override
	public void dataDownloaded(WebResponse response) {
		if(response.getWSMethod() == WSMethods.USER_INFOMATION){
			BLData data=new BLData(BLMethods.USER_INFOMATION);
			data.data = response.getData();
			// The data is still delivered when the token has expired; the flag lets the listener
			// tell that case apart.
			if(response.getTokenExp())
				data.isTokenExpire=true;
			dataListener.onDataRetreived(data);
		}
	}
	
	@Override
	public void dataDownloadFailed(WebError webError) {
		if(webError.getWSMethod() == WSMethods.USER_INFOMATION){
			BLError blError = new BLError(BLMethods.USER_INFOMATION);
			blError.setData(webError.getErrorData());
			dataListener.onDataRetreivalFailed(blError);
		}
	}
}
