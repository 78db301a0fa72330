/*
 * Builds a Vector of SmsDao from a message feed. The vector is created at feed start, and each
 * entry start makes a new record stamped with the folder name given to the constructor. Closing
 * elements copy their text into that record until the entry closes and is appended. There is no
 * APIError handling, and isTokenExpError always returns false.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.dao.SmsDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetSmsHandler extends BaseHandler
{
	SmsDao smsDao;
	Vector<SmsDao> vecSms;
	private boolean isEntity = false;

	private String folderName = "";

	public GetSmsHandler(String folderName)
	{
		this.folderName = folderName;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("feed"))
		{
			vecSms = new Vector<SmsDao>();
		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			isEntity = true;
			smsDao = new SmsDao();
			smsDao.type = folderName;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		currentElement = false;
		if (localName.equalsIgnoreCase("title") && isEntity)
		{
			smsDao.subject = currentValue;
		}
		else if (localName.equalsIgnoreCase("id") && isEntity)
		{
			smsDao.serverId = currentValue;
		}
		else if (localName.equalsIgnoreCase("summary"))
		{
			smsDao.body = currentValue;
		}
		else if (localName.equalsIgnoreCase("received"))
		{
			// Keeps the first 19 characters, so a 25-character value is cut to its characters 0 to
			// 18; text shorter than 19 characters makes substring throw
			// StringIndexOutOfBoundsException.
			smsDao.date = currentValue.substring(0, 19);
		}
		else if (localName.equalsIgnoreCase("from"))
		{
			smsDao.person = currentValue;
		}
		else if (localName.equalsIgnoreCase("to"))
		{
			smsDao.address = currentValue;
		}
		else if (localName.equalsIgnoreCase("fromemail"))
		{
			smsDao.fromMSISDN = currentValue;
		}
		else if (localName.equalsIgnoreCase("read"))
		{
			smsDao.read = currentValue;
		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			isEntity = false;
			vecSms.add(smsDao);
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
		return vecSms;
	}

	@Override
	public boolean isTokenExpError()
	{
		return false;
	}

}
