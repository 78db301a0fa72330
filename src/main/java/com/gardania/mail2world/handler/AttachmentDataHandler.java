/*
 * Streams one attachment from an XML response into a file at a given path, decoding the Base64
 * text as it arrives instead of holding it all in memory. startElement resets the text buffer, the
 * FileName end tag opens the output file, characters decodes AttachmentBase64 chunks into it, and
 * the AttachmentBase64 end tag closes it. An optional listener receives progress, completion and
 * errors. An APIError element switches the handler to reading the error code, and FileName must
 * come before AttachmentBase64 for any data to be written.
 */
package com.gardania.mail2world.handler;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.AttachmentDataDao;
import net.iharder.Base64;
import com.gardania.mail2world.util.FileUtils;
import com.gardania.mail2world.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AttachmentDataHandler extends BaseHandler {

	AttachmentDataDao objData;
	StringBuffer sbf;
	String strPath;
	FileOutputStream fos;
	File file;

	private FileUtils.DownloadListner downloadListner;
	/**
	 * Compared against readLength, which counts Base64 characters received, to form a progress
	 * percentage.
	 */
	private long totalLength;
	private long readLength;

	/**
	 * Time of the last progress callback, so that progress fires at most once every 200 ms.
	 */
	private long previousTime;

	public AttachmentDataHandler(String path) {
		strPath = path;
	}

	public AttachmentDataHandler(String path, long totalLength,
			FileUtils.DownloadListner downloadListner) {
		strPath = path;
		this.totalLength = totalLength;
		this.downloadListner = downloadListner;
	}

	String locName;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		locName = localName;
		currentElement = true;
		sbf = new StringBuffer();
		if (localName.equalsIgnoreCase("entry")) {
			objData = new AttachmentDataDao();
			previousTime = System.currentTimeMillis();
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
				if (sbf.toString().equalsIgnoreCase(Constants.TOKEN_EXPIRE_CODE)) {
					isTokenExp = true;
				}
			} else if (localName.equalsIgnoreCase("APIError") && downloadListner != null) {
				downloadListner.onError();
			}
		} else {
			if (localName.equalsIgnoreCase("FileName")) {
				objData.fileName = sbf.toString();
				// The file is created at the path given to the constructor, not under the name the
				// server sent.
				file = new File(strPath);
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					Tools.errorReport(e, Constants.SERVER_EXCEPTION,
							getClass().getSimpleName(), "parsingException");
					e.printStackTrace();
					if (downloadListner != null)
						downloadListner.onError();
				}
			} else if (localName.equalsIgnoreCase("ContentType")) {
				objData.contentType = sbf.toString();

			} else if (localName.equalsIgnoreCase("AttachmentBase64") && fos != null) {
				// data holds the file path rather than the decoded bytes.
				objData.data = strPath;

				try {
					fos.close();
					if (downloadListner != null)
						downloadListner.onComplete(strPath, objData.contentType);
				} catch (IOException e) {
					Tools.errorReport(e, Constants.SERVER_EXCEPTION,
							getClass().getSimpleName(), "parsingException");
					e.printStackTrace();
					if (downloadListner != null)
						downloadListner.onError();
					new File(strPath).delete();
				}
			}
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (currentElement) {
			if (!locName.equalsIgnoreCase("AttachmentBase64")) {
				sbf.append(new String(ch, start, length));
			} else if (fos != null) {

				try {
					// Decode only complete 4-character Base64 groups and keep the rest for the next chunk
					sbf.append(new String(ch, start, length));
					int maxLength = sbf.length();
					// Example: with 10 buffered characters, lenWrite is 2, so the first 8 decode
					// to 6 bytes and the last 2 wait for the next chunk.
					int lenWrite = maxLength % 4;
					fos.write(Base64.decode(sbf.toString().substring(0,
							maxLength - lenWrite)));
					String reString = sbf.toString().substring(
							maxLength - lenWrite, maxLength);
					sbf = new StringBuffer(reString);

					readLength += length;
					long currentTime = System.currentTimeMillis();
					if (currentTime - previousTime >= 200L) {
						previousTime = currentTime;
						if (downloadListner != null) {
							// Example: 5,000 of 20,000 characters read gives 25.
							downloadListner.onProgrss((int) (readLength * 100L / totalLength));
						}
					}

				} catch (IOException e) {
					Tools.errorReport(e, Constants.SERVER_EXCEPTION,
							getClass().getSimpleName(), "parsingException");
					e.printStackTrace();
					try {
						fos.close();
					} catch (IOException ignored) {
					}
					// Nulling the stream makes later chunks and the closing AttachmentBase64 tag
					// skip writing, so onComplete never follows this error.
					fos = null;
					File f = new File(strPath);
					f.delete();

					if (downloadListner != null)
						downloadListner.onError();
				}
			}
		}
	}

	@Override
	public Object getParseData() {
		return objData;
	}

	@Override
	public boolean isTokenExpError() {
		return isTokenExp;
	}

}
