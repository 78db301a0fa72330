/*
 * Sends web-service requests for a mail client and turns the XML replies into results for a
 * WebAccessListener. startDownload queues an HttpSimulator on a single-thread executor, so
 * requests run one at a time in the order they were queued. Each task picks an HTTP verb by
 * method, parses the reply with the handler BaseHandler gives for that method, and reports back
 * through onResponse or onError, which forward to webListener. startMailDescription does the same
 * fetch and parse synchronously on the caller's thread and returns the result directly.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.handler.BaseHandler;
import com.gardania.mail2world.listners.HttpListener;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * This is the base class for all the web access process; requests run on a single background thread.
 */
public class BaseWA implements HttpListener {

	/**
	 * One worker thread means queued tasks never overlap and finish in submission order.
	 */
	protected final int MAX_THREADS = 1;

	/**
	 * Created lazily on the first startDownload and replaced with a new pool whenever it has been
	 * shut down.
	 */
	private ExecutorService executorService;

	protected Context context;

	static int i = 1;
	/**
	 * onError and onResponse call this directly, so it has to be assigned before any queued
	 * download finishes; both callbacks run on the executor's worker thread, not the caller's.
	 */
	protected WebAccessListener webListener;

	public BaseWA(Context context) {
		this.context = context;
	}

	public void startDownload(WSMethods method, WSUrlDO wsUrlDO, String requestXml) {

		// Check if the thread pool is not created or it is shut down, then create it before queuing the HTTP task
		if (executorService == null || executorService.isShutdown()) executorService = Executors.newFixedThreadPool(MAX_THREADS);

		// HttpSimulator extends Thread but is only used as a Runnable here, so run executes on the
		// pool thread and start is never called.
		HttpSimulator simulator = new HttpSimulator(method, wsUrlDO, requestXml, this);
		executorService.execute(simulator);
	}

	@Override
	public void onError(WebError webError) {
		// Reached for a missing network, a null response stream, or a failed MESSAGE_SEND parse.
		webListener.dataDownloadFailed(webError);

	}

	@Override
	public void onResponse(WebResponse webResponse) {
		webListener.dataDownloaded(webResponse);
	}

	/**
	 * Fetches and parses the response synchronously on the calling thread.
	 * Returns the parsed data, "Token Exp" if the token expired, or null on failure.
	 */
	public Object startMailDescription(WSMethods method, WSUrlDO wsUrlDO, String requestXml) {
		Object objResponse = null;
		if (NetworkUtility.isNetworkConnected(context)) {
			// Always a GET, whatever the method; the requestXml argument is not sent.
			InputStream iStream = new HttpHelper().httpGet(method, wsUrlDO);
			if (iStream != null) {
				BaseHandler baseHandler = BaseHandler.getHandler(method, wsUrlDO);
				if (baseHandler != null) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						sp.parse(iStream, baseHandler);
						if (baseHandler.isTokenExpError()) {
							// The same sentinel string parseStream returns, so callers of both
							// paths can test for it the same way.
							objResponse = "Token Exp";
						} else {
							objResponse = baseHandler.getParseData();
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
					} catch (SAXException e) {
						e.printStackTrace();
						Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
					} catch (IOException e) {
						e.printStackTrace();
						Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
					}
				}
				// The stream is closed even when no handler exists or parsing threw; a parse
				// exception leaves objResponse null.
				Tools.closeQuietly(iStream);
			}
		}
		return objResponse;
	}

	public class HttpSimulator extends Thread {
		WSMethods method;
		WSUrlDO wsUrlDO;
		HttpListener httpListener;
		String requestXml = null;

		HttpSimulator(WSMethods method, WSUrlDO wsUrlDO, String requestXml, HttpListener httpListener) {
			this.httpListener = httpListener;
			this.method = method;
			this.wsUrlDO = wsUrlDO;
			this.requestXml = requestXml;
		}

		@Override
		public void run() {
			// Both objects are built up front, and exactly one of them reaches httpListener on
			// every path through run.
			WebResponse response = new WebResponse(method);
			WebError error = new WebError(method);
			Object objResponse = null;
			if (NetworkUtility.isNetworkConnected(context)) {
				// Set to false only when MESSAGE_SEND parses to null, so that case is reported
				// through onError alone and never also through onResponse.
				boolean isResponseRigth = true;
				InputStream iStream = getResponseStream();

				if (method == WSMethods.GCM_REGISTRATION || method == WSMethods.ERROR_REPORTING) {
					// The body is read in full here only to log it, for these two methods only.
					LogUtils.errorLog("response", "" + Tools.getStringFromInputStream(iStream));
				}

				if (iStream != null) {
					switch (method) {
					case GET_CONTACTS_FROM_SERVER:
						Tools.convertResponseToFile(iStream, Constants.CONTACT_SERVER_1_FILE_NAME);
						try {
							// the response is written to a file, so an empty result is handed back.
							response.setData("");
						} catch (Exception e) {
							Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "BASEWA", "GET_CONTACTS_FROM_SERVER");
							e.printStackTrace();
						}
						break;
					case GET_CONTACTS_FROM_SERVER1:
						Tools.convertResponseToFile(iStream, Constants.CONTACT_SERVER_2_FILE_NAME);
						try {
							// the response is written to a file, so an empty result is handed back.
							response.setData("");
						} catch (Exception e) {
							Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "BASEWA", "GET_CONTACTS_FROM_SERVER1");
							e.printStackTrace();
						}
						break;
					case GET_TOP_100_MAIL_ID:
						response.setPayload(wsUrlDO.paramThree);
						objResponse = parseStream(iStream);
						// parseStream signals an expired token by returning the string "Token
						// Exp"; the test is case-insensitive and, when it matches, no data is set.
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						} else {
							response.setData(objResponse);
						}
						break;
					case GET_TOP_100_MAILS_IDS:
						response.setPayload(wsUrlDO.paramThree);
						objResponse = parseStream(iStream);
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						} else {
							response.setData(objResponse);
						}
						break;
					case DELETE_FOLDER:
						// The request descriptor itself is the data, set before parsing; the parse
						// result only decides the token-expired flag.
						response.setData(wsUrlDO);
						objResponse = parseStream(iStream);
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						}
						break;
					case CONTACT_TIME_STAMP:
						response.setPayload(wsUrlDO.paramOne);
						// The raw stream is handed over unparsed, and it is closed after
						// onResponse returns, so the listener has to read it inside the callback.
						response.setData(iStream);
						break;
					case MOVE_TO_FOLDER:
					case DELETE_OFFLINE:
						// Both cases return paramSix as data; the parsed object is used only to
						// detect an expired token.
						response.setData(wsUrlDO.paramSix);
						objResponse = parseStream(iStream);
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						}
						break;
					case READ_STATUS:
					case READ_STATUS_OFFLINE:
						objResponse = parseStream(iStream);
						// Unlike the other cases, the data is set even when it is the
						// token-expired sentinel, and the flag is set as well.
						response.setData(objResponse);
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						}
						break;
					default:
						// all other calls are get or post that has a input stream, so it gets parsed to required data format and
						// sent back.
						objResponse = parseStream(iStream);
						if (objResponse != null && objResponse instanceof String && objResponse.toString().equalsIgnoreCase("Token Exp")) {
							response.setTokenExp(true);
						} else if (objResponse == null && method == WSMethods.MESSAGE_SEND) {
							// For a send, a null parse counts as a failure; for every other method
							// in this branch a null result is still delivered as data.
							error.setErrorData(context.getString(R.string.common_error_message));
							error.setPayload(wsUrlDO.paramSix);
							httpListener.onError(error);
							isResponseRigth = false;
							LogUtils.errorLog("Response", "Null");
						} else {
							response.setData(objResponse);
						}

						break;
					}

					// the object that has to be sent back along with the calling thread.
					if (method != WSMethods.CONTACT_TIME_STAMP) response.setPayload(wsUrlDO.object);

					if (isResponseRigth) {
						// the response that has to be returned back to GUI
						httpListener.onResponse(response);
					}
				} else {
					// A null stream gets the generic message; the three offline methods overwrite
					// it with wsUrlDO.object.
					error.setErrorData(context.getString(R.string.common_error_message));
					switch (method) {
					case READ_STATUS_OFFLINE:
					case DELETE_OFFLINE:
					case FLAG_STATUS_OFFLINE:
						error.setErrorData(wsUrlDO.object);
						break;
					}
					error.setPayload(wsUrlDO.paramSix);
					httpListener.onError(error);
				}
				// Runs after both the response and the error branch; on the no-network path no
				// stream was opened.
				Tools.closeQuietly(iStream);
			} else {
				// No payload is set here, unlike the null-stream error above.
				error.setErrorData("No Network.");
				httpListener.onError(error);
			}
		}

		private InputStream getResponseStream() {
			InputStream iStream;

			// Sends are multipart posts to the mail endpoint, reads use GET, status and folder
			// changes use PUT, media uploads use a file post, and any method not listed falls back
			// to a plain POST.
			switch (method) {
			case MESSAGE_SEND:
			case MESSAGE_DRAFT:
				iStream = new HttpHelper().URLFilePostOnMail(method, wsUrlDO, requestXml);
				break;
			case GET_MAILS:
			case ALL_MAIL_OF_FOLDER:
			case ALL_MAIL:
			case MAIL_DESCRIPTION:
			case FOLDER:
			case ATTACHMENT:
			case ATTACHMENT_DATA:
			case USER_INFOMATION:
			case SEARCH:
			case GET_ALL_FILES:
			case DOWNLOAD_FILE:
			case GET_ALL_SMS:
			case GET_SMS_DETAIL:
			case GET_ALL_SMS_FOLDER:
			case GCM_REGISTRATION:
			case GCM_UNREGISTRATION:
			case STORAGE_SIZE:
			case GET_CONTACTS_FROM_SERVER:
			case GET_CONTACTS_FROM_SERVER1:
			case ERROR_REPORTING:
			case GET_TOP_100_MAIL_ID:
			case GET_TOP_100_MAILS_IDS:
				iStream = new HttpHelper().httpGet(method, wsUrlDO);
				break;
			case MOVE_TO_FOLDER:
			case READ_STATUS:
			case READ_STATUS_OFFLINE:
			case DELETE_OFFLINE:
			case FLAG_STATUS:
			case FLAG_STATUS_OFFLINE:
				iStream = new HttpHelper().httpPut(method, wsUrlDO, requestXml);
				break;
			case SAVE_MEDIA_FILES:
				iStream = new HttpHelper().URLFilePost(method, wsUrlDO, requestXml);
				break;
			default:
				iStream = new HttpHelper().httpPost(method, wsUrlDO, requestXml);
				break;
			}
			return iStream;
		}

		/**
		 * Parses the stream with the handler for the current method.
		 * Returns the parsed data, "Token Exp" if the token expired, or null on failure.
		 */
		private Object parseStream(InputStream iStream) {
			// A null handler means the method has no parser, and the result is null as if parsing
			// had failed.
			BaseHandler baseHandler = BaseHandler.getHandler(method, wsUrlDO);

			if (baseHandler != null) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				try {
					sp = spf.newSAXParser();
					// The stream is not closed here; run closes it after the whole switch
					// completes.
					sp.parse(iStream, baseHandler);
					if (baseHandler.isTokenExpError()) {
						return "Token Exp";
					} else {
						return baseHandler.getParseData();
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
				} catch (SAXException e) {
					e.printStackTrace();
					Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
				} catch (IOException e) {
					e.printStackTrace();
					Tools.errorReport(e, Constants.SERVER_EXCEPTION, wsUrlDO.page, wsUrlDO.pageDescription);
				}
			}
			// Reached when there is no handler or when any of the three parse exceptions was
			// reported and swallowed.
			return null;
		}
	}
}
