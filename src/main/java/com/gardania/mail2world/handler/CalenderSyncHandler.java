/*
 * Reads the login reply for calendar sync from the attributes of the XMLLoginRes element into one
 * CalenderSyncDO, ignoring other elements, text and end tags.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.CalenderSyncDO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Calender sync handler.
 */
public class CalenderSyncHandler extends BaseHandler {

	CalenderSyncDO syncDO;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("XMLLoginRes")) {

			// A missing attribute leaves its field null, and a response without XMLLoginRes makes
			// getParseData return null. A second XMLLoginRes would replace the first.
			syncDO = new CalenderSyncDO();
			syncDO.returnCode = attributes.getValue("returnCode");
			syncDO.resultCode = attributes.getValue("resultCode");
			syncDO.securityToken = attributes.getValue("securityToken");
			syncDO.serverTime = attributes.getValue("serverTime");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {

	}

	@Override
	public Object getParseData() {
		return syncDO;
	}

	@Override
	public boolean isTokenExpError() {
		return false;
	}

}
