/*
 * SAX handler that reads a media file record and streams its Base64 payload straight to a file on
 * external storage, instead of holding the whole payload in memory. endElement fills MediaFileDO
 * from the metadata elements, and FileSize also sets result from a free-space check. When
 * FileBase64 opens, the folder and file named by the earlier FolderName and FileName elements are
 * created and opened, but only while result is still the empty string. characters then decodes the
 * payload in whole Base64 groups as it arrives, endElement closes the stream, and any failure is
 * written into result for the caller.
 */
package com.gardania.mail2world.handler;

import android.os.Environment;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.MediaFileDO;
import net.iharder.Base64;
import com.gardania.mail2world.util.FileUtils;
import com.gardania.mail2world.util.StringUtils;
import com.gardania.mail2world.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MediaFileDownloadHandler extends BaseHandler {
	private MediaFileDO mediaFileDO;
	private File file;
	private FileOutputStream fos;
	private boolean isBase64 = false;
	/**
	 * Holds Base64 characters that have not been decoded yet, carried from one characters call to
	 * the next.
	 */
	private StringBuffer sbf;
	

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentValue = "";
		currentElement = true;
		// Cleared on every opening tag, so only text inside FileBase64 is routed to the decoder.
		isBase64 = false;
		if (localName.equalsIgnoreCase("entry")) {
			mediaFileDO = new MediaFileDO();

		} else if (localName.equalsIgnoreCase("FileBase64")) {
						sbf = new StringBuffer();

			isBase64 = true;

			// Needs entry, FolderName, FileName and FileSize to have been read earlier in the
			// document, because the paths and result are taken from mediaFileDO.
			if (mediaFileDO.result.equalsIgnoreCase("")) {

				file = new File(Environment.getExternalStorageDirectory() + "/"
						+ mediaFileDO.FOLDER_NAME + "/");
				File folder = file;
				// Rejects a folder name that resolves outside external storage, for example one
				// containing "..". The error is recorded in result, so characters writes nothing.
				if (!isWithin(Environment.getExternalStorageDirectory(), folder)) {
					fos = null;
					mediaFileDO.result = "Error while downloading file.";
					return;
				}
				if (!file.exists()) {
					// mkdir creates only the last directory level, directly under the external
					// storage root.
					file.mkdir();
				}
				file = new File(Environment.getExternalStorageDirectory() + "/"
						+ mediaFileDO.FOLDER_NAME + "/"
						+ mediaFileDO.FILE_NAME);
				// The file name is checked against the folder in the same way, so a name such as
				// "../x" cannot place the file anywhere else.
				if (!isWithin(folder, file)) {
					fos = null;
					mediaFileDO.result = "Error while downloading file.";
					return;
				}
				try {

					fos = new FileOutputStream(file);
					

				} catch (Exception e) {
					Tools.errorReport(
							e,
							Constants.SERVER_EXCEPTION,
							MediaFileDownloadHandler.this.getClass()
									.getSimpleName(), "parsingException");
					e.printStackTrace();
				}
			}
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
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
			// The value returned by the free-space check becomes result, which decides whether the
			// file is created and written when FileBase64 arrives.
			mediaFileDO.result = FileUtils.isMemoryAvailableInSdCard(StringUtils
					.getLong(mediaFileDO.FILE_SIZE));
		} else if (localName.equalsIgnoreCase("MD5")) {
			mediaFileDO.MD5 = currentValue;
		} else if (localName.equalsIgnoreCase("FileBase64")) {

			try {
				if (fos != null) {
					fos.close();

				}
			} catch (Exception e) {
				Tools.errorReport(e, Constants.SERVER_EXCEPTION,
						MediaFileDownloadHandler.this.getClass()
								.getSimpleName(), "parsingException");

				e.printStackTrace();
			}
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElement && !isBase64) {
			currentValue = currentValue + new String(ch, start, length);

		} else if (currentElement && isBase64) {
			if (mediaFileDO.result.equalsIgnoreCase("")) {
				try {
					String reString;
					sbf.append(new String(ch, start, length));
					int maxLength =  sbf.length();
					// decode only whole 4-character Base64 groups, keep the rest for the next chunk
					   int lenWrite = maxLength % 4;
				        
					   
				      // With 10 characters buffered, lenWrite is 2, so the first 8 characters (two
				      // groups, up to 6 bytes) are decoded and written, and the last 2 stay in sbf
				      // for the next call.
				      String encoded = sbf.toString().substring( 0,  maxLength - lenWrite);
				      fos.write(Base64.decode(encoded));
					   
				    reString = sbf.toString().substring(maxLength - lenWrite, maxLength);
					sbf = new StringBuffer(reString);
					
				} catch (Exception e) {
					Tools.errorReport(e, Constants.SERVER_EXCEPTION,
							MediaFileDownloadHandler.this.getClass()
									.getSimpleName(), "parsingException");

					e.printStackTrace();
					// Any decoding or write failure sets result, so no later chunks are processed.
					mediaFileDO.result = "Error while downloading file.";
				}
			}
		}
	}

	public Object getParseData() {
		return mediaFileDO;
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
	 * Adding the separator stops a sibling such as "/sdcard2" from matching the base "/sdcard".
	 */
	private static boolean isWithin(File base, File child) {
		try {
			String basePath = base.getCanonicalPath();
			String childPath = child.getCanonicalPath();
			return childPath.equals(basePath)
					|| childPath.startsWith(basePath.endsWith(File.separator)
							? basePath : basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the base.
			return false;
		}
	}

	public boolean isTokenExpError() {

		return false;
	}

}
