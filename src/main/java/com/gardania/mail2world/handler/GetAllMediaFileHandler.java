/*
 * Turns a media-file feed into a Vector of MediaFileServerDO. The vector is created at feed start,
 * each entry start makes a new record, a link inside an entry supplies its href attribute, and the
 * text of each field element is stored as that element closes. Closing an entry appends the record
 * and clears isEntry, so elements outside entries are ignored. Title and folder text pass through
 * Tools.convertHtmlToString; the other fields are stored as read.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MediaFileServerDO;
import com.gardania.mail2world.util.Tools;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAllMediaFileHandler extends BaseHandler
{

	MediaFileServerDO mediaFileServerDO;
	Vector<MediaFileServerDO> vecMediaFileServerDOs;

	boolean isEntry = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentValue = "";
		currentElement = true;

		if (localName.equalsIgnoreCase("feed"))
		{
			vecMediaFileServerDOs = new Vector<MediaFileServerDO>();

		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			mediaFileServerDO = new MediaFileServerDO();
			isEntry = true;

		}
		else if (isEntry && localName.equalsIgnoreCase("link"))
		{
			// Taken from the href attribute at start; endElement has no branch for link, so the
			// element's text is discarded.
			mediaFileServerDO.link = attributes.getValue("href");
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

		// This check does not stop field mapping: after an APIError, the branches below still run
		// for every closing element.
		if (apiError
				&& (localName.equalsIgnoreCase("Code") && currentValue
						.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)))
		{
			isTokenExp = true;
		}

		if (isEntry && localName.equalsIgnoreCase("title"))
		{

			mediaFileServerDO.title = Tools.convertHtmlToString(currentValue);

		}

		else if (isEntry && localName.equalsIgnoreCase("id"))
		{
			mediaFileServerDO.id = currentValue;
		}

		else if (isEntry && localName.equalsIgnoreCase("summary"))
		{
			mediaFileServerDO.summary = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("content"))
		{
			mediaFileServerDO.content = currentValue;
		}

		else if (isEntry && localName.equalsIgnoreCase("issued"))
		{
			mediaFileServerDO.issued = currentValue;
		}

		else if (isEntry && localName.equalsIgnoreCase("updated"))
		{
			mediaFileServerDO.updated = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("size"))
		{
			mediaFileServerDO.size = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("folder"))
		{
			mediaFileServerDO.folder = Tools.convertHtmlToString(currentValue);
		}
		else if (isEntry && localName.equalsIgnoreCase("type"))
		{
			mediaFileServerDO.type = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("folderid"))
		{
			mediaFileServerDO.folderid = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("fileid"))
		{
			mediaFileServerDO.fileid = currentValue;
		}
		else if (isEntry && localName.equalsIgnoreCase("md5"))
		{
			mediaFileServerDO.md5 = currentValue;
		}

		else if (isEntry && localName.equalsIgnoreCase("entry"))
		{
			vecMediaFileServerDOs.add(mediaFileServerDO);
			// Clearing the flag here stops a later title or id outside any entry from overwriting
			// the record just appended.
			isEntry = false;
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

	@Override
	public Object getParseData()
	{

		// Null if no feed element was started.
		return vecMediaFileServerDOs;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
