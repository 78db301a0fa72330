package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the echo of a flag change, MessageFlaggedStatus/entry/{MessageID,IsFlagged,FlagColor}.
 * The result is a Vector holding the flag (Boolean) at index 0 and the colour (String) at index
 * 1; both are never null, missing values give false and "".
 */
public class StarChangeHandler extends BaseHandler
{
	private boolean isFlagged = false;
	private String flagColor = "";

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
			if (localName.equalsIgnoreCase("IsFlagged"))
			{
				isFlagged = getBoolean(currentValue.trim());
			}
			else if (localName.equalsIgnoreCase("FlagColor"))
			{
				flagColor = currentValue.trim();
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
		Vector<Object> vecStar = new Vector<Object>();
		vecStar.add(Boolean.valueOf(isFlagged));
		vecStar.add(flagColor);
		return vecStar;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
