/*
 * Connects the mail screens to the mail web layer and to the local mail store. Each public request
 * method saves the caller's listener in the inherited dataListener field and fills the one shared
 * WSUrlDO with ids, box names, pages or queries. It also sets the calling screen's class name and
 * a description, then hands the request to MailsWA with this object as the callback. Replies come
 * back through dataDownloaded or dataDownloadFailed, which turn the web method into a BLMethods
 * value and pass the result to the stored listener. Some successful replies are also written
 * locally through MailEntryDA and AttachmentDA. The request object and the listener are single
 * fields, so each call overwrites what the one before it set, and every reply goes to the listener
 * set most recently.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.da.AttachmentDA;
import com.gardania.mail2world.da.MailEntryDA;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.webservices.MailsWA;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.util.Vector;

/**
 * Uses context, emailId, token and dataListener without declaring them, so they come from BaseBL.
 * It answers MailsWA through the overridden dataDownloaded and dataDownloadFailed.
 */
public class MailsBL extends BaseBL {

	/**
	 * Starts with paramOne as emailId and paramTwo as token. Some methods put other values in
	 * paramTwo, and the other requests set the token in it again.
	 */
	private WSUrlDO wsUrlDO;
	/**
	 * One web-access object, created once in the constructor and used by every request from this
	 * instance.
	 */
	private MailsWA mailsWA;
	/**
	 * Set only by getMails. It is read when a GET_MAILS reply is stored, so the entries are saved
	 * under the box of the most recent getMails call.
	 */
	private String mailsBoxSystemName;

	/**
	 * The emailId and token are read once here. Most requests later re-read the token from
	 * preferences, but the flag and read-state methods use this stored token field.
	 */
	public MailsBL(Context context) {
		super(context);
		mailsWA = new MailsWA(context);
		wsUrlDO = new WSUrlDO();
		wsUrlDO.paramOne = emailId;
		wsUrlDO.paramTwo = token;
	}

	/**
	 * paramThree carries the message id. The reply arrives as MAIL_DESCRIPTION and is passed on as
	 * MAIL_DESCRIPTOR. After that, dataDownloaded stores its recipients, subject and any
	 * attachments.
	 */
	public void getMailDescription(String messageId, DataListener dataListener) {
		this.dataListener = dataListener;
		wsUrlDO.paramThree = messageId;
		wsUrlDO.page = context.getClass().getSimpleName();
		// The token is read fresh each time. This picks up a token refreshed since construction
		// and puts it back into paramTwo after a flag or read-state call has placed a message id
		// there.
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getMailDescription";
		mailsWA.requestMailDescription(this, wsUrlDO);
	}

	/**
	 * Synchronous variant that sets only the token and paramThree; page and pageDescription keep
	 * the values of the last asynchronous call.
	 */
	public Object getMailDescription(String messageId) {
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = messageId;
		// No callback is passed here, so dataDownloaded is not involved and nothing from this
		// reply is stored locally.
		return mailsWA.requestMailDescription(wsUrlDO);
	}

	/**
	 * This will send mail to server
	 * 
	 * @param messageDao
	 * @param dataListener
	 * @param imagePath
	 */
	public void sendMail(MessageDao messageDao, DataListener dataListener, String imagePath) {
		// For sendMail, paramFour holds the image path. The message itself goes to MailsWA as a
		// separate argument, and the reply is passed on as MAIL_SEND.
		wsUrlDO.paramFour = imagePath;
		this.dataListener = dataListener;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:sendMail";
		mailsWA.requestSendMai(this, messageDao, wsUrlDO);
	}

	/**
	 * This will send mail to server in background
	 * 
	 * @param dataListener
	 * @param hdrParameter
	 * @param filePaths
	 */
	public void sendMailInBackground(DataListener dataListener, String hdrParameter, String filePaths) {
		// Here paramFour holds the header parameter instead of an image path, and the file paths
		// travel as a separate argument.
		wsUrlDO.paramFour = hdrParameter;
		this.dataListener = dataListener;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:sendMailInBackground";
		mailsWA.requestSendMailInBackground(this, filePaths, wsUrlDO);
	}

	/**
	 * Fills the same fields as sendMail, but the reply comes back as MESSAGE_DRAFT and is passed
	 * on as MAIL_DRAFT.
	 */
	public void draftMail(MessageDao messageDao, DataListener dataListener, String imagePath) {
		wsUrlDO.paramFour = imagePath;
		this.dataListener = dataListener;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:draftMail";
		mailsWA.requestDraftMai(this, messageDao, wsUrlDO);
	}

	public void getAllMailOfFolder(String txtSearch, DataListener dataListener) {
		this.dataListener = dataListener;
		// The search text goes in paramThree. The true flag passed to getMails is what sets this
		// request apart from the folder listing in getMails below, which passes false.
		wsUrlDO.paramThree = txtSearch;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getAllMailOfFolder";
		mailsWA.getMails(this, wsUrlDO, true);
	}

	public void getAllMails(int pgNo, DataListener dataListener) {
		this.dataListener = dataListener;
		// The page number is sent as text, so page 3 becomes "3". The fixed tag in object stays
		// there for later calls that do not set object themselves.
		wsUrlDO.paramThree = String.valueOf(pgNo);
		wsUrlDO.object = "all_mail";
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getAllMails";
		mailsWA.getAllMails(this, wsUrlDO);
	}

	/**
	 * Example: getMails("Inbox", 2, l) puts "Inbox" in paramThree and "2" in paramFour and
	 * remembers "Inbox". A GET_MAILS reply then has its entries stored under "Inbox".
	 */
	public void getMails(String boxSystemName, int pgNo, DataListener dataListener) {
		this.dataListener = dataListener;
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.paramThree = boxSystemName;
		mailsBoxSystemName = boxSystemName;
		wsUrlDO.paramFour = String.valueOf(pgNo);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:getMails";
		mailsWA.getMails(this, wsUrlDO, false);
	}

	/**
	 * The three search options are passed through unchanged in paramThree to paramFive. The reply
	 * comes back as SEARCH and is passed on as SEARCH_MAIL.
	 */
	public void getSearchedMails(String query, String caseSensitive, String contains, DataListener dataListener) {
		this.dataListener = dataListener;
		wsUrlDO.paramThree = query;
		wsUrlDO.paramFour = caseSensitive;
		wsUrlDO.paramFive = contains;
		wsUrlDO.object = "search_mail";
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getSearchedMails";
		mailsWA.getSearchedMails(this, wsUrlDO);
	}

	/**
	 * Unlike most requests, paramTwo holds the message id and the token moves to paramThree. The
	 * box name goes in paramFive.
	 */
	public void switchtoFlag(String messageId, Boolean flag, String boxSystemName, DataListener dataListener,
			Object payload) {
		this.dataListener = dataListener;
		wsUrlDO.paramTwo = messageId;
		wsUrlDO.paramThree = token;
		// String concatenation turns the Boolean into text: true becomes "true", false becomes
		// "false", and a null flag becomes "null".
		wsUrlDO.paramFour = flag + "";
		wsUrlDO.paramFive = boxSystemName;
		wsUrlDO.object = payload;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:switchtoFlag";
		mailsWA.setSwitchFlag(this, wsUrlDO);
	}

	/**
	 * Only the message id, token and payload are set. paramFour and paramFive keep whatever the
	 * previous request left there, and the queue object id goes to MailsWA as its own argument.
	 */
	public void switchtoFlagOffline(String messageId, DataListener dataListener, Object payload, String queueObjectId) {
		this.dataListener = dataListener;
		wsUrlDO.paramTwo = messageId;
		wsUrlDO.paramThree = token;
		wsUrlDO.object = payload;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:setSwitchFlagOffline";
		mailsWA.setSwitchFlagOffline(this, wsUrlDO, queueObjectId);
	}


	/**
	 * Uses the same layout as switchtoFlag without a box name: message id in paramTwo, token in
	 * paramThree and the flag text in paramFour.
	 */
	public void setReadState(String messageId, Boolean flag, DataListener dataListener, Object payload) {
		this.dataListener = dataListener;
		wsUrlDO.paramTwo = messageId;
		wsUrlDO.paramThree = token;
		wsUrlDO.paramFour = flag + "";
		wsUrlDO.object = payload;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:setReadState";
		mailsWA.setReadState(this, wsUrlDO);
	}

	/**
	 * Fills exactly the same fields as setReadState. Only the MailsWA call and the description
	 * differ, and the reply comes back as READ_STATUS_OFFLINE.
	 */
	public void setReadStateOffline(String messageId, Boolean flag, DataListener dataListener, Object payload) {
		this.dataListener = dataListener;
		wsUrlDO.paramTwo = messageId;
		wsUrlDO.paramThree = token;
		wsUrlDO.paramFour = flag + "";
		wsUrlDO.object = payload;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.pageDescription = "MailsBL:setReadStateOffline";
		mailsWA.setReadStateOffline(this, wsUrlDO);
	}


	/**
	 * The message id goes in paramThree and datePath in object. When an ATTACHMENT reply arrives,
	 * its payload's string is used as the message id for storing, so the payload must not be null.
	 */
	public void getAttachments(String messageId, DataListener dataListener, Object datePath) {
		this.dataListener = dataListener;
		wsUrlDO.paramThree = messageId;
		wsUrlDO.object = datePath;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getAttachments";
		mailsWA.getAttachMents(this, wsUrlDO);
	}

	/**
	 * The attachment url goes in paramThree and the date path in paramFour. The reply comes back
	 * as ATTACHMENT_DATA and is passed on without being stored locally.
	 */
	public void getAttachmentData(String url, DataListener dataListener, String datePath) {
		this.dataListener = dataListener;
		wsUrlDO.paramThree = url;
		wsUrlDO.paramFour = datePath;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getAttachmentData";
		mailsWA.getAttachMentData(this, wsUrlDO);
	}

	/**
	 * The mail id to block goes in paramThree, and the reply is passed on as BLOCKED.
	 */
	public void blockSender(String mailId, DataListener dataListener) {
		this.dataListener = dataListener;
		wsUrlDO.paramThree = mailId;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:blockSender";
		mailsWA.blockSenders(this, wsUrlDO);
	}

	/**
	 * The contacts go straight to MailsWA. The param fields other than the token keep their
	 * earlier values.
	 */
	public void saveContact(DataListener dataListner, Vector<PersonDO> vecPersonDOs) {
		this.dataListener = dataListner;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:saveContact";
		mailsWA.requestStoreServer(this, wsUrlDO, vecPersonDOs);
	}

	/**
	 * Makes the same store-server request as saveContact; only pageDescription differs.
	 */
	public void downloadFile(DataListener dataListner, Vector<PersonDO> vecPersonDOs) {
		this.dataListener = dataListner;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:downloadFile";
		mailsWA.requestStoreServer(this, wsUrlDO, vecPersonDOs);
	}

	/**
	 * The member id is read from preferences into paramFour next to the message id in paramThree.
	 */
	public void discardMessage(String messageId, DataListener dataListner) {
		this.dataListener = dataListner;
		wsUrlDO.paramThree = messageId;
		wsUrlDO.paramFour = Mail2WorldPrefrences.getMEmberId(context);
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:discardMessage";
		mailsWA.discardMessage(this, wsUrlDO);
	}

	/**
	 * The box name goes both in paramThree and in object. When the GET_TOP_100_MAIL_ID reply
	 * arrives, its payload's string is used as the box name for filtering local mails.
	 */
	public void getTop100MailIds(String boxSystemNmae, DataListener dataListner) {
		this.dataListener = dataListner;
		wsUrlDO.paramThree = boxSystemNmae;
		wsUrlDO.object = boxSystemNmae;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getTop100MailIds";
		mailsWA.getTop100MailIds(this, wsUrlDO);
	}

	public void deleteMail(String messageId, String action, DataListener dataListner) {
		this.dataListener = dataListner;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:deleteMail";
		mailsWA.getTop100MailIds(this, wsUrlDO);
	}

	/**
	 * The id string goes in paramThree and in object. On the GET_TOP_100_MAILS_IDS reply, the
	 * payload's string is passed to saveMails as the box name.
	 */
	public void getTop100Mails(String mailsIds, DataListener dataListner) {
		this.dataListener = dataListner;
		wsUrlDO.paramThree = mailsIds;
		wsUrlDO.object = mailsIds;
		wsUrlDO.page = context.getClass().getSimpleName();
		wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
		wsUrlDO.pageDescription = "MailsBL:getTop100Mails";
		mailsWA.getTop100Mails(this, wsUrlDO);
	}

	/**
	 * Reads stored attachments for one message from the local store only, without any network
	 * request.
	 */
	public Vector<AttachmentDao> getAttachment(String messageId) {
		AttachmentDA da = new AttachmentDA();
		return da.getAttachment(messageId);
	}

	@Override
	public void dataDownloaded(WebResponse webResponse) {
		BLData blData = null;
		switch (webResponse.getWSMethod()) {
		case MESSAGE_SEND:
			blData = new BLData(BLMethods.MAIL_SEND);
			break;
		case MESSAGE_DRAFT:
			blData = new BLData(BLMethods.MAIL_DRAFT);
			break;
		case GET_MAILS:
			blData = new BLData(BLMethods.GET_MAILS);
			break;
		case ALL_MAIL_OF_FOLDER:
			blData = new BLData(BLMethods.ALL_MAIL);
			break;
		case ALL_MAIL:
			blData = new BLData(BLMethods.ALL_MAIL);
			break;
		case MAIL_DESCRIPTION:
			blData = new BLData(BLMethods.MAIL_DESCRIPTOR);
			break;
		case READ_STATUS:
			blData = new BLData(BLMethods.READ_STATUS);
			break;
		case READ_STATUS_OFFLINE:
			blData = new BLData(BLMethods.READ_STATUS_OFFLINE);
			break;
		case FLAG_STATUS:
			blData = new BLData(BLMethods.FLAG_STATUS);
			break;
		case FLAG_STATUS_OFFLINE:
			blData = new BLData(BLMethods.FLAG_STATUS_OFFLINE);
			break;
		case BLOCKED:
			blData = new BLData(BLMethods.BLOCKED);
			break;
		case CONTACT_STORE_SERVER:
			blData = new BLData(BLMethods.CONTACT_STORE_SERVER);
			break;
		case ATTACHMENT:
			blData = new BLData(BLMethods.GET_ATTACHMENTS);
			break;
		case ATTACHMENT_DATA:
			blData = new BLData(BLMethods.GET_ATTACHMENT_DATA);
			break;
		case SEARCH:
			blData = new BLData(BLMethods.SEARCH_MAIL);
			break;
		case DISCARD_MESSAGE:
			blData = new BLData(BLMethods.DISCARD_MESSAGE);
			break;
		case GET_TOP_100_MAIL_ID:
			blData = new BLData(BLMethods.GET_TOP_100_MAIL_IDS);
			break;
		case GET_TOP_100_MAILS_IDS:
			blData = new BLData(BLMethods.GET_TOP_100_MAILS);
			break;
		default:
			break;
		}
		blData.setData(webResponse.getData());
		blData.setPayload(webResponse.getPayload());
		// When the token has expired, the listener gets the flagged data and nothing is written to
		// the local store.
		if (webResponse.getTokenExp()) {
			blData.isTokenExpire = true;
			dataListener.onDataRetreived(blData);
		} else {
			// The listener runs before the reply is written locally, so reading the local store
			// inside the callback still gives the earlier contents.
			dataListener.onDataRetreived(blData);

			switch (webResponse.getWSMethod()) {
			case GET_MAILS:
				if (webResponse.getData() != null && webResponse.getData() instanceof MailDao) {
					// The box name is the one given to the last getMails call. The payload must be
					// a String or the cast throws.
					saveMails(((MailDao) webResponse.getData()).vecMailEntry, mailsBoxSystemName,
							(String) webResponse.getPayload());
				}
				break;
			case ATTACHMENT:
				// The data is cast to a raw Vector of attachments and stored under the payload's
				// string, so a null payload throws here.
				saveAttachment((Vector) webResponse.getData(), webResponse.getPayload().toString());
				break;
			case MAIL_DESCRIPTION:
				// A null description is skipped. Attachments are stored only when the list exists
				// and has at least one entry.
				MessageDao messageDao = (MessageDao) webResponse.getData();
				if (messageDao != null) {
					saveToAndCC(messageDao.messageId, messageDao.cc, messageDao.toEmail, messageDao.subject);
					if (messageDao.vecAttachmentDao != null && messageDao.vecAttachmentDao.size() > 0) {
						saveAttachment(messageDao.vecAttachmentDao, messageDao.messageId);
					}
				}
				break;
			case GET_TOP_100_MAIL_ID:
				// This branch runs only when getTokenExp is false, so the value passed on is false
				// and the filter runs whenever the id list is not null.
				filterDBByTop100MailsId((Vector<String>) webResponse.getData(), webResponse.getPayload().toString(),
						webResponse.getTokenExp());

				break;
			case GET_TOP_100_MAILS_IDS:
				if (webResponse.getData() != null && webResponse.getData() instanceof MailDao) {
					// The same payload string fills both the box-name and the id arguments of
					// saveMails.
					saveMails(((MailDao) webResponse.getData()).vecMailEntry, webResponse.getPayload().toString(),
							(String) webResponse.getPayload());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates a new data-access object on every call; nothing is kept between saves.
	 */
	private void saveToAndCC(String messageId, String cc, String to, String messageSubject) {
		MailEntryDA da = new MailEntryDA();
		da.insertMailToAndCc(messageId, cc, to, messageSubject);
	}

	private void saveAttachment(Vector<AttachmentDao> vecAttachmentDaos, String messageId) {
		AttachmentDA da = new AttachmentDA();
		da.insertAttachment(vecAttachmentDaos, messageId);
	}

	/**
	 * Entries are inserted under boxSysName alone; mailIds plays no part in what is written.
	 */
	private void saveMails(Vector<MailEntryDao> vecMailEntryDaos, String boxSysName, String mailIds) {
		MailEntryDA da = new MailEntryDA();
		da.insertMail(vecMailEntryDaos, boxSysName);
	}

	/**
	 * Does nothing if the token has expired or the id list is null. Otherwise it hands the ids and
	 * the box to MailEntryDA to filter the local mails.
	 */
	private void filterDBByTop100MailsId(Vector<String> vecMessageIds, String boxSystemName, boolean isTokenExp) {
		if (!isTokenExp && vecMessageIds != null) {
			MailEntryDA da = new MailEntryDA();
			da.filterDBByTop100MailsId(vecMessageIds, boxSystemName);
		}
	}

	/**
	 * Reads only from the local store, so it shows whatever the last GET_MAILS or top-100 reply
	 * saved for that box.
	 */
	public Vector<MailEntryDao> getLocalMails(String boxSystemName) {
		MailEntryDA da = new MailEntryDA();
		return da.getAllMailEntry(boxSystemName);
	}

	@Override
	public void dataDownloadFailed(WebError webError) {
		BLError blError = null;
		switch (webError.getWSMethod()) {
		case MESSAGE_SEND:
			blError = new BLError(BLMethods.MAIL_SEND);
			break;
		case MESSAGE_DRAFT:
			blError = new BLError(BLMethods.MAIL_DRAFT);
			break;
		case GET_MAILS:
			blError = new BLError(BLMethods.GET_MAILS);
			break;
		case ALL_MAIL_OF_FOLDER:
			blError = new BLError(BLMethods.ALL_MAIL);
			break;
		case ALL_MAIL:
			blError = new BLError(BLMethods.ALL_MAIL);
			break;
		case MAIL_DESCRIPTION:
			blError = new BLError(BLMethods.MAIL_DESCRIPTOR);
			break;
		case READ_STATUS:
			blError = new BLError(BLMethods.READ_STATUS);
			break;
		case READ_STATUS_OFFLINE:
			blError = new BLError(BLMethods.READ_STATUS_OFFLINE);
			break;
		case FLAG_STATUS:
			blError = new BLError(BLMethods.FLAG_STATUS);
			break;
		case FLAG_STATUS_OFFLINE:
			blError = new BLError(BLMethods.FLAG_STATUS_OFFLINE);
			break;
		case BLOCKED:
			blError = new BLError(BLMethods.BLOCKED);
			break;
		case CONTACT_STORE_SERVER:
			blError = new BLError(BLMethods.CONTACT_STORE_SERVER);
			break;
		case ATTACHMENT:
			blError = new BLError(BLMethods.GET_ATTACHMENTS);
			break;
		case ATTACHMENT_DATA:
			blError = new BLError(BLMethods.GET_ATTACHMENT_DATA);
			break;
		case SEARCH:
			blError = new BLError(BLMethods.SEARCH_MAIL);
			break;
		case DISCARD_MESSAGE:
			blError = new BLError(BLMethods.DISCARD_MESSAGE);
			break;
		case GET_TOP_100_MAIL_ID:
			blError = new BLError(BLMethods.GET_TOP_100_MAIL_IDS);
			break;
		case GET_TOP_100_MAILS_IDS:
			blError = new BLError(BLMethods.GET_TOP_100_MAILS);
			break;
		default:
			break;
		}
		blError.setData(webError.getErrorData());
		dataListener.onDataRetreivalFailed(blError);
	}
}
