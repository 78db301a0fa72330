/*
 * Common base for the SAX handlers that turn web service XML into data objects. It holds the text
 * and error flags that subclasses share, picks the handler for a service through getHandler, and
 * runs a parse through parseData. Callers get a handler, pass it to parseData with the response
 * stream, then read getParseData and isTokenExpError from it.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {

	/**
	 * True between a start tag and the next end tag, and subclasses append text only while it is
	 * set.
	 */
	public boolean currentElement;
	/**
	 * Text of the current element, which subclasses clear at each start tag.
	 */
	public String currentValue = "";
	public boolean isTokenExp = false;
	/**
	 * Set once an APIError element opens, after which subclasses compare the Code text against the
	 * token expiry code to set isTokenExp.
	 */
	public boolean apiError = false;

	public abstract Object getParseData();

	public abstract boolean isTokenExpError();

	/**
	 * Maps each service to a fresh handler, with several services sharing one handler type. Any
	 * service not listed gives null, so callers must check before parsing. Only attachment data
	 * and the full SMS list read wsUrlDO.paramFour, so wsUrlDO can be null for every other
	 * service.
	 */
	public static BaseHandler getHandler(WSMethods serviceName, WSUrlDO wsUrlDO) {
		BaseHandler handler;
		switch (serviceName) {

		case TOKKEN:
			handler = new LoginHandler();
			break;

		case MESSAGE_SEND:
			handler = new SendMailHandler();
			break;

		case MESSAGE_DRAFT:
			handler = new MessageSendHandler();
			break;

		case GET_MAILS:
		case ALL_MAIL_OF_FOLDER:
		case ALL_MAIL:
		case SEARCH:
			handler = new MailHandler();
			break;

		case MAIL_DESCRIPTION:
			handler = new MessageHandler();
			break;

		case FOLDER:
			handler = new FolderHandler();
			break;

		case MOVE_TO_FOLDER:
		case READ_STATUS:
		case READ_STATUS_OFFLINE:
		case DELETE_OFFLINE:
		case DELETE_FOLDER:
			handler = new StatusChangeHandler();
			break;

		case FLAG_STATUS:
		case FLAG_STATUS_OFFLINE:
			handler = new StarChangeHandler();
			break;
		case CONTACTS_STATUS:
		case CALENDER_STATUS:
			handler = new ContactStatusHandler();
			break;
		case CONTACTS_INFO:
		case CALENDER_INFO:
			handler = new ApplyModificationsHandler();
			break;

		case CONTACT_STORE_SERVER:
		case CALENDER_STORE_SERVER:
			handler = new ApplyModificationsHandler();
			break;

		case ATTACHMENT:
			handler = new AttachmentHandler();
			break;

		case ATTACHMENT_DATA:
			handler = new AttachmentDataHandler(wsUrlDO.paramFour);
			break;

		case USER_INFOMATION:
			handler = new UserInformationHandler();
			break;

		case CREATE_FOLDER:
			handler = new CreateFolderHandler();
			break;

		case CALNDER_SYNC:
			handler = new CalenderSyncHandler();
			break;
		case CALENDER_KEYS:
			handler = new CalenderKeysHandler();
			break;
		case CALENDER_ITEMS:
			handler = new CalenderItemsHandler();
			break;

		case SAVE_MEDIA_FILES:
			handler = new MediaFileUploadHandler();
			break;
		case GET_ALL_FILES:
			handler = new GetAllMediaFileHandler();
			break;
		case DOWNLOAD_FILE:
			handler = new MediaFileDownloadHandler();
			break;
		case GET_ALL_SMS:
			handler = new GetSmsHandler(wsUrlDO.paramFour);
			break;
		case GET_SMS_DETAIL:
			handler = new SmsHandler();
			break;
		case GET_ALL_SMS_FOLDER:
			handler = new SmsFolderHandler();
			break;
		case SEND_SMS:
			handler = new SmsHandler();
			break;
		case STORAGE_SIZE:
			handler = new StorageSizeHandler();
			break;

		case GET_CONTACTS_FROM_SERVER:
		case GET_CONTACTS_FROM_SERVER1:
			handler = new ContactsHandler();
			break;

		case DISCARD_MESSAGE:
			handler = new DiscardMessageHanlder();
			break;

			
		case GET_TOP_100_MAIL_ID:
			handler = new GetTop100MailIdHanlder();
			break;

		case GET_TOP_100_MAILS_IDS:
			handler = new GetTop100MailsHanlder();
			break;
		default:
			handler = null;
			break;
		}
		return handler;
	}

	/**
	 * Parses the given input stream with the given handler.
	 * 
	 * @param handler
	 * @param inputStream
	 */
	public void parseData(BaseHandler handler, InputStream inputStream) {

		// A new parser is built on each call, and the handler argument, not this instance,
		// receives the events.
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Do not resolve external entities from server responses
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}

			xr.setContentHandler(handler);
			xr.parse(new InputSource(inputStream));

		} catch (Exception e) {
			// Any failure is reported and swallowed, so the handler keeps whatever it built before
			// the error and the caller gets no exception.
			Tools.errorReport(e, Constants.SERVER_EXCEPTION,
					getClass().getSimpleName(), "parsingException");
			e.printStackTrace();
		}
	}

	public boolean getBoolean(String value) {
		boolean result = false;
		try {
			// parseBoolean does not throw: it returns true only for "true" in any letter case, so
			// null, "yes" or "1" all give false.
			result = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Tools.errorReport(e, Constants.SERVER_EXCEPTION,
					getClass().getSimpleName(), "getBoolean");
			e.printStackTrace();
		}
		return result;
	}

}
