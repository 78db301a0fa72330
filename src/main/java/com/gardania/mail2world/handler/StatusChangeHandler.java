package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the echo of a status change (MOVE_TO_FOLDER, READ_STATUS, READ_STATUS_OFFLINE,
 * DELETE_OFFLINE, DELETE_FOLDER), e.g.
 * MessageReadStatus/entry/{MessageID,IsRead}. The result is never null: the echoed IsRead when
 * there is one, otherwise true once an entry closed outside an API error, else false.
 */
public class StatusChangeHandler extends BaseHandler
{
	private boolean isEntry = false;
	private Boolean isRead;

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
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		currentElement = false;

		if (apiError)
		{
			if (localName.equalsIgnoreCase("Code")
					&& currentValue.trim().equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE))
			{
				isTokenExp = true;
			}
		}
		else
		{
			if (localName.equalsIgnoreCase("IsRead"))
			{
				isRead = getBoolean(currentValue.trim());
			}
			else if (localName.equalsIgnoreCase("entry"))
			{
				isEntry = true;
			}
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
		if (isRead != null)
		{
			return isRead;
		}
		return Boolean.valueOf(isEntry);
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
