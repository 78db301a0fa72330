/*
 * Builds an EmailContactsDO from a SAX contacts feed. startElement opens a fresh result at feed
 * and a fresh Entry at each entry, and characters gathers the text of the element being read.
 * endElement copies that text into the feed title or into the current entry's fields, and appends
 * the entry when it closes. An APIError element makes every later end event check only for a Code
 * whose text matches Constants.TOKEN_EXPIRE_CODE, which isTokenExpError then reports.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.EmailContactsDO;
import com.gardania.mail2world.dao.Entry;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactsHandler extends BaseHandler
{
	EmailContactsDO contacts;
	Entry enrtyDao;

	/**
	 * True from the first entry start until the next feed start; it is not cleared when an entry
	 * closes, so after the first entry every title element is written to the current entry rather
	 * than to the feed.
	 */
	boolean isEntry = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("feed"))
		{
			contacts = new EmailContactsDO();
			contacts.vecEntries = new Vector<Entry>();
			isEntry = false;
		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			enrtyDao = new Entry();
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
			if (!isEntry)
			{
				if (localName.equalsIgnoreCase("title"))
				{
					contacts.title = currentValue;

				}
			}
			else
			{
				if (localName.equalsIgnoreCase("title"))
				{
					enrtyDao.title = currentValue;
				}
				else if (localName.equalsIgnoreCase("last"))
				{
					enrtyDao.last = currentValue;
				}
				else if (localName.equalsIgnoreCase("id"))
				{
					enrtyDao.id = currentValue;
				}
				else if (localName.equalsIgnoreCase("first"))
				{
					enrtyDao.first = currentValue;
				}
				else if (localName.equalsIgnoreCase("company"))
				{
					enrtyDao.company = currentValue;
				}
				else if (localName.equalsIgnoreCase("homeemail"))
				{
					enrtyDao.homeemail = currentValue;
				}
				else if (localName.equalsIgnoreCase("homeemail2"))
				{
					enrtyDao.homeemail2 = currentValue;
				}
				else if (localName.equalsIgnoreCase("workemail"))
				{
					enrtyDao.workemail = currentValue;
				}
				else if (localName.equalsIgnoreCase("homephone"))
				{
					enrtyDao.homephone = currentValue;
				}
				else if (localName.equalsIgnoreCase("workphone"))
				{
					enrtyDao.workphone = currentValue;
				}
				else if (localName.equalsIgnoreCase("mobilephone"))
				{
					enrtyDao.mobilephone = currentValue;
				}

				if (localName.equalsIgnoreCase("entry"))
				{
					contacts.vecEntries.add(enrtyDao);
				}
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (currentElement)
		{
			// SAX may split one text node across several characters calls, so the pieces are
			// joined; the buffer is emptied at each element start and stops growing at each
			// element end.
			currentValue = currentValue + new String(ch, start, length);
		}

	}

	public Object getParseData()
	{
		// Null if the document had no feed element.
		return contacts;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}
}
