/*
 * Fills one StorageSpaceDO from the FileQuota and FileUsed elements of a SAX stream. The object is
 * created only when the first of those elements closes. characters collects the text of each
 * element and endElement applies it. After an APIError element starts, only the token-expiry Code
 * is checked.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.StorageSpaceDO;
import com.gardania.mail2world.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the file storage quota and usage, MailboxStorage/entry/{FileQuota,FileUsed}, both
 * integers in one unit. Returns null when neither value came (for example on an API error).
 */
public class StorageSizeHandler extends BaseHandler
{
	private StorageSpaceDO storageSpace;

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
			if (localName.equalsIgnoreCase("FileQuota"))
			{
				// Either value alone is enough to create the object. The other keeps whatever a
				// new StorageSpaceDO holds, and unparsable text gives 0.
				getStorageSpace().fileQuota = StringUtils.toInt(currentValue);
			}
			else if (localName.equalsIgnoreCase("FileUsed"))
			{
				getStorageSpace().fileUsed = StringUtils.toInt(currentValue);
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

	/**
	 * Lazy creation is what lets getParseData return null when neither value came.
	 */
	private StorageSpaceDO getStorageSpace()
	{
		if (storageSpace == null)
		{
			storageSpace = new StorageSpaceDO();
		}
		return storageSpace;
	}

	public Object getParseData()
	{
		return storageSpace;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
