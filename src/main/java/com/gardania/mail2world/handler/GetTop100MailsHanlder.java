/*
 * Parses a mail feed into a MailDao. Its feed-level title, author, count and new-message count are
 * read before the first entry, and each entry is parsed into a MailEntryDao and added to
 * mailDao.vecMailEntry when it closes. startElement creates the objects and takes each entry link
 * from its href attribute, characters gathers text, and endElement decodes that text as HTML and
 * routes it by element name. An APIError element switches end handling to the token-expiry Code
 * check.
 */
package com.gardania.mail2world.handler;

import android.text.Html;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.util.Tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetTop100MailsHanlder extends BaseHandler
{

	MailDao mailDao;
	MailEntryDao enrtyDao;
	boolean isEntry = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("feed"))
		{
			mailDao = new MailDao();
			// isEntry turns true at the first entry and stays true until another feed start, so
			// any feed-level element closing after an entry goes to the entry branch.
			isEntry = false;
		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			enrtyDao = new MailEntryDao();
			isEntry = true;
		}
		else if (localName.equalsIgnoreCase("APIError"))
		{
			apiError = true;
		}
		else if (localName.equalsIgnoreCase("link") && isEntry)
		{

			enrtyDao.link = attributes.getValue("href");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		currentElement = false;
		// Html.fromHtml decodes entities and drops markup, so accumulated text "a &amp; b" is
		// stored as "a & b"; this runs before the token check too, so Code is compared in its
		// decoded form.
		currentValue = Html.fromHtml(currentValue).toString();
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
					mailDao.title = currentValue;

				}
				else if (localName.equalsIgnoreCase("name"))
				{
					mailDao.authorName = currentValue;
				}
				else if (localName.equalsIgnoreCase("email"))
				{
					mailDao.authorEmail = currentValue;
				}
				else if (localName.equalsIgnoreCase("count"))
				{
					// The count text is converted through Tools.str2Int, while the new-message
					// count below is kept as text.
					mailDao.count = Tools.str2Int(currentValue);
				}

				else if (localName.equalsIgnoreCase("new"))
				{
					mailDao.newCount = currentValue;
				}

			}
			else
			{
				if (localName.equalsIgnoreCase("title"))
				{
					enrtyDao.title = currentValue;

				}
				else if (localName.equalsIgnoreCase("link"))
				{
					// the link is taken from the href attribute in startElement
				}

				else if (localName.equalsIgnoreCase("id"))
				{
					enrtyDao.id = currentValue;

				}
				else if (localName.equalsIgnoreCase("summary"))
				{
					enrtyDao.summary = currentValue;
				}
				else if (localName.equalsIgnoreCase("content"))
				{
					enrtyDao.content = currentValue;
				}

				else if (localName.equalsIgnoreCase("issued"))
				{
					enrtyDao.issued = currentValue;
				}

				else if (localName.equalsIgnoreCase("updated"))
				{
					enrtyDao.updated = currentValue;
				}

				else if (localName.equalsIgnoreCase("from"))
				{
					enrtyDao.from = currentValue;
				}
				else if (localName.equalsIgnoreCase("fromemail"))
				{
					enrtyDao.fromEmail = currentValue;
				}
				else if (localName.equalsIgnoreCase("read"))
				{
					// read, reply, forward, followup and attachment all go through getBoolean
					// instead of being stored as text.
					enrtyDao.read = getBoolean(currentValue);

				}
				else if (localName.equalsIgnoreCase("reply"))
				{
					enrtyDao.reply = getBoolean(currentValue);

				}

				else if (localName.equalsIgnoreCase("forward"))
				{
					enrtyDao.forward = getBoolean(currentValue);
				}

				else if (isEntry && localName.equalsIgnoreCase("followup"))
				{
					enrtyDao.followup = getBoolean(currentValue);
				}

				else if (localName.equalsIgnoreCase("attachment"))
				{
					enrtyDao.attachment = getBoolean(currentValue);
				}
				else if (localName.equalsIgnoreCase("priority"))
				{
					enrtyDao.priority = currentValue;
				}

				else if (localName.equalsIgnoreCase("received"))
				{
					enrtyDao.received = Tools.getTimeZoneDateTime(currentValue);
				}

				else if (localName.equalsIgnoreCase("colorflag"))
				{
					enrtyDao.colorFlag = currentValue;
				}

				else if (localName.equalsIgnoreCase("colorcode"))
				{
					// A leading "#" is added first, so text "FF0000" is passed to
					// Tools.getColorCode as "#FF0000".
					enrtyDao.colorCode = Tools.getColorCode("#" + currentValue);
				}

				else if (localName.equalsIgnoreCase("folder"))
				{
					enrtyDao.folderName = currentValue;
				}
				else if (localName.equalsIgnoreCase("entry"))
				{
					// Added only on close, so an entry that never closes is not kept.
					mailDao.vecMailEntry.add(enrtyDao);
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
		// Null if no feed element was started.
		return mailDao;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}
}
