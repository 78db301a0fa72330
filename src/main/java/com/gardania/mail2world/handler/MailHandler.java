/*
 * SAX handler that turns a mail-list feed into one MailDao holding a MailEntryDao for each entry
 * element. Each startElement clears the shared text buffer, characters appends text chunks to it,
 * and endElement decodes the text with Html.fromHtml and stores it on the feed or on the current
 * entry, depending on isEntry. A feed element must come before any entry, because entries are
 * appended to the MailDao created there. Once an APIError element opens, later elements are only
 * checked for the token-expiry code.
 */
package com.gardania.mail2world.handler;

import android.text.Html;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.util.Tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MailHandler extends BaseHandler {
	MailDao mailDao;
	MailEntryDao enrtyDao;

	/**
	 * Set when an entry opens and cleared only by a feed element, so every field after the first
	 * entry is written to the latest entry object.
	 */
	boolean isEntry = false;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("feed")) {
			mailDao = new MailDao();
			isEntry = false;
		} else if (localName.equalsIgnoreCase("entry")) {
			enrtyDao = new MailEntryDao();
			isEntry = true;
		} else if (localName.equalsIgnoreCase("APIError")) {
			apiError = true;
		} else if (localName.equalsIgnoreCase("link") && isEntry) {
			// The entry URL comes from the href attribute, because endElement only sees the
			// element's text.
			enrtyDao.link = attributes.getValue("href");
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Decodes HTML entities and strips markup before any comparison, so the error code and
		// every stored field are plain text.
		currentValue = Html.fromHtml(currentValue).toString();

		if (apiError) {
			if (localName.equalsIgnoreCase("Code")
					&& currentValue.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)) {
				isTokenExp = true;
			}
		} else {
			if (isEntry == false) {
				if (localName.equalsIgnoreCase("title"))
					mailDao.title = currentValue;
				else if (localName.equalsIgnoreCase("name"))
					mailDao.authorName = currentValue;
				else if (localName.equalsIgnoreCase("email"))
					mailDao.authorEmail = currentValue;
				else if (localName.equalsIgnoreCase("count")) {
					mailDao.count = Tools.str2Int(currentValue);
				} else if (localName.equalsIgnoreCase("new"))
					mailDao.newCount = currentValue;

			} else {
				if (localName.equalsIgnoreCase("title"))
					enrtyDao.title = currentValue;
				else if (localName.equalsIgnoreCase("link")) {
					// the link is taken from the href attribute in startElement
				} else if (localName.equalsIgnoreCase("id"))
					enrtyDao.id = currentValue;
				else if (localName.equalsIgnoreCase("summary"))
					enrtyDao.summary = currentValue;
				else if (localName.equalsIgnoreCase("content"))
					enrtyDao.content = currentValue;
				else if (localName.equalsIgnoreCase("issued"))
					enrtyDao.issued = currentValue;
				else if (localName.equalsIgnoreCase("updated"))
					enrtyDao.updated = currentValue;
				else if (localName.equalsIgnoreCase("from"))
					enrtyDao.from = currentValue;
				else if (localName.equalsIgnoreCase("fromemail"))
					enrtyDao.fromEmail = currentValue;
				else if (localName.equalsIgnoreCase("read")) {
					enrtyDao.read = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("reply")) {
					enrtyDao.reply = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("forward")) {
					enrtyDao.forward = getBoolean(currentValue);
				} else if (isEntry && localName.equalsIgnoreCase("followup")) {
					enrtyDao.followup = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("attachment")) {
					enrtyDao.attachment = getBoolean(currentValue);
				} else if (localName.equalsIgnoreCase("priority")) {
					enrtyDao.priority = currentValue;
				} else if (localName.equalsIgnoreCase("received")) {
					enrtyDao.received = Tools.getTimeZoneDateTime(currentValue);
				} else if (localName.equalsIgnoreCase("colorflag")) {
					enrtyDao.colorFlag = currentValue;
				} else if (localName.equalsIgnoreCase("colorcode")) {
					enrtyDao.colorCode = Tools.getColorCode("#" + currentValue);
				} else if (localName.equalsIgnoreCase("folder")) {
					enrtyDao.folderName = currentValue;
				} else if (localName.equalsIgnoreCase("to")) {
					enrtyDao.toEmail = currentValue;
				} else if (localName.equalsIgnoreCase("entry")) {
					// Each entry is added only when its closing tag arrives, after all of its
					// child fields have been set.
					mailDao.vecMailEntry.add(enrtyDao);
				}
			}
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// One element's text can arrive over several calls, for example "Hel" and then "lo",
			// which join to "Hello". Text that follows a closed child element is dropped, because
			// endElement clears currentElement.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData() {
		// Returns null if no feed element was parsed.
		return mailDao;
	}

	public boolean isTokenExpError() {
		return isTokenExp;
	}

}
