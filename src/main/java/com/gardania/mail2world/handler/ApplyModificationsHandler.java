/*
 * Collects one ApplyModificationsDao per item element into a Vector that an items element creates,
 * reading every field from the item's attributes rather than from element text. After the parse,
 * getParseData returns that Vector, and token expiry is never reported.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.ApplyModificationsDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplyModificationsHandler extends BaseHandler {

	Vector<ApplyModificationsDao> vecApplyModification;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";

		if (localName.equalsIgnoreCase("item")) {
			ApplyModificationsDao modification = new ApplyModificationsDao();
			
			 modification.clientId = attributes.getValue("clientId");
			 modification.serverId = attributes.getValue("id");
			 // The id attribute wins, and serverId is read only when id is absent, so either
			 // spelling of the server key ends up in serverId.
			 modification.serverId = attributes.getValue("id")==null?attributes.getValue("serverId"):attributes.getValue("id");
			 modification.operation = attributes.getValue("operation");
			 modification.content = attributes.getValue("content");
			 vecApplyModification.add(modification);
		} else if (localName.equalsIgnoreCase("items")) {
			// Each items element starts a fresh list, so only the items after the last items tag
			// are returned.
			vecApplyModification = new Vector<ApplyModificationsDao>();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	@Override
	public Object getParseData() {
		return vecApplyModification;
	}

	@Override
	public boolean isTokenExpError() {
		return false;
	}

}
