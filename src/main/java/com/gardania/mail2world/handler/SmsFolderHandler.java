/*
 * Turns a SAX stream of folder entries into a list of SmsFolderDao. startElement clears
 * currentValue, characters appends text to it, and endElement copies the finished text into the
 * folder that is open. A folder joins the list only when its entry closes. Once an APIError
 * element starts, entries are no longer read and only a Code equal to the token-expiry code is
 * noted.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.SmsFolderDao;
import com.gardania.mail2world.util.StringUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the SMS folders, feed/entry/{id,title,count,updated}. Names are kept as sent (not
 * lower-cased). The result is never null: with no entries it is empty, which starts the initial
 * upload of every device folder.
 */
public class SmsFolderHandler extends BaseHandler
{
	/**
	 * The entry being read. It is null outside an entry, so feed-level id, title or updated
	 * elements are ignored.
	 */
	private SmsFolderDao smsFolder;
	private Vector<SmsFolderDao> vecSmsFolder = new Vector<SmsFolderDao>();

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
		else if (!apiError && localName.equalsIgnoreCase("entry"))
		{
			smsFolder = new SmsFolderDao();
			// The BL compares folder names without a null check.
			smsFolder.folderName = "";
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
		else if (smsFolder != null)
		{
			if (localName.equalsIgnoreCase("id"))
			{
				smsFolder.folderId = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("title"))
			{
				smsFolder.folderName = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("count"))
			{
				// A missing or unparsable count becomes 0.
				smsFolder.count = StringUtils.toInt(currentValue);
			}
			else if (localName.equalsIgnoreCase("updated"))
			{
				smsFolder.syncTime = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("entry"))
			{
				vecSmsFolder.add(smsFolder);
				// Cleared so that later elements cannot change a folder already in the list.
				smsFolder = null;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (currentElement)
		{
			// The text of one element can arrive in several calls, so the chunks are joined.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData()
	{
		return vecSmsFolder;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
