/*
 * Reads the response to a discard request and returns success as a Boolean: getParseData gives
 * true once any MessageID element has closed outside an API error, and false otherwise. An
 * APIError element instead routes end events to the token-expiry Code check.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiscardMessageHanlder extends BaseHandler
{

	private boolean isDiscard = false;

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
					&& currentValue.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE))
			{
				isTokenExp = true;
			}

		}
		else
		{
			if (localName.equalsIgnoreCase("MessageID"))
			{
				// Only the element's presence counts; its text is not inspected.
				isDiscard = true;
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
		return isDiscard;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
