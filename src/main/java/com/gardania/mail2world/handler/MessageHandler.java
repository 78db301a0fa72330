/*
 * SAX handler that builds one MessageDao, with a list of AttachmentDao objects, from a
 * single-message reply. startElement creates the message on entry and a fresh attachment on each
 * ViewAttachmentList. endElement stores the collected text in whichever object is current, and
 * characters gathers the text between tags. After an APIError element, the handler only looks for
 * the token-expiry Code and for a Description, which it keeps as the message's error.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MessageDao;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageHandler extends BaseHandler {
	private MessageDao messageDao;
	/**
	 * Set by the first ViewAttachmentList and never cleared, so every field that closes after that
	 * point is read as attachment data. Message fields must therefore come before the attachments.
	 */
	private boolean isAttachemnet = false;

	private AttachmentDao attachmentDao;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("entry")) {
			messageDao = new MessageDao();

		} else if (localName.equalsIgnoreCase("ViewAttachmentList")) {
			isAttachemnet = true;
			attachmentDao = new AttachmentDao();
		} else if (localName.equalsIgnoreCase("APIError")) {
			// Stays true for the rest of the parse, so normal fields that follow an error are
			// ignored.
			apiError = true;
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (apiError) {
			if (localName.equalsIgnoreCase("Code")
					&& currentValue.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)) {
				isTokenExp = true;
			}else if (localName.equalsIgnoreCase("Description")) 
            {
                // An APIError reply may come without an entry, so messageDao is created here if needed.
                if (messageDao == null) {
                    messageDao = new MessageDao();
                }
                messageDao.error=currentValue;
            }
			
		} else {
			if (isAttachemnet == false) {
				if (localName.equalsIgnoreCase("MemberID")) {
					// Needs an entry element to have been parsed first, because these fields are
					// written to the object it created.
					messageDao.memberId = currentValue;
				} else if (localName.equalsIgnoreCase("MessageID")) {
					messageDao.messageId = currentValue;
				} else if (localName.equalsIgnoreCase("FromName")) {
					messageDao.fromName = currentValue;
				} else if (localName.equalsIgnoreCase("FromEmail")) {
					messageDao.fromEmail = currentValue;
				} else if (localName.equalsIgnoreCase("ToEmail")) {
					messageDao.toEmail = currentValue;
				} else if (localName.equalsIgnoreCase("CC")) {
					messageDao.cc = currentValue;
				} else if (localName.equalsIgnoreCase("BCC")) {
					messageDao.bcc = currentValue;
				} else if (localName.equalsIgnoreCase("Subject")) {
					// Replaces the four entities &gt;, &lt;, &quot; and &apos; with their
					// characters. The same replacement is applied to both bodies below.
					messageDao.subject = currentValue.replace("&gt;", ">")
							.replace("&lt;", "<").replace("&quot;", "\"")
							.replace("&apos;", "'");
				} else if (localName.equalsIgnoreCase("DateReceived")) {
					messageDao.dateReceived = currentValue;
				} else if (localName.equalsIgnoreCase("HasAttachment")) {
					messageDao.hasAttachment = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("IsRead")) {
					messageDao.isRead = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("IsForwarded")) {
					messageDao.isForwarded = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("IsReplied")) {
					messageDao.isReplied = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("IsFlagged")) {
					messageDao.isFlagged = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("Priority")) {
					messageDao.priority = currentValue;
				} else if (localName.equalsIgnoreCase("BodyText")) {
					messageDao.bodyText = currentValue.replace("&gt;", ">")
							.replace("&lt;", "<").replace("&quot;", "\"")
							.replace("&apos;", "'");
				} else if (localName.equalsIgnoreCase("BodyHTML")) {
					messageDao.bodyHtml = currentValue.replace("&gt;", ">")
							.replace("&lt;", "<").replace("&quot;", "\"")
							.replace("&apos;", "'");

				}
			} else {
				if (localName.equalsIgnoreCase("FileName")) {
					attachmentDao.title = currentValue;
				} else if (localName.equalsIgnoreCase("ContentType")) {
					attachmentDao.contentType = currentValue;
				} else if (localName.equalsIgnoreCase("Size")) {
					attachmentDao.size = currentValue;
				} else if (localName.equalsIgnoreCase("ThumbURL")) {
					attachmentDao.thumbnail = currentValue;
				} else if (localName.equalsIgnoreCase("DownloadURL")) {
					attachmentDao.content = currentValue;
				} else if (localName.equalsIgnoreCase("Link")) {
					attachmentDao.link = currentValue;
				} else if (localName.equalsIgnoreCase("ViewAttachmentList")) {
					// Added when its ViewAttachmentList closes, so size() is then the attachment's
					// 1-based position.
					messageDao.vecAttachmentDao.add(attachmentDao);
					if (attachmentDao.id == null
							|| attachmentDao.id.equalsIgnoreCase("")) {
						// An attachment without an id gets the message id plus its position. For
						// example, the third attachment of message "M7" becomes "M7-3". This
						// relies on MessageID having been read earlier.
						attachmentDao.id = messageDao.messageId + "-"
								+ messageDao.vecAttachmentDao.size();
					}
				}
			}
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData() {
		// May be null if neither an entry nor an error Description was seen.
		return messageDao;
	}

	public boolean isTokenExpError() {

		return isTokenExp;
	}

}
