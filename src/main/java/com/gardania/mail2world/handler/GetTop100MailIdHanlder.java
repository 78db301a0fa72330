/*
 * Gathers the title text of feed entries into a Vector of String that exists from construction, so
 * getParseData returns an empty vector rather than null when nothing matches. isEntryStart is set
 * at the first entry and never cleared, so a title before any entry is skipped while every title
 * closing after it is collected. An APIError element stops collection and watches for the
 * token-expiry Code instead.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetTop100MailIdHanlder extends BaseHandler
{

	private boolean isEntryStart = false;

	Vector<String> vecMailIds = new Vector<String>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("entry"))
		{
			isEntryStart = true;
		}
		else if (localName.equalsIgnoreCase("APIError"))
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
					&& currentValue.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE))
			{
				isTokenExp = true;
			}

		}
		else
		{
			if (isEntryStart && localName.equalsIgnoreCase("title"))
			{
				vecMailIds.add(currentValue);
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
		return vecMailIds;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}
}
