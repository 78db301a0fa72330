package com.gardania.mail2world.webservices;

import android.util.Log;

import com.gardania.mail2world.util.LogUtils;

import java.net.URLEncoder;

/**
 * This is the utility class that will provide the Urls for the various
 * WebService calls that will be made.
 */

public class ServiceUrls {

	/**
	 * The system property "server.url", when set, points every host below at one server.
	 */
	private static final String SERVER_URL = System.getProperty("server.url");

	private static final String MEDIA_SYC_URL = host("http://app.mailhost.example/");
	private static final String MEDIA_SYC_URL_SAVE_CONTACT = host("http://app.mailhost.example/");

	private static final String MAIN_URL = host("http://v250.app.mailhost.example/");

	/**
	 * For staging server url
	 */

	private static final String STAGGING_SERVER_URL = host("http://stage.mailhost.example/");

	private static String host(String givenHost) {
		return SERVER_URL == null ? givenHost : SERVER_URL;
	}

	private static final String SOAP_URL_SEND = "Message";
	private static final String SOAP_URL_SYNC = "XMLLoginReq";
	private static final String SOAP_URL_CAL_KEYS = "XMLStatusForReq";
	private static final String SOAP_URL_CAL_ITEMS = "XMLItemsByIdReq";
	private static final String SYNC_URL = "syncAPI/interaction.aspx";

	/**
	 * Gives the URL string for the given WSMethod and parameters.
	 * 
	 * @param method
	 * @param wsUrlDO
	 * @return the URL, or an empty string for methods without one.
	 */
	public static String getWSUrl(WSMethods method, WSUrlDO wsUrlDO) {
		String url = "";
		switch (method) {
		case TOKKEN:
			url = getLoginUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case VALIDATION:
			url = getValidationUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case MESSAGE_SEND:
			url = getSendMessageUrl(wsUrlDO.paramOne);
			break;

		case MESSAGE_DRAFT:
			url = getDraftMessageUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case GET_MAILS:
			url = getMailsUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree, wsUrlDO.paramFour);
			break;

		case ALL_MAIL_OF_FOLDER:
			url = getAllMailUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case ALL_MAIL:
			url = getAllFolderUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case MAIL_DESCRIPTION:
			url = getMailDescriptionUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case FOLDER:
			url = getFoldersUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case MOVE_TO_FOLDER:
		case DELETE_OFFLINE:
			url = getMoveFolderUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case READ_STATUS:
		case READ_STATUS_OFFLINE:
			url = getReadStatusUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case FLAG_STATUS:
		case FLAG_STATUS_OFFLINE:
			url = getFlagdStatusUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case FORWARD_STATUS:
			url = getForwardStatusUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case REPLY_STATUS:
			url = getReplyStatusUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case BLOCKED:
			url = getBlockSenderUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case CONTACTS_STATUS:
		case CONTACTS_INFO:
			url = getContactsSyncUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case CALENDER_STATUS:
		case CALENDER_INFO:
		case CALENDER_STORE_SERVER:
		case CALENDER_ITEMS:
			url = getCaledersYNCUrl();
			break;

		case CONTACT_TIME_STAMP:
			url = getLoginContactUrl();
			break;

		case CONTACT_STORE_SERVER:
			url = getSaveContactsSyncUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case ATTACHMENT:

			url = getAttachmentUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case ATTACHMENT_DATA:
			url = getAttachmentDataUrl(wsUrlDO.paramThree, wsUrlDO.paramTwo);
			break;

		case USER_INFOMATION:
			url = getUserInformationUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;

		case SEARCH:
			url = getSearch(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree, wsUrlDO.paramFour, wsUrlDO.paramFive);
			break;

		case CREATE_FOLDER:
			url = getCreateFolderUrl(wsUrlDO.paramOne);
			break;

		case DELETE_FOLDER:
			url = getDeleteFolderUrl(wsUrlDO.paramOne, wsUrlDO.paramFour);
			break;

		case SYNC_LOGIN:
			url = getLoginUrl();
			break;

		case CALENDER_KEYS:
			url = getCalederKeysUrl();
			break;
		case SAVE_MEDIA_FILES:
			url = getMediaUrl(wsUrlDO);
			break;
		case GET_ALL_FILES:
			url = getAllFilesMediaUrl(wsUrlDO);
			break;
		case DOWNLOAD_FILE:
			url = getDownloadFilesUrl(wsUrlDO);
			break;
		case DELETE_FILE:
			url = getDeleteFileUrl(wsUrlDO);
			break;
		case GET_ALL_SMS:
			url = getSmsFromFolder(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree, wsUrlDO.paramFive);
			break;
		case GET_SMS_DETAIL:
			url = getSmsDetailUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;
		case GET_ALL_SMS_FOLDER:
			url = getSmsFolderUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case SEND_SMS:
			url = getSmsSyncUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case GCM_REGISTRATION:
			url = getGcmRegisterUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree, wsUrlDO.paramFour);
			break;
		case GCM_UNREGISTRATION:
			url = getGcmUnRegisterUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;
		case STORAGE_SIZE:
			url = getStorageSizeUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case GET_CONTACTS_FROM_SERVER:
			url = getContactsURL(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case GET_CONTACTS_FROM_SERVER1:
			url = getContactsURLFromServer1(wsUrlDO.paramOne, wsUrlDO.paramTwo);
			break;
		case ERROR_REPORTING:
			url = errorRepostingUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree, wsUrlDO.paramFour, wsUrlDO.paramFive,
					wsUrlDO.page, wsUrlDO.pageDescription);
			break;
		case DISCARD_MESSAGE:
			url = getDiscardMailUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;
		case GET_TOP_100_MAIL_ID:
			url = getTop100MailIdUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;

		case GET_TOP_100_MAILS_IDS:
			url = getTop100MailsUrl(wsUrlDO.paramOne, wsUrlDO.paramTwo,
					wsUrlDO.paramThree);
			break;
		default:
			break;
		}
		return url;
	}

	// The download URL is passed in complete by the caller.
	private static String getDownloadFilesUrl(WSUrlDO wsUrlDO) {
		return wsUrlDO.paramFour;
	}

	private static String getAllFilesMediaUrl(WSUrlDO wsUrlDO) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(wsUrlDO.paramThree);
		builder.append("/Files?GUID=");
		builder.append(wsUrlDO.paramTwo);
		return builder.toString();
	}

	public static String getSoapUrl(WSMethods method) {
		String url = "";
		switch (method) {
		case TOKKEN:
			url = SOAP_URL_SEND;
			break;
		case SYNC_LOGIN:
			url = SOAP_URL_SYNC;
			break;

		case CALENDER_KEYS:
			url = SOAP_URL_CAL_KEYS;
			break;

		case CALENDER_ITEMS:
			url = SOAP_URL_CAL_ITEMS;
			break;

		default:
			break;
		}
		return url;
	}

	/**
	 * Gives the URL string that will have to be made for login. The
	 * parameters are not part of the URL.
	 * 
	 * @return
	 */
	private static String getLoginUrl(String userName, String deviceId,
			String os) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/Login");
		return builder.toString();
	}

	private static String getDeleteFileUrl(WSUrlDO wsUrlDO) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append("DELETE/");
		builder.append(wsUrlDO.paramThree);
		builder.append("/Files/");
		builder.append(wsUrlDO.paramTwo);
		builder.append("?GUID=");
		builder.append(wsUrlDO.paramFour);
		return builder.toString();
	}

	private static String getMediaUrl(WSUrlDO wsUrlDO) {

		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append("restapi/");
		builder.append(wsUrlDO.paramThree);
		builder.append("/Files?GUID=");
		builder.append(wsUrlDO.paramTwo);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for token validation.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token received from the previous service.
	 * @return
	 */
	private static String getValidationUrl(String emailId, String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("?Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for Sending the Message.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @return
	 */
	private static String getSendMessageUrl(String emailId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/Outbox");
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for saving a draft.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @return
	 */
	private static String getDraftMessageUrl(String emailId, String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/Drafts");
		builder.append("?GUID=");
		builder.append(token);
		return builder.toString();
	}

	private static String getMailDescriptionUrl(String emailId, String token,
			String msgId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("?att=1&Guid=");
		builder.append(token);
		builder.append("&body=1");
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for getting a page of
	 * mails from a folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @param folder
	 *            - Folder for which messages have to be fetched.
	 * @param pNo
	 *            - Page number.
	 * @return
	 */
	private static String getMailsUrl(String emailId, String token,
			String folder, String pNo) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("Folders/");
		builder.append(folder);
		builder.append("/Messages?");
		builder.append("Guid=");
		builder.append(token);
		builder.append("&pagenumber=");
		builder.append(pNo);
		builder.append("&pagelength=100");
		builder.append("&link=noborder");
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for getting the all mails
	 * from a folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @param folder
	 *            - Folder for which messages have to be fetched.
	 * @return
	 */
	private static String getAllMailUrl(String emailId, String token,
			String folder) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("Folders/");
		builder.append(folder);
		builder.append("/Messages?");
		builder.append("Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for getting the folders.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @return
	 */
	private static String getFoldersUrl(String emailId, String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("Folders?Guid=");
		builder.append(token);

		return builder.toString();
	}

	/**
	 * Gives the URL string that will move a mail to another folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param msgId
	 *            - Message to be moved.
	 * @return
	 */
	private static String getMoveFolderUrl(String emailId, String msgId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("/Folder");
		return builder.toString();
	}

	/**
	 * Gives the URL string that will delete a folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param folderId
	 *            - Folder to be deleted.
	 * @return
	 */
	private static String getDeleteFolderUrl(String emailId, String folderId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append("DELETE/");
		builder.append(emailId);
		builder.append("/Mail");
		builder.append("/Folders/");
		builder.append(folderId);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will change the read status of a mail.
	 * 
	 * @param emailId
	 * @param msgIg
	 * @return
	 */
	private static String getReadStatusUrl(String emailId, String msgIg) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgIg);
		builder.append("/ReadStatus");

		return builder.toString();
	}

	/**
	 * Building the Url for making the flagged status of the message.
	 * 
	 * @param emailId
	 * @param msgId
	 * @param token
	 * @return
	 */
	private static String getFlagdStatusUrl(String emailId, String msgId,
			String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("/FlaggedStatus?Guid=");
		builder.append(token);
		return builder.toString();
	}

	private static String getBlockSenderUrl(String emailId, String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/BlockedSenders?Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Building the Url for making the forward status of the message.
	 * 
	 * @param emailId
	 * @param msgId
	 * @return
	 */
	private static String getForwardStatusUrl(String emailId, String msgId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("/ForwardedStatus");
		return builder.toString();
	}

	/**
	 * Building the Url for making the reply status of the message.
	 * 
	 * @param emailId
	 * @param msgId
	 * @return
	 */
	private static String getReplyStatusUrl(String emailId, String msgId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("/RepliedStatus");
		return builder.toString();
	}

	/**
	 * Building the Url for making the Search string of the message.
	 * 
	 * @param emailId
	 * @param token
	 * @param folder
	 * @param searchType
	 * @param search
	 * @return
	 */
	private static String getSearch(String emailId, String token, String folder,
			String searchType, String search) {
		search = URLEncoder.encode(search);
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/Folders/");
		builder.append(folder);
		builder.append("/Messages?Guid=");
		builder.append(token);
		builder.append("&");
		builder.append(searchType);
		builder.append("=");
		builder.append(search);
		builder.append("&link=noborder");
		return builder.toString();
	}

	private static String getAttachmentUrl(String emailId, String token,
			String msgId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(msgId);
		builder.append("/Attachments?Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will download the Attachment.
	 * 
	 * @return
	 */
	private static String getAttachmentDataUrl(String url, String token) {
		StringBuilder builder = new StringBuilder(url);
		builder.append("?Guid=");
		builder.append(token);
		return builder.toString();
	}

	private static String getUserInformationUrl(String emailId, String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("?Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for creating a folder.
	 * 
	 * @param userName
	 *            - Account of the user.
	 * @return
	 */

	private static String getCreateFolderUrl(String userName) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/Mail/Folders");
		return builder.toString();
	}

	private static String getLoginUrl() {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append(SYNC_URL);
		return builder.toString();
	}

	/**
	 * Gives the URL string of the sync service used for the contact time
	 * stamp.
	 * 
	 * @return
	 */
	private static String getLoginContactUrl() {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append(SYNC_URL);
		return builder.toString();
	}

	private static String getCalederKeysUrl() {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append(SYNC_URL);
		builder.append("?calendar");
		return builder.toString();
	}

	private static String getCaledersYNCUrl() {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append(SYNC_URL);
		builder.append("?calendar");
		return builder.toString();
	}

	/**
	 * Gives the URL string of the contacts sync service. The parameters are
	 * not part of the URL.
	 * 
	 * @return
	 */
	private static String getContactsSyncUrl(String userName, String password) {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append(SYNC_URL);
		builder.append("?Contacts");
		Log.d("xmlparserformat", builder.toString() + "");
		return builder.toString();
	}

	private static String getSaveContactsSyncUrl(String userName,
			String password) {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL_SAVE_CONTACT);
		builder.append(SYNC_URL);
		builder.append("?Contacts");
		Log.d("xmlparserformat", builder.toString() + "");
		return builder.toString();
	}

	/**
	 * 
	 * REST API Code For getting the SMS folders.
	 * 
	 * */

	private static String getSmsFolderUrl(String userName, String guid) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/SMS/Folders?GUID=");
		builder.append(guid);
		return builder.toString();
	}

	/**
	 * 
	 * REST API Code For sending an SMS.
	 * 
	 * */

	private static String getSmsSyncUrl(String userName, String guid) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/SMS?GUID=");
		builder.append(guid);
		return builder.toString();
	}

	/**
	 * 
	 * REST API Code For getting the SMS messages of a folder.
	 * 
	 * */

	private static String getSmsFromFolder(String userName, String guid,
			String folder, String pagenumber) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/SMS/Folders/");
		builder.append(folder);
		builder.append("/Messages");
		builder.append("?&since=");
		builder.append(pagenumber);
		builder.append("&");
		builder.append("GUID=");
		builder.append(guid);
		return builder.toString();
	}

	/**
	 * 
	 * REST API Code For getting the Sms Details on selection of Content.
	 * 
	 * */

	public static String getSmsDetailUrl(String userName, String token,
			String msgid) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/SMS/");
		builder.append(msgid);
		builder.append("?GUID=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * 
	 * Registers the GCM registration id of this device for push
	 * notifications.
	 * 
	 * */

	public static String getGcmRegisterUrl(String emailAddress, String devId,
			String token, String guid) {
		StringBuilder builder = new StringBuilder(MAIN_URL);

		builder.append("sql/ws.asp?function=");
		builder.append("MobilePushNotificationInsert");
		builder.append("&emailaddress=");
		builder.append(emailAddress);
		builder.append("&Deviceid=");
		builder.append(devId);
		builder.append("&devicekey=");
		builder.append(guid);
		builder.append("&devicetype=");
		builder.append("android");
		builder.append("&domaincode=");
		builder.append("mail2world");
		builder.append("&GUID=");
		builder.append(token);
		// The session token is left out of the log.
		LogUtils.errorLog("GCM BUILD REQUEST",
				builder.substring(0, builder.lastIndexOf("&GUID=")));
		return builder.toString();
	}

	/**
	 * 
	 * Removes this device from push notifications.
	 * 
	 * */

	public static String getGcmUnRegisterUrl(String emailAddress, String devId,
			String token) {
		StringBuilder builder = new StringBuilder(MAIN_URL);

		builder.append("sql/ws.asp?function=");
		builder.append("MobilePushNotificationDelete");
		builder.append("&emailaddress=");
		builder.append(emailAddress);
		builder.append("&Deviceid=");
		builder.append(devId);
		builder.append("&devicetype=");
		builder.append("android");
		builder.append("&domaincode=");
		builder.append("mail2world");
		builder.append("&GUID=");
		builder.append(token);
		// The session token is left out of the log.
		LogUtils.errorLog("GCM UNREGISTER BUILD REQUEST",
				builder.substring(0, builder.lastIndexOf("&GUID=")));
		return builder.toString();
	}

	public static String getStorageSizeUrl(String userName, String guid) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/mailboxstorage?");
		builder.append("GUID=");
		builder.append(guid);
		return builder.toString();
	}

	public static String getContactsURL(String userName, String guid) {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/Contacts?");
		builder.append("Guid=");
		builder.append(guid);
		builder.append("&format=");
		builder.append("email");
		return builder.toString();
	}

	public static String getContactsURLFromServer1(String userName, String guid) {
		StringBuilder builder = new StringBuilder(MEDIA_SYC_URL);
		builder.append("restapi/v250/");
		builder.append(userName);
		builder.append("/Contacts?");
		builder.append("Guid=");
		builder.append(guid);
		builder.append("&format=");
		builder.append("email");
		builder.append("&public=1");
		return builder.toString();
	}

	public static String errorRepostingUrl(String userName, String guid,
			String deiveinfo, String error, String errorCategory, String page,
			String pageDescription) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("WSMailbox.asp?Function=");
		builder.append("LogError");
		builder.append("&GUID=");
		builder.append(guid);
		builder.append("&email=");
		builder.append(userName);
		builder.append("&QS=");
		builder.append("");
		builder.append("&Page=");
		builder.append(page);
		builder.append("&Server=");
		builder.append(deiveinfo);
		builder.append("&File=");
		builder.append("");
		builder.append("&Line=");
		builder.append("");
		builder.append("&ErrorDescription=");
		builder.append(error);
		builder.append("&Dump=");
		builder.append("");
		builder.append("&Notes=");
		builder.append("");
		builder.append("&PageDescription=");
		builder.append(pageDescription);
		builder.append("&ErrorCategory=");
		builder.append(errorCategory);
		return builder.toString();
	}

	public static String getAllFolderUrl(String emailId, String token,
			String pageNo) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("?new=1");
		builder.append("&Guid=");
		builder.append(token);
		builder.append("&pagenumber=");
		builder.append(pageNo);
		builder.append("&pagelength=100");
		builder.append("&link=noborder");
		return builder.toString();
	}

	public static String getDiscardMailUrl(String emailId, String token,
			String messageId) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/DELETE/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append(messageId);
		builder.append("?Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for getting only the
	 * message ids of a folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @param folder
	 *            - Folder for which message ids have to be fetched.
	 * @return
	 */
	public static String getTop100MailIdUrl(String emailId, String token,
			String folder) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("Folders/");
		builder.append(folder);
		builder.append("/Messages?");
		builder.append("msgidonly=1&");
		builder.append("Guid=");
		builder.append(token);
		return builder.toString();
	}

	/**
	 * Gives the URL string that will have to be made for getting the mails
	 * from a folder.
	 * 
	 * @param emailId
	 *            - Account of the user.
	 * @param token
	 *            - Token for checking the validity.
	 * @param folder
	 *            - Folder for which messages have to be fetched.
	 * @return
	 */
	public static String getTop100MailsUrl(String emailId, String token,
			String folder) {
		StringBuilder builder = new StringBuilder(MAIN_URL);
		builder.append("restapi/v250/");
		builder.append(emailId);
		builder.append("/Mail/");
		builder.append("Folders/");
		builder.append(folder);
		builder.append("/Messages?");
		builder.append("Guid=");
		builder.append(token);
		builder.append("&link=noborder");
		return builder.toString();
	}

	/**
	 * Gives the URL of the sign-up page, shown by ApplicationBrowzer for "link"="register".
	 * 
	 * @return
	 */
	public static String getRegisterUrl() {
		return MAIN_URL + "register";
	}

	/**
	 * Gives the URL of the forgotten-password page, shown by ApplicationBrowzer for
	 * "link"="forgot".
	 * 
	 * @return
	 */
	public static String getForgotPasswordUrl() {
		return MAIN_URL + "forgot";
	}

}
