package com.gardania.mail2world.handler;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the user information, User/entry/{MemberID,MobileEmail,MobileFileSync,MobilePIMSync,
 * FileSync}, and stores it in the app preferences, which is what the callers read afterwards:
 * MEMBERID as a string and mobile_email, mobile_file_sync, mobile_pim_sync and file_sync as
 * booleans. Nothing is stored from an API error. The parse result is the member id ("" when none
 * came).
 */
public class UserInformationHandler extends BaseHandler
{
	private String memberId = "";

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
			if (localName.equalsIgnoreCase("MemberID"))
			{
				memberId = currentValue.trim();
				storeValue(Mail2WorldPrefrences.MEMBER_ID, memberId,
						Mail2WorldPrefrences.DATA_TYPE_STRING);
			}
			else if (localName.equalsIgnoreCase("MobileEmail"))
			{
				storeBoolean(Mail2WorldPrefrences.MOBILE_EMAIL);
			}
			else if (localName.equalsIgnoreCase("MobileFileSync"))
			{
				storeBoolean(Mail2WorldPrefrences.MOBILE_FILE_SYNC);
			}
			else if (localName.equalsIgnoreCase("MobilePIMSync"))
			{
				storeBoolean(Mail2WorldPrefrences.MOBILE_PIM_SYNC);
			}
			else if (localName.equalsIgnoreCase("FileSync"))
			{
				storeBoolean(Mail2WorldPrefrences.FILE_SYNC);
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
	 * Only "true" in any case counts as true, as in getBoolean.
	 */
	private void storeBoolean(String key)
	{
		storeValue(key, String.valueOf(getBoolean(currentValue.trim())),
				Mail2WorldPrefrences.DATA_TYPE_BOOL);
	}

	private void storeValue(String key, String value, int dataType)
	{
		if (Mail2WorldApplication.mContext == null)
		{
			return;
		}
		KeyValue keyValue = new KeyValue(key, value);
		keyValue.dataType = dataType;
		Mail2WorldPrefrences.setValue(Mail2WorldApplication.mContext, keyValue);
	}

	public Object getParseData()
	{
		return memberId;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;
	}

}
