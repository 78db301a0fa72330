package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.ContactStatusDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the changed items of a status request (CONTACTS_STATUS, CALENDER_STATUS), e.g.
 * XMLStatusForRes/items/item with the attributes id and status (added, replaced or deleted).
 * Returns an empty Vector when items is present but empty, and null when no items element came,
 * so the sync chain stops without deleting anything.
 */
public class ContactStatusHandler extends BaseHandler
{
	private Vector<ContactStatusDao> vecStatus;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("APIError"))
		{
			apiError = true;
		}
		else if (!apiError && localName.equalsIgnoreCase("items"))
		{
			if (vecStatus == null)
			{
				vecStatus = new Vector<ContactStatusDao>();
			}
		}
		else if (!apiError && localName.equalsIgnoreCase("item") && vecStatus != null)
		{
			// Items without an id cannot be fetched or deleted, so they are skipped.
			String id = attributes.getValue("id");
			if (id != null && id.length() > 0)
			{
				ContactStatusDao status = new ContactStatusDao();
				status.serverId = id;
				String value = attributes.getValue("status");
				status.status = value == null ? "" : value;
				vecStatus.add(status);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		currentElement = false;

		if (apiError && localName.equalsIgnoreCase("Code")
				&& currentValue.trim().equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE))
		{
			isTokenExp = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (currentElement)
		{
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData()
	{
		return vecStatus;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
