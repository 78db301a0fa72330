/*
 * SAX handler that reads the server's reply to a media upload into a MediaFileDO. An entry element
 * creates the record, and endElement copies each known metadata element into it. An apiError
 * element also creates a record and switches the handler to error mode. In error mode, the only
 * thing acted on is a Code matching the size-exceeded constant, which clears isSpaceAvailable.
 * getParseData returns null if neither element appeared.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MediaFileDO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MediaFileUploadHandler extends BaseHandler {

	MediaFileDO mediaFileDO;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue = "";
		currentElement = true;
		if (localName.equalsIgnoreCase("entry")) {
			mediaFileDO = new MediaFileDO();

		} else if (localName.equalsIgnoreCase("apiError")) {
			// A record is created here as well, so the size error has an object to be reported on.
			mediaFileDO = new MediaFileDO();
			apiError = true;
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (apiError) {
			if (localName.equalsIgnoreCase("Code")
					&& currentValue.equalsIgnoreCase(Constants.SIZE_EXCEED_CODE)) {
				mediaFileDO.isSpaceAvailable = false;
			}
		}
		else
		{
		if (localName.equalsIgnoreCase("FileID")) {
			mediaFileDO.FILE_ID = currentValue;
		} else if (localName.equalsIgnoreCase("MemberID")) {
			mediaFileDO.MEMBER_ID = currentValue;
		} else if (localName.equalsIgnoreCase("DateAdded")) {
			mediaFileDO.DATE_ADDED = currentValue;
		} else if (localName.equalsIgnoreCase("FileName")) {
			mediaFileDO.FILE_NAME = currentValue;
		} else if (localName.equalsIgnoreCase("ContentType")) {
			mediaFileDO.FILE_CONTENT_TYPE = currentValue;
		} else if (localName.equalsIgnoreCase("FileType")) {
			mediaFileDO.FILE_TYPE = currentValue;
		} else if (localName.equalsIgnoreCase("Author")) {
			mediaFileDO.AUTHOR = currentValue;
		} else if (localName.equalsIgnoreCase("Comments")) {
			mediaFileDO.COMMENTS = currentValue;
		} else if (localName.equalsIgnoreCase("FolderName")) {
			mediaFileDO.FOLDER_NAME = currentValue;
		} else if (localName.equalsIgnoreCase("FileSize")) {
			mediaFileDO.FILE_SIZE = currentValue;
		} else if (localName.equalsIgnoreCase("MD5")) {
			mediaFileDO.MD5 = currentValue;
		}
		
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// Concatenates each text chunk, because one element's text may arrive over several
			// calls.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public Object getParseData() {
		return mediaFileDO;
	}

	public boolean isTokenExpError() {

		return false;
	}

}
