/*
 * Collects a folder listing into a Vector of FolderDao. Each entry element starts a new folder,
 * the text of its child elements fills that folder as they close, and closing the entry appends
 * it. An APIError element switches end handling to the token-expiry Code check.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.FolderDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FolderHandler extends BaseHandler
{

	FolderDao folder;
	Vector<FolderDao> vecFolder;
	boolean isEntry = false;
	/**
	 * Declared in this class, so every use of isTokenExp and apiError in the methods below refers
	 * to these fields.
	 */
	boolean isTokenExp = false;
	boolean apiError = false;

	public FolderHandler()
	{
		// Created up front and never reassigned, so getParseData returns an empty vector, not
		// null, when the response has no entries.
		vecFolder = new Vector<FolderDao>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("entry"))
		{
			folder = new FolderDao();
			isEntry = true;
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
			if (isEntry)
			{
				if (localName.equalsIgnoreCase("title"))
				{
					// Names are stored lower-cased, so "Inbox" is kept as "inbox".
					folder.folderName = currentValue.toLowerCase();

				}
				else if (localName.equalsIgnoreCase("id"))
				{
					folder.folderId = currentValue;
				}
				else if (localName.equalsIgnoreCase("summary"))
				{
					folder.summary = currentValue;
				}
				else if (localName.equalsIgnoreCase("sort"))
				{
					folder.sort = currentValue;
				}
				else if (localName.equalsIgnoreCase("count"))
				{
					folder.count = currentValue;
				}
				else if (localName.equalsIgnoreCase("newcount"))
				{
					folder.newCount = currentValue;
				}
				else if (localName.equalsIgnoreCase("size"))
				{
					folder.size = currentValue;
				}

				else if (localName.equalsIgnoreCase("entry"))
				{
					vecFolder.add(folder);
				}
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

		return this.vecFolder;
	}

	@Override
	public boolean isTokenExpError()
	{

		return isTokenExp;
	}

}
