/*
 * Reads calendar items from attributes alone. An items element creates the list, and each item
 * element adds a CalenderItemDO with its id and content, so element text and end tags are ignored.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.CalenderItemDO;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Calender get items handler.
 */
public class CalenderItemsHandler extends BaseHandler {

	Vector<CalenderItemDO> vecItemDOs;
	CalenderItemDO itemDO;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("items")) {
			vecItemDOs = new Vector<CalenderItemDO>();
		} else if (localName.equalsIgnoreCase("item")) {
			itemDO = new CalenderItemDO();
			itemDO.itemId = attributes.getValue("id");
			itemDO.content = attributes.getValue("content");
			// getParseData returns null when the response has no items element, and a later items
			// element replaces the list.
			vecItemDOs.add(itemDO);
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
		return vecItemDOs;
	}

	@Override
	public boolean isTokenExpError() {
		return false;
	}

}
