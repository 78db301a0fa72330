/*
 * Builds a list of AttachmentDao records, one per entry element, from an attachment listing
 * response. startElement opens a record and clears the shared text, characters appends to it, and
 * endElement copies it into the field named by the closing tag. The record is added to the list
 * when entry closes. An APIError element switches the handler to checking the error code for token
 * expiry.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.AttachmentDao;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AttachmentHandler extends BaseHandler {

	AttachmentDao attach;
	Vector<AttachmentDao> vecAttachment = new Vector<AttachmentDao>();
	boolean isAttachment = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("entry")) {
			attach = new AttachmentDao();
			isAttachment = true;
		} else if (isAttachment && localName.equalsIgnoreCase("link")) {
			// Takes the link's third attribute by position, whatever its name.
			attach.link = attributes.getValue(2);
		} else if (localName.equalsIgnoreCase("APIError")) {
			apiError = true;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (apiError) {
			if (localName.equalsIgnoreCase("Code")) {
				if (currentValue.equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)) {
					isTokenExp = true;
				}
			}
		} else {
			if (isAttachment) {
				if (localName.equalsIgnoreCase("title")) {
					attach.title = currentValue;
				} else if (localName.equalsIgnoreCase("id")) {
					attach.id = currentValue;
				} else if (localName.equalsIgnoreCase("summary")) {
					attach.thumbnail = currentValue;
				} else if (localName.equalsIgnoreCase("size")) {
					attach.size = currentValue;
				} else if (localName.equalsIgnoreCase("contenttype")) {
					attach.contentType = currentValue;
				} else if (localName.equalsIgnoreCase("content")) {
					attach.content = currentValue;
				} else if (localName.equalsIgnoreCase("entry")) {
					vecAttachment.add(attach);
				}
			}
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (currentElement) {
			// Text that arrives after a child element closes is dropped, because currentElement
			// stays false until the next start tag.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	@Override
	public Object getParseData() {
		return vecAttachment;
	}

	@Override
	public boolean isTokenExpError() {
		return isTokenExp;
	}
}
