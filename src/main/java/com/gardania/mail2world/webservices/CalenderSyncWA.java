/*
 * Sends calendar sync requests to the server. Each method stores the caller's listener in the
 * inherited webListener field, then starts a download with a method constant, the URL object and
 * an XML body. Because the listener field is shared, each call on an instance replaces the
 * listener of any earlier call.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.ContactStatusDao;

import java.util.Vector;

public class CalenderSyncWA extends BaseWA
{
	public CalenderSyncWA(Context context)
	{
		super(context);
	}

	public void requestForTimeStamp(WebAccessListener webAccessListener, WSUrlDO wsUrlDO)
	{
		webListener = webAccessListener;
		startDownload(WSMethods.CONTACT_TIME_STAMP, wsUrlDO, "<getServiceInfoReq />");
	}

	public void requestForStatus(WebAccessListener webAccessListener, WSUrlDO wsUrlDO)
	{
		webListener = webAccessListener;
		startDownload(WSMethods.CALENDER_STATUS, wsUrlDO, BuildXmlRequests.getContactStatus(wsUrlDO.paramOne,
				wsUrlDO.paramTwo, wsUrlDO.paramThree, wsUrlDO.paramFour));
	}

	public void requestEventInfo(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, Vector<ContactStatusDao> vecStatus)
	{
		webListener = webAccessListener;
		// Only paramOne and paramTwo are read here; the status vector is also built into the
		// request body.
		startDownload(WSMethods.CALENDER_INFO, wsUrlDO, BuildXmlRequests.getContactInfoReq(wsUrlDO.paramOne, wsUrlDO.paramTwo,
				vecStatus));
	}

	public void requestStoreServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO,
			Vector<ApplyModificationsDao> vec)
	{
		webListener = webAccessListener;
		// This builder takes the modifications vector first and paramOne and paramTwo after it,
		// unlike the other request builders.
		startDownload(WSMethods.CALENDER_STORE_SERVER, wsUrlDO, BuildXmlRequests.getContactXML(vec, wsUrlDO.paramOne,
				wsUrlDO.paramTwo));
	}
}
