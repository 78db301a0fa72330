/*
 * Parses a create-folder response into one FolderDao, created when an entry element starts, whose
 * id, name and counts are filled from the text of the matching elements as they close. An APIError
 * element sends end events to the token-expiry check instead.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.FolderDao;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreateFolderHandler extends BaseHandler
{
	FolderDao folder;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("entry"))
		{
			folder = new FolderDao();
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
			// Writes go to the object made at the latest entry start, so these elements must sit
			// inside an entry; before one, folder is still null. With several entries,
			// getParseData returns the last one.
			if (localName.equalsIgnoreCase("FolderID"))
			{

				folder.folderId = currentValue;
			}
			else if (localName.equalsIgnoreCase("FolderName"))
			{
				folder.folderName = currentValue;
			}
			else if (localName.equalsIgnoreCase("MessageCount"))
			{
				folder.count = currentValue;
			}
			else if (localName.equalsIgnoreCase("NewMessageCount"))
			{
				folder.newCount = currentValue;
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
		return folder;
	}

	@Override
	public boolean isTokenExpError()
	{

		return isTokenExp;
	}

}
