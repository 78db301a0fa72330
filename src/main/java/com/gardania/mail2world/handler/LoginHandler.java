/*
 * Reads a login response into a LoginDao. A Login element creates the result, an entry element
 * inside it marks the login successful, and closing Token and Description elements store the token
 * and the error text. An apiError element replaces the result with a failed one.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.LoginDao;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginHandler extends BaseHandler
{

	LoginDao loginDao;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";

		if (localName.equalsIgnoreCase("Login"))
		{
			loginDao = new LoginDao();
		}
		else if (localName.equalsIgnoreCase("entry"))
		{
			// loginDao must already exist from a Login start; an entry before one finds loginDao
			// null.
			loginDao.isSuccessLogin = true;

		}
		else if (localName.equalsIgnoreCase("apiError"))
		{
			// Any apiError element sets isTokenExp here, before any Code is read, and this class
			// itself never sets apiError; unless apiError is already true, end events still reach
			// the else branch, which captures Description.
			loginDao = new LoginDao();
			loginDao.isSuccessLogin = false;
			isTokenExp = true;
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

			if (localName.equalsIgnoreCase("apiError"))
			{
				loginDao.isSuccessLogin = false;
			}

			else if (localName.equalsIgnoreCase("Token"))
			{
				loginDao.token = currentValue;
			}

			else if (localName.equalsIgnoreCase("Description"))
			{

				loginDao.error = currentValue;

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
		return loginDao;
	}

	@Override
	public boolean isTokenExpError()
	{
		return isTokenExp;

	}

}
