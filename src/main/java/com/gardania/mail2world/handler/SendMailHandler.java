/*
 * SAX handler that reads a send-mail reply into a MailDao with one MailEntryDao per entry, reusing
 * the list types of the mail feed. A Message element creates the MailDao, and each entry creates a
 * new entry object. The entry's fields are filled as their closing tags arrive, and the entry is
 * appended to the MailDao when it closes. After an APIError element, only the token-expiry Code is
 * checked.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.util.Tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SendMailHandler extends BaseHandler {
	/**
	 * This field hides the inherited currentValue inside this class, so text is gathered in a
	 * StringBuilder that characters appends to without building a new String for each chunk.
	 */
	public StringBuilder currentValue;
	MailDao mailDao;
	MailEntryDao enrtyDao;
	
	boolean isEntry=false;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue = new StringBuilder();
		currentElement = true;
		if (localName.equalsIgnoreCase("Message")) {
			mailDao = new MailDao();
			isEntry=false;
		} else if (localName.equalsIgnoreCase("entry")) {
			enrtyDao = new MailEntryDao();
			isEntry=true;
		}else if(localName.equalsIgnoreCase("APIError")){
			apiError=true;
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if(apiError){
			if(localName.toString().equalsIgnoreCase("Code") && currentValue.toString().equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)){
				isTokenExp=true;
			}
		}
		else{
			if (localName.equalsIgnoreCase("FromName")) {
				enrtyDao.from = currentValue.toString();
			} else if (localName.equalsIgnoreCase("FromEmail")) {
				enrtyDao.fromEmail = currentValue.toString();
			} else if (localName.equalsIgnoreCase("ToEmail")) {
				enrtyDao.toEmail = currentValue.toString();
			} 
			else if (localName.equalsIgnoreCase("CC")) {
				enrtyDao.ccEmail = currentValue.toString();
			} 
			else if (localName.equalsIgnoreCase("Subject")) {
				// The subject is stored in the entry's content field, and IsFlagged below is
				// stored in followup.
				enrtyDao.content = currentValue.toString();
			} 
			else if (localName.equalsIgnoreCase("DateReceived")) {
				enrtyDao.received = Tools.chageDate(currentValue.toString());
			} 
			else if (localName.equalsIgnoreCase("HasAttachment")) {
				enrtyDao.attachment = getBoolean(currentValue.toString());
			} 
			else if (localName.equalsIgnoreCase("IsRead")) {
				enrtyDao.read = getBoolean(currentValue.toString());
			} 
			else if (localName.equalsIgnoreCase("IsFlagged")) {
				enrtyDao.followup = getBoolean(currentValue.toString());
			} 
			else if (localName.equalsIgnoreCase("Priority")) {
				enrtyDao.priority= currentValue.toString();
			} 
			else if (localName.equalsIgnoreCase("entry")) {
				// The Message element must have opened first, because entries join the MailDao
				// created there.
				mailDao.vecMailEntry.add(enrtyDao);
			}
			
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue.append(ch, start, length);
		}
	}

	public Object getParseData() {
		return mailDao;
	}

	public boolean isTokenExpError() {

		return isTokenExp;
	}

}
