package com.gardania.mail2world.webservices;

import android.content.Context;

/**
 * Builds folder requests. Each method sets webListener before startDownload, so only the most
 * recent listener on an instance is kept.
 */
public class FolderWA extends BaseWA {

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public FolderWA(Context context) {

		super(context);
	}

	/**
	 * To download all folders from curret user
	 * 
	 * @param listener
	 * @param urlDO
	 */
	public void requestGetAllFolders(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		// Listing folders sends an empty request body.
		startDownload(WSMethods.FOLDER, urlDO, "");
	}

	/**
	 * To create a custom user defined folder in respective account
	 * 
	 * @param listener
	 * @param urlDO
	 */

	public void createFolder(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		// paramOne is not passed into this body.
		startDownload(WSMethods.CREATE_FOLDER, urlDO,
                BuildXmlRequests.getFolderXml(urlDO.paramTwo,
						urlDO.paramThree, urlDO.paramFour));
	}

	/**
	 * To delete a custom user defined folder from respective account
	 * 
	 * @param listener
	 * @param urlDO
	 */

	public void deleteFolder(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		startDownload(
				WSMethods.DELETE_FOLDER,
				urlDO,
                BuildXmlRequests.getDeleteFolderXml(urlDO.paramTwo,
						urlDO.paramThree, urlDO.paramFour, urlDO.paramFive));
	}

	/**
	 * To move a selected message to folder
	 * 
	 * @param listener
	 * @param urlDO
	 */

	public void moveToFolder(WebAccessListener listener, WSUrlDO urlDO) {

		this.webListener = listener;
		// paramThree is passed before paramTwo here, unlike the other folder builders; keep this
		// order in step with getMoveFolderXml.
		startDownload(WSMethods.MOVE_TO_FOLDER, urlDO,
                BuildXmlRequests.getMoveFolderXml(urlDO.paramThree, urlDO.paramTwo,
						urlDO.paramFour));
	}

	/**
	 * To send an offline delete request with the given request XML
	 * 
	 * @param listener
	 * @param urlDO
	 * @param requestXML
	 */

	public void deleteOffline(WebAccessListener listener, WSUrlDO urlDO,
			String requestXML) {

		this.webListener = listener;

		// The body is sent exactly as the caller built it.
		startDownload(WSMethods.DELETE_OFFLINE, urlDO, requestXML);

	}

}
