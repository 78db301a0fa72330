/*
 * SAX handler that reads the Message element returned after sending mail into a MessageDao.
 * startElement resets the text buffer and creates the MessageDao when Message opens, characters
 * gathers the text, and endElement copies the listed fields. Flag elements are turned into
 * booleans with Tools.str2Boolean. Elements not named in endElement, including any error elements,
 * are ignored, and isTokenExpError always reports false.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.util.Tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageSendHandler extends BaseHandler {
	
	
	MessageDao messageDao;
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {

		currentElement=true;
		currentValue="";
		if(localName.equalsIgnoreCase("Message")) {
		messageDao= new MessageDao();	
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement=false;
		// A Message element must open first, because each field is written to the object created
		// there.
		if(localName.equalsIgnoreCase("MemberID")) {		
		messageDao.memberId = currentValue;
		}
		else if(localName.equalsIgnoreCase("MessageID")) {		
			messageDao.messageId = currentValue;
			}
		else if(localName.equalsIgnoreCase("FromName")) {		
			messageDao.fromName = currentValue;
			}
		else if(localName.equalsIgnoreCase("FromEmail")) {		
			messageDao.fromEmail = currentValue;
			}
		else if(localName.equalsIgnoreCase("ToEmail")) {		
			messageDao.toEmail = currentValue;
			}
		else if(localName.equalsIgnoreCase("CC")) {		
			messageDao.cc = currentValue;
			}
		else if(localName.equalsIgnoreCase("DateReceived")) {		
			messageDao.dateReceived = currentValue;
			}
		else if(localName.equalsIgnoreCase("HasAttachment")) {		
			messageDao.hasAttachment= Tools.str2Boolean(currentValue);
			}
		else if(localName.equalsIgnoreCase("IsRead")) {		
			messageDao.isRead = Tools.str2Boolean(currentValue);
			}
		else if(localName.equalsIgnoreCase("IsForwarded")) {		
			messageDao.isForwarded = Tools.str2Boolean(currentValue);
			}
		else if(localName.equalsIgnoreCase("IsReplied")) {		
			messageDao.isReplied = Tools.str2Boolean(currentValue);
			}
		else if(localName.equalsIgnoreCase("IsFlagged")) {		
			messageDao.isFlagged = Tools.str2Boolean(currentValue);
			}
		else if(localName.equalsIgnoreCase("Priority")) {		
			messageDao.priority = currentValue;
			}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// Text may arrive in several chunks for one element, so each chunk is appended to what
			// came before.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData() {
		// Null if the reply had no Message element.
		return  messageDao;

	}

	public boolean isTokenExpError() {
		
		return false;
	}
}
