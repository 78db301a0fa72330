/*
 * Collects SmsDao objects from a SAX stream, one per entry element. characters rebuilds each
 * element's text in currentValue, and endElement applies it to the open SmsDao. That SmsDao is
 * added to the list when its entry closes. After an APIError element starts, no further entries
 * are created and only a Code matching the token-expiry code is recorded, so the list then holds
 * just the messages that closed before it.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.SmsDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the SMS echoed after an upload (SEND_SMS) or one SMS (GET_SMS_DETAIL),
 * SMS/entry/{MessageID,FromName,FromMSISDN,To,Subject,DateReceived,IsRead,MessageBody,FolderName}.
 * The result is never null, because the sync iterates it without a check.
 */
public class SmsHandler extends BaseHandler
{
	/**
	 * Null outside an entry, so elements with these names outside an entry are not read.
	 */
	private SmsDao smsDao;
	private Vector<SmsDao> vecSms = new Vector<SmsDao>();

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
			smsDao = new SmsDao();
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
		else if (smsDao != null)
		{
			if (localName.equalsIgnoreCase("MessageID"))
			{
				smsDao.serverId = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("FromName"))
			{
				// Names, addresses, subject and body are kept untrimmed. Only the id, date, read
				// flag and folder name are trimmed.
				smsDao.person = currentValue;
			}
			else if (localName.equalsIgnoreCase("FromMSISDN"))
			{
				smsDao.fromMSISDN = currentValue;
			}
			else if (localName.equalsIgnoreCase("To"))
			{
				smsDao.address = currentValue;
			}
			else if (localName.equalsIgnoreCase("Subject"))
			{
				smsDao.subject = currentValue;
			}
			else if (localName.equalsIgnoreCase("DateReceived"))
			{
				// The device form yyyy-MM-ddTHH:mm:ss is 19 characters; anything after it is
				// dropped so the local duplicate check matches.
				String date = currentValue.trim();
				smsDao.date = date.length() > 19 ? date.substring(0, 19) : date;
			}
			else if (localName.equalsIgnoreCase("IsRead"))
			{
				// Stored as the trimmed text, not converted to a boolean.
				smsDao.read = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("MessageBody"))
			{
				smsDao.body = currentValue;
			}
			else if (localName.equalsIgnoreCase("FolderName"))
			{
				smsDao.folderName = currentValue.trim();
			}
			else if (localName.equalsIgnoreCase("entry"))
			{
				vecSms.add(smsDao);
				// Cleared so that an element after this entry cannot change it.
				smsDao = null;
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
		return vecSms;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
