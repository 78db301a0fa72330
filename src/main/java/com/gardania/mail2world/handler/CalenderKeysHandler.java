/*
 * Reads the id and revision of each calendar item from attributes into CalenderKeysDO records. An
 * items element creates the list and each item element appends one record, with element text and
 * end tags ignored.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.CalenderKeysDO;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Calender keys handler.
 */
public class CalenderKeysHandler extends BaseHandler {

	Vector<CalenderKeysDO> vecKeysDOs;
	CalenderKeysDO keysDO;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("items")) {
			// A later items element replaces the list, and with no items element getParseData
			// returns null.
			vecKeysDOs = new Vector<CalenderKeysDO>();
		} else if (localName.equalsIgnoreCase("item")){
			keysDO = new CalenderKeysDO();
			keysDO.itemId = attributes.getValue("id");
			keysDO.revision = attributes.getValue("revision");
			vecKeysDOs.add(keysDO);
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
		return vecKeysDOs;
	}

	@Override
	public boolean isTokenExpError() {
		return false;
	}

}
