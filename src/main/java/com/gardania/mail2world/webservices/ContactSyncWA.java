package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.ContactStatusDao;

import java.util.Vector;

/**
 * Builds contact sync requests and hands them to startDownload. Each call first stores its
 * listener in the shared webListener field, so a second request on the same instance replaces the
 * listener of the first.
 */
public class ContactSyncWA extends BaseWA {

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ContactSyncWA(Context context) {
		super(context);
	}

	/**
	 * Request for checking whether contacts are modified or not
	 * 
	 * @param listener
	 * @param urlDO
	 */
	public void requestForTimeStamp(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		// The body is a fixed element with no parameters.
		startDownload(WSMethods.CONTACT_TIME_STAMP, urlDO,
				"<getServiceInfoReq />");
	}

	/**
	 * Request for getting all past days Ids, all new IDs and all modified Ids
	 * and state of all contacts
	 * 
	 * @param listener
	 * @param urlDO
	 */
	public void requestForStatus(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		// All four url parameters go into the status request body in this order.
		startDownload(WSMethods.CONTACTS_STATUS, urlDO,
                BuildXmlRequests.getContactStatus(
                        urlDO.paramOne,
						urlDO.paramTwo, urlDO.paramThree, urlDO.paramFour));
	}

	/**
	 * Request for getting information of all contacts for the given IDs
	 * 
	 * @param listener
	 * @param urlDO
	 * @param vecStatus
	 */
	public void requestContactInfo(WebAccessListener listener, WSUrlDO urlDO,
			Vector<ContactStatusDao> vecStatus) {

		this.webListener = listener;
		// vecStatus supplies the IDs whose details are requested.
		startDownload(WSMethods.CONTACTS_INFO, urlDO,
                BuildXmlRequests.getContactInfoReq(urlDO.paramOne,
						urlDO.paramTwo, vecStatus));
	}

	/**
	 * Request to store contacts in server which are modified in Local device
	 * from last sync
	 * 
	 * @param listener
	 * @param urlDO
	 * @param vec
	 */
	public void requestStoreServer(WebAccessListener listener, WSUrlDO urlDO,
			Vector<ApplyModificationsDao> vec) {

		this.webListener = listener;
		startDownload(
				WSMethods.CONTACT_STORE_SERVER,
				urlDO,
                BuildXmlRequests.getContactXML(vec, urlDO.paramOne,
						urlDO.paramTwo));
	}
}
