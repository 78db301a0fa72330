/*
 * Builds the XML request bodies for the mail, file, folder, login, calendar, contact, SMS/MMS and
 * device-registration services by appending fixed element text and caller values to a
 * StringBuilder. Every public method is static and self-contained, and no fields are shared, so
 * the methods can be called in any order. The private maskToken helper puts *** in place of the
 * token in the copies that go to the log or the SD card, while each method returns the string with
 * the real token. The private escapeXml helper is used only on the sender and recipient fields of
 * the mail message. A few other fields pass through Tools helpers, and the remaining values are
 * concatenated as given.
 */
package com.gardania.mail2world.webservices;

import android.util.Log;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.AttachmentDO;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.dao.MediaFileDO;
import com.gardania.mail2world.dao.MediaFileServerDO;
import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.MmsDO;
import com.gardania.mail2world.dao.MmsDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.dao.SmsDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.vcard.ContactVCard;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is use for creating xml for services request. It gets whole xml
 * request string as per service mentioned in service method name.
 */
public class BuildXmlRequests {

	/**
	 * Hides the security token in request xml before it is logged or dumped.
	 */
	private static String maskToken(String xml, String token) {
		// A null or empty token returns the xml unchanged. String.replace with an empty target
		// would insert *** at every position, so "ab" would become "***a***b***".
		if (token == null || token.length() == 0) {
			return xml;
		}
		// Replaces every occurrence of the token, in attribute values as well as in element text.
		// For example, securityToken="abc1" becomes securityToken="***".
		return xml.replace(token, "***");
	}

	/**
	 * Escapes markup characters of a value placed as element text in request xml.
	 */
	private static String escapeXml(String value) {
		// Null is returned as is, so the caller's string concatenation writes the four letters
		// null into the element.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so that entities made by the later replacements are not
		// escaped again. For example, "a<b" gives "a&lt;b", but replacing & last would turn it
		// into "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * This function will returns the read status of email
	 */
	public static String getReadStatusXml(String token, String messageid, String read) {
		// Writes a single entry. The read value is a caller-supplied string inserted verbatim,
		// unlike the boolean flags in the forwarded and replied builders.
		StringBuilder str = new StringBuilder();
		str.append("<MessageReadStatus xmlns=\"http://stage.mail2world.com/schemas/v200/MessageReadStatus.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MessageID>" + messageid + "</MessageID>");
		str.append("<IsRead>" + read + "</IsRead>");
		str.append("</entry>");
		str.append("</MessageReadStatus>");
		return str.toString();
	}

	/**
	 * This function will returns the Forwarded status of email
	 */
	public static String getForwardStatusXml(String token, String messageid, boolean forwarded) {
		// The boolean is rendered by concatenation as the text true or false.
		StringBuilder str = new StringBuilder();
		str.append("<MessageForwardedStatus xmlns=\"http://stage.mail2world.com/schemas/v200/MessageForwardedStatus.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MessageID>" + messageid + "</MessageID>");
		str.append("<IsForwarded>" + forwarded + "</IsForwarded>");
		str.append("</entry>");
		str.append("</MessageForwardedStatus>");
		return str.toString();
	}

	/**
	 * This function will returns the reply status of email
	 */
	public static String getReplyStatusXml(String token, String messageid, boolean replied) {
		// Same shape as the forwarded request, with IsReplied rendered as true or false.
		StringBuilder str = new StringBuilder();
		str.append("<MessageRepliedStatus xmlns=\"http://stage.mail2world.com/schemas/v200/MessageRepliedStatus.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MessageID>" + messageid + "</MessageID>");
		str.append("<IsReplied>" + replied + "</IsReplied>");
		str.append("</entry>");
		str.append("</MessageRepliedStatus>");
		return str.toString();
	}

	/**
	 * This function will return move folder xml
	 */
	public static String getMoveFolderXml(String token, String messageid, String folderid) {
		// Writes one entry that pairs the message id with the target folder id.
		StringBuilder sb = new StringBuilder();
		sb.append("<MessageFolder xmlns=\"http://stage.mail2world.com/schemas/v200/MessageFolder.xsd\">");
		sb.append("<entry>");
		sb.append("<Token>" + token + "</Token>");
		sb.append("<MessageID>" + messageid + "</MessageID>");
		sb.append("<FolderID>" + folderid + "</FolderID>");
		sb.append("</entry>");
		sb.append("</MessageFolder>");
		return sb.toString();
	}

	/**
	 * This function will return flagged email xml
	 */
	public static String getFlagStatusXml(String mailId, String token, String flagged, String color) {
		// The message id comes first in the parameter list here and the token second, the reverse
		// of the sibling builders, but the element order still puts Token before MessageID.
		StringBuilder str = new StringBuilder();
		str.append("<MessageFlaggedStatus xmlns=\"http://stage.mail2world.com/schemas/v200/MessageFlaggedStatus.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MessageID>" + mailId + "</MessageID>");
		str.append("<IsFlagged>" + flagged + "</IsFlagged>");
		str.append("<FlagColor>" + color + "</FlagColor>");
		str.append("</entry>");
		str.append("</MessageFlaggedStatus>");
		return str.toString();
	}

	/**
	 * This function will return add in block list xml
	 */
	public static String getBlockSenderXml(String token, String emailId) {
		// The EmailOrDomain element takes the given value as is, whether it is a full address or a
		// domain.
		StringBuilder str = new StringBuilder();
		str.append("<BlockedSender xmlns=\"http://stage.mail2world.com/schemas/v200/BlockedSender.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<EmailOrDomain>" + emailId + "</EmailOrDomain>");
		str.append("</entry>");
		str.append("</BlockedSender>");
		return str.toString();
	}

	/**
	 * This function will return the request xml for sending or savin draft
	 * email
	 */
	public static String getSendOrDraftMessageXml(String token, MessageDao mailDao) {
		// Elements are written in a fixed order that matches the Message schema, and a single
		// entry carries the whole message and its attachment list.
		StringBuilder str = new StringBuilder();
		str.append("<Message xmlns=\"http://stage.mail2world.com/schemas/v200/Message.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MemberID>" + mailDao.memberId + "</MemberID>");
		str.append("<MessageID>" + mailDao.messageId + "</MessageID>");
		str.append("<SendAction>" + mailDao.sendAction + "</SendAction>");
		// Only the name and address fields (FromName, FromEmail, ToEmail, CC, BCC) go through
		// escapeXml. Subject and both bodies are appended exactly as stored.
		str.append("<FromName>" + escapeXml(mailDao.fromName) + "</FromName>");
		str.append("<FromEmail>" + escapeXml(mailDao.fromEmail) + "</FromEmail>");
		str.append("<ToEmail>" + escapeXml(mailDao.toEmail) + "</ToEmail>");
		str.append("<CC>" + escapeXml(mailDao.cc) + "</CC>");
		str.append("<BCC>" + escapeXml(mailDao.bcc) + "</BCC>");
		str.append("<Subject>" + mailDao.subject + "</Subject>");
		// DateReceived is left out entirely when the field is the empty string. The field must not
		// be null, because equalsIgnoreCase is called on it.
		if (!mailDao.dateReceived.equalsIgnoreCase("")) {

			str.append("<DateReceived>" + mailDao.dateReceived + "</DateReceived>");
		}
		// The flag and priority fields are concatenated with their default string form.
		str.append("<HasAttachment>" + mailDao.hasAttachment + "</HasAttachment>");
		str.append("<IsRead>" + mailDao.isRead + "</IsRead>");
		str.append("<IsForwarded>" + mailDao.isForwarded + "</IsForwarded>");
		str.append("<IsReplied>" + mailDao.isReplied + "</IsReplied>");
		str.append("<IsFlagged>" + mailDao.isFlagged + "</IsFlagged>");
		str.append("<Priority>" + mailDao.priority + "</Priority>");
		str.append("<BodyText>" + mailDao.bodyText + "</BodyText>");
		str.append("<BodyHTML>" + mailDao.bodyHtml + "</BodyHTML>");

		// Each attachment adds its own SendAttachmentList block. AttachmentBase64 holds the fixed
		// text ### and no file data, so the request length does not grow with attachment size. An
		// empty vector writes no blocks.
		if (mailDao.vecAttachments.size() > 0) {
			for (AttachmentDO aDo : mailDao.vecAttachments) {
				str.append("<SendAttachmentList>");
				str.append("<AttachmentBase64>" + "###" + "</AttachmentBase64>");
				str.append("<FileName>" + aDo.fileName + "</FileName>");
				str.append("</SendAttachmentList>");
			}
		}

		str.append("</entry>");
		str.append("</Message>");

		// Only the masked copy is logged. The return value below rebuilds the string from the
		// builder and keeps the real token.
		LogUtils.errorLog("getSendOrDraftMessageXml_xmlString", maskToken(str.toString(), token));
		return str.toString();
	}

	/**
	 * This function will return the request xml for media file upload
	 */
	public static String getUploadFileXml(String token, MediaFileDO mediaDao) {
		// FileID and Comments are written empty. The file and folder names pass through
		// Tools.convertSpeCharToHtml, while the content type and file type are inserted as stored.
		StringBuilder str = new StringBuilder();
		str.append("<File xmlns=\"http://stage.mail2world.com/schemas/v200/File.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<FileID>" + "" + "</FileID>");
		str.append("<DateAdded>" + mediaDao.DATE_ADDED + "</DateAdded>");
		str.append("<FileName>" + Tools.convertSpeCharToHtml(mediaDao.FILE_NAME) + "</FileName>");
		str.append("<ContentType>" + mediaDao.FILE_CONTENT_TYPE + "</ContentType>");
		str.append("<FileType>" + mediaDao.FILE_TYPE + "</FileType>");
		str.append("<Comments>" + "" + "</Comments>");
		str.append("<FolderName>" + Tools.convertSpeCharToHtml(mediaDao.FOLDER_NAME) + "</FolderName>");
		// FileBase64 contains the fixed text ### and no file content.
		str.append("<FileBase64>" + "###" + "</FileBase64>");
		str.append("</entry>");
		str.append("</File>");
		// Two CRLF pairs follow the closing File tag, so the returned string ends with a blank
		// line.
		str.append("\r\n\r\n");
		// Logs only the character count of the request, not its content.
		LogUtils.errorLog("char", (str.length()) + "");
		return str.toString();
	}

	/**
	 * This function will return the request xml for media file delete
	 */
	public static String getDeleteFileXml(String token, MediaFileServerDO mediaDao, String fileType) {
		// Builds the same File schema as the upload request but from the server-side record,
		// adding a FileSize element and an empty Author element.
		StringBuilder str = new StringBuilder();
		str.append("<File xmlns=\"http://stage.mail2world.com/schemas/v200/File.xsd\">");
		str.append("<entry>");

		str.append("<FileID>" + mediaDao.fileid + "</FileID>");
		// MemberID is read from preferences under the key MEMBERID. If nothing is stored, it falls
		// back to the empty string and the element is written empty.
		str.append("<MemberID>" + Mail2WorldPrefrences.getKeyValue(Mail2WorldApplication.mContext, "MEMBERID", "")
				+ "</MemberID>");
		str.append("<DateAdded>" + mediaDao.updated + "</DateAdded>");
		str.append("<FileName>" + Tools.convertSpeCharToHtml(mediaDao.title) + "</FileName>");
		str.append("<ContentType>" + mediaDao.type + "</ContentType>");
		str.append("<FileType>" + fileType + "</FileType>");
		str.append("<Author>" + "" + "</Author>");
		str.append("<Comments>" + "" + "</Comments>");
		str.append("<FolderName>" + Tools.convertSpeCharToHtml(mediaDao.folder) + "</FolderName>");
		str.append("<FileSize>" + mediaDao.size + "</FileSize>");
		str.append("</entry>");
		str.append("</File>");
		str.append("");
		LogUtils.errorLog("char", (str.toString()) + "");
		return str.toString();
	}

	/**
	 * This function will return the create folder xml
	 */
	public static String getFolderXml(String token, String memberId, String foldername) {
		// Message counts are fixed at 0 for a new folder.
		StringBuilder str = new StringBuilder();
		str.append("<Folder xmlns=\"http://stage.mail2world.com/schemas/v200/Folder.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MemberID>" + memberId + "</MemberID>");
		str.append("<FolderName>" + foldername + "</FolderName>");
		str.append("<MessageCount>" + 0 + "</MessageCount>");
		str.append("<NewMessageCount>" + 0 + "</NewMessageCount>");
		str.append("</entry>");
		str.append("</Folder>");
		return str.toString();
	}

	/**
	 * This function will return delete folder xml
	 */
	public static String getDeleteFolderXml(String token, String memberId, String folderid, String foldername) {
		// Same schema as folder creation, with FolderID added between MemberID and FolderName. The
		// counts are again fixed at 0.
		StringBuilder str = new StringBuilder();
		str.append("<Folder xmlns=\"http://stage.mail2world.com/schemas/v200/Folder.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MemberID>" + memberId + "</MemberID>");
		str.append("<FolderID>" + folderid + "</FolderID>");
		str.append("<FolderName>" + foldername + "</FolderName>");
		str.append("<MessageCount>" + 0 + "</MessageCount>");
		str.append("<NewMessageCount>" + 0 + "</NewMessageCount>");
		str.append("</entry>");
		str.append("</Folder>");
		return str.toString();
	}

	/**
	 * This function will return the login xml
	 */
	public static String getLoginXml(String userName, String domain, String password, String isChecked) {

		// All four values, including RememberMe as a caller-supplied string, are inserted as
		// given.
		StringBuilder str = new StringBuilder();
		str.append("<Login xmlns=\"http://stage.mail2world.com/schemas/v200/Login.xsd\">");
		str.append("<entry>");
		str.append("<Username>" + userName + "</Username>");
		str.append("<Domainname>" + domain + "</Domainname>");
		str.append("<Password>" + password + "</Password>");
		str.append("<RememberMe>" + isChecked + "</RememberMe>");
		str.append("</entry>");
		str.append("</Login>");

		return str.toString();
	}

	/**
	 * This function return xml string to get calender item from server.
	 * Returns xml whch has list of calender items and there server id.
	 * 
	 */
	public static String getCalenderKeysXml(String email, String securityToken) {
		// Produces a single self-closing element whose only content is the two attributes. Each
		// value is wrapped in double quotes and inserted as given.
		StringBuilder strKylist = new StringBuilder();

		strKylist.append("<XMLStatusForReq userId=");
		strKylist.append("\"" + email + "\"");
		strKylist.append(" securityToken=");
		strKylist.append("\"" + securityToken + "\"");
		strKylist.append(" />");

		return strKylist.toString();
	}

	/**
	 * This function return xml string to get calender detail from server.
	 * Returns xml which has list of vevent.
	 */
	public static String getCalenderItemXml(String email, String securityToken, String serverId) {
		// Asks for exactly one item: the given serverId, requested with itemformat text/calendar
		// and wrapped in an items list.
		StringBuilder strCalItem = new StringBuilder();

		strCalItem.append("<XMLStatusForReq userId=");
		strCalItem.append("\"" + email + "\"");
		strCalItem.append(" securityToken=");
		strCalItem.append("\"" + securityToken + "\"");
		strCalItem.append(">");
		strCalItem.append("<items>");
		strCalItem.append("<item id=");
		strCalItem.append("\"" + serverId + "\"");
		strCalItem.append(" itemformat=\"text/calendar\" />");
		strCalItem.append("</items>");
		strCalItem.append("</XMLStatusForReq>");

		return strCalItem.toString();
	}

	/**
	 * This function return xml string to modify contact from server.
	 */
	public static String getContactXML(Vector<ApplyModificationsDao> vecModification, String userName,
			String securityToken) {
		// Writes one item element per modification, in vector order. An empty vector gives an
		// empty items element.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<XMLApplyModificationsReq ");
		strBuilder.append("securityToken=\"" + securityToken + "\"");
		strBuilder.append(" userId=\"" + userName + "\">");
		strBuilder.append("<items>");
		for (ApplyModificationsDao obj : vecModification) {
			strBuilder.append("<item clientId=\"");
			strBuilder.append(obj.clientId + "\" ");

			// The serverId attribute is written for every operation except add, compared ignoring
			// case. The operation must not be null.
			if (!obj.operation.equalsIgnoreCase("add")) {
				strBuilder.append("serverId=\"");
				strBuilder.append(obj.serverId + "\" ");
			}
			strBuilder.append("operation=\"");
			strBuilder.append(obj.operation + "\" ");

			// The content attribute is skipped for delete. For example, clientId 5, serverId 9 and
			// operation delete give <item clientId="5" serverId="9" operation="delete"  />, with
			// two spaces before the closing slash.
			if (!obj.operation.equalsIgnoreCase("delete")) {
				strBuilder.append("content=\"");
				strBuilder.append(obj.content + "\"");
			}
			strBuilder.append(" />");
		}
		strBuilder.append("</items>");
		strBuilder.append("</XMLApplyModificationsReq>");
		return strBuilder.toString();
	}

	/**
	 * This function return xml string to get contact status from server.
	 */
	public static String getContactStatus(String securityToken, String userName, String from, String to) {
		// The from and to attributes are passed through as given. The element is closed with an
		// explicit end tag rather than self-closed.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<XMLStatusForReq securityToken=\"");
		strBuilder.append(securityToken + "\" ");
		strBuilder.append("userId=\"" + userName + "\" ");
		strBuilder.append("from=\"" + from + "\" ");
		strBuilder.append("to=\"" + to + "\">");
		strBuilder.append("</XMLStatusForReq>");
		return strBuilder.toString();
	}

	/**
	 * This function return xml string to get contact detail from server.
	 */
	public static String getContactInfoReq(String userId, String securityToken,
			Vector<ContactStatusDao> objContactStatusDaoVec) {
		// Requests one item per status record, using its serverId with itemformat text/contact. An
		// empty vector gives an empty items list.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<XMLItemsByIdReq ");
		strBuilder.append("userId=\"" + userId + "\" ");
		strBuilder.append("securityToken=\"" + securityToken + "\"");
		strBuilder.append(">");
		strBuilder.append("<items>");
		for (ContactStatusDao cStatus : objContactStatusDaoVec) {

			strBuilder.append("<item id=\"" + cStatus.serverId + "\" itemformat=\"text/contact\" />");

		}
		strBuilder.append("</items>");
		strBuilder.append("</XMLItemsByIdReq>");

		// Both the log line and the SD card dump receive the masked copy. The SD card copy is
		// written through Tools.writeSdcard under the name EventInfoRequest.
		LogUtils.errorLog("ContactInfoService", maskToken(strBuilder.toString(), securityToken));
		Tools.writeSdcard(maskToken(strBuilder.toString(), securityToken), "EventInfoRequest");
		return strBuilder.toString();
	}

	/**
	 * This function return xml string to add sms in server
	 */
	public static String getSmsBody(String securityToken, ArrayList<SmsDao> vecSmsDao) {

		// All messages share one SMS root, and each entry repeats the token. An empty list yields
		// just the opening and closing SMS tags.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<SMS xmlns=\"http://stage.mail2world.com/schemas/v200/SMS.xsd\">");
		for (SmsDao smsDao : vecSmsDao) {
			strBuilder.append("<entry>");
			strBuilder.append("<Token>" + securityToken + "</Token>");
			// A null person becomes an empty FromName. FromMSISDN is always written empty.
			strBuilder.append("<FromName>" + ((smsDao.person == null) ? "" : smsDao.person) + "</FromName>");
			strBuilder.append("<FromMSISDN></FromMSISDN>");
			strBuilder.append("<To>" + smsDao.address + "</To>");
			// Subject and body pass through Tools.escapeSpecialChar. The address, date, read flag
			// and folder name are inserted as stored.
			strBuilder.append("<Subject>" + Tools.escapeSpecialChar(smsDao.subject) + "</Subject>");
			strBuilder.append("<DateReceived>" + smsDao.date + "</DateReceived>");
			strBuilder.append("<IsRead>" + smsDao.read + "</IsRead>");
			strBuilder.append("<MessageBody>" + Tools.escapeSpecialChar(smsDao.body) + "</MessageBody>");
			strBuilder.append("<FolderName>" + smsDao.folderName + "</FolderName>");

			strBuilder.append("</entry>");
		}
		strBuilder.append("</SMS>");
		return strBuilder.toString();
	}

	/**
	 * Sends one MMS as a single entry in the SMS schema. IsRead is fixed at 1, and FromName and
	 * MessageBody are written empty.
	 */
	public static String getMMSBody(String securityToken, MmsDao mmsDao) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<SMS xmlns=\"http://stage.mail2world.com/schemas/v200/SMS.xsd\">");

		strBuilder.append("<entry>");
		strBuilder.append("<Token>" + securityToken + "</Token>");
		strBuilder.append("<FromName>" + "" + "</FromName>");
		strBuilder.append("<FromMSISDN></FromMSISDN>");
		strBuilder.append("<To>" + mmsDao.number + "</To>");
		strBuilder.append("<Subject>" + Tools.escapeSpecialChar(mmsDao.subject) + "</Subject>");
		strBuilder.append("<DateReceived>" + mmsDao.date + "</DateReceived>");
		strBuilder.append("<IsRead>" + "1" + "</IsRead>");
		strBuilder.append("<MessageBody>" + "" + "</MessageBody>");
		strBuilder.append("<FolderName>" + mmsDao.folderName + "</FolderName>");

		// Each attachment adds a SendAttachmentList block with FileName before AttachmentBase64.
		// Unlike the mail request, the stored base64 text itself is embedded here.
		for (AttachmentDao attachment : mmsDao.alAttachmentDao) {

			strBuilder.append("<SendAttachmentList>");
			strBuilder.append("<FileName>" + attachment.title + "</FileName>");
			strBuilder.append("<AttachmentBase64>" + attachment.strBase64 + "</AttachmentBase64>");
			strBuilder.append("</SendAttachmentList>");
		}

		strBuilder.append("</entry>");

		strBuilder.append("</SMS>");
		// Logs only the request length.
		LogUtils.errorLog("MMS_Body", strBuilder.length() + "");
		return strBuilder.toString();
	}

	/**
	 * This function will return the request xml for delete sms
	 */
	public static String getDeleteSms(String menberId, String MSISDN, SmsDao smsDao) {
		// The root element is Message, but it uses the SMS namespace. The entry has no Token
		// element and identifies the owner through the member id and the MSISDN.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<Message xmlns=\"http://stage.mail2world.com/schemas/v200/SMS.xsd\">");
		strBuilder.append("<entry>");
		strBuilder.append("<MemberID>" + menberId + "</MemberID>");
		strBuilder.append("<MessageID>" + smsDao.serverId + "</MessageID>");
		// A null person is written as an empty FromName, as in the SMS upload.
		strBuilder.append("<FromName>" + ((smsDao.person == null) ? "" : smsDao.person) + "</FromName>");
		strBuilder.append("<FromMSISDN>" + MSISDN + "</FromMSISDN>");
		strBuilder.append("<To>" + smsDao.address + "</To>");
		strBuilder.append("<FolderName>" + smsDao.folderName + "</FolderName>");
		strBuilder.append("</entry>");
		strBuilder.append("</Message>");
		return strBuilder.toString();
	}

	/**
	 * Uploads an MMS record as a File entry. FileID, FileName and FileBase64 are written empty,
	 * and ContentType and FileType are both fixed to mms.
	 */
	public static String getUploadMMS(String token, MmsDO mediaDao) {
		StringBuilder str = new StringBuilder();
		str.append("<File xmlns=\"http://stage.mail2world.com/schemas/v200/File.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<FileID>" + "" + "</FileID>");
		str.append("<DateAdded>" + mediaDao.date + "</DateAdded>");
		str.append("<FileName>" + "" + "</FileName>");
		str.append("<ContentType>" + "mms" + "</ContentType>");
		str.append("<FileType>" + "mms" + "</FileType>");
		// The MMS text body goes in Comments, and the fixed folder name mms_backup also passes
		// through Tools.remover. The two trailing CRLF pairs match the media upload request.
		str.append("<Comments>" + Tools.remover(mediaDao.textBody) + "</Comments>");
		str.append("<FolderName>" + Tools.remover("mms_backup") + "</FolderName>");
		str.append("<FileBase64>" + "" + "</FileBase64>");
		str.append("</entry>");
		str.append("</File>");
		str.append("\r\n\r\n");
		return str.toString();
	}

	/**
	 * Unlike the other builders, this one emits a full SOAP envelope that starts with an XML
	 * declaration. The registration id goes in DeviceId and the email in EmailId, inside an insert
	 * element.
	 */
	public static String getGCMREgister(final String emailId, final String registerID) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		strBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		strBuilder.append("<soap:Body>");
		strBuilder.append("<insert xmlns=\"http://tempuri.org/\">");
		strBuilder.append("<DeviceId>" + registerID + "</DeviceId>");
		strBuilder.append("<EmailId>" + emailId + "</EmailId>");
		strBuilder.append("</insert>");
		strBuilder.append("</soap:Body>");
		strBuilder.append("</soap:Envelope>");
		return strBuilder.toString();
	}

	/**
	 * Each person is sent as an add operation carrying its vCard text from ContactVCard in the
	 * content attribute.
	 */
	public static String getAddContactInServer(Vector<PersonDO> vecPersonDO, String userName, String securityToken) {

		// Client ids are numbered sequentially from 1 in vector order, so three people get
		// clientIds 1, 2 and 3.
		int count = 1;
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<XMLApplyModificationsReq ");
		strBuilder.append("securityToken=\"" + securityToken + "\"");
		strBuilder.append(" userId=\"" + userName + "\">");
		strBuilder.append("<items>");
		for (PersonDO personDO : vecPersonDO) {
			strBuilder.append("<item clientId=\"");
			strBuilder.append(count + "\" ");
			count++;

			strBuilder.append("operation=\"");
			strBuilder.append("add" + "\" ");
			strBuilder.append("content=\"");
			strBuilder.append(ContactVCard.getVcardContact(personDO));
			strBuilder.append("\"" + " />");

		}
		strBuilder.append("</items>");
		strBuilder.append("</XMLApplyModificationsReq>");
		// The log copy is masked before the plus replacement below, so it still shows any +
		// characters.
		Log.e("xmlparserformat", maskToken(strBuilder.toString(), securityToken));
		// Every + in the whole request, including vCard content, the token and the user name,
		// becomes %20. For example, a phone number +1 555 is sent as %201 555.
		return strBuilder.toString().replace("+", "%20");
	}

	/**
	 * This function will returns the disacrd email xml
	 */
	public static String getDiscardXml(String token, String memberId, String msgId) {
		// Identifies the message by member and message id only. The FolderID, FromEmail, ToEmail
		// and Subject elements are written as fixed empty elements.
		StringBuilder str = new StringBuilder();
		str.append("<Message xmlns=\"http://stage.mail2world.com/schemas/v200/Message.xsd\">");
		str.append("<entry>");
		str.append("<Token>" + token + "</Token>");
		str.append("<MemberID>" + memberId + "</MemberID>");
		str.append("<MessageID>" + msgId + "</MessageID>");
		str.append("<FolderID></FolderID><FromEmail></FromEmail><ToEmail></ToEmail><Subject></Subject>");
		str.append("</entry>");
		str.append("</Message>");
		return str.toString();
	}
}
