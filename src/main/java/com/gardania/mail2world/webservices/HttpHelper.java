/*
 * Sends web-service requests and hands back the raw response body as an InputStream for the caller
 * to read and parse. URLs come from ServiceUrls.getWSUrl and pass through encodeUrl, which only
 * turns spaces into %20. The GET, POST, PUT and DELETE methods use a new Apache DefaultHttpClient
 * per call, set to HTTP/1.1, UTF-8 and 120-second timeouts. The two file uploads use
 * HttpURLConnection and stream Base64 file content into the places marked "###" in the XML body.
 * Caught failures are printed and mostly passed to Tools.errorReport with the page fields of
 * WSUrlDO, and the method then returns null.
 */
package com.gardania.mail2world.webservices;

import android.util.Base64;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
    /**
     * 1000 * 120 ms is 120 seconds; used as the connect timeout of every Apache-client request.
     */
    private final int CONNECTION_TIME_OUT = 1000 * 120;
    /**
     * Also 120 seconds, set as the socket read timeout, so a stalled response aborts with an
     * IOException.
     */
    private final int READ_TIME_OUT = 1000 * 120;
    private final String TAG = HttpHelper.class.getSimpleName();
    /**
     * Sent as the Content-type header by httpPost, httpFilePost, httpPut and httpDelete.
     */
    public static final String CONTENT_TYPE_VALUE = "text/xml;charset=UTF-8";

    public HttpHelper() {
    }

    private HttpParams getHttpParams() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "utf-8");
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONNECTION_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, READ_TIME_OUT);

        return httpParameters;
    }

    private DefaultHttpClient getHttpClient() {
        // A client is built per call, so no connection state is shared between requests.
        DefaultHttpClient client = new DefaultHttpClient(getHttpParams());
        return client;
    }

    /**
     * Returns the body whatever the status code, so an error page comes back the same way as a
     * normal reply; null only after a protocol or I/O failure.
     */
    public InputStream httpGet(WSMethods names, WSUrlDO urlDO) {
        String urlString = encodeUrl(ServiceUrls.getWSUrl(names, urlDO));
        debugg(urlString);
        HttpGet getRequest = new HttpGet(urlString);
        DefaultHttpClient client = getHttpClient();
        InputStream inputStream = null;
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The stream is handed back unread and open; the caller must read it.
            inputStream = entity.getContent();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
        }
        return inputStream;
    }

    /**
     * SOAP call: the XML is sent as a UTF-8 body, and the SOAPAction header comes from
     * ServiceUrls.getSoapUrl for the method. The status code is only logged, and the body is
     * returned for any status.
     */
    public InputStream httpPost(WSMethods name, WSUrlDO urlDO,
                                String requestXml) {
        InputStream inputStream = null;
        String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
        debugg(urlString);
        debugg(requestXml);
        DefaultHttpClient client = getHttpClient();

        HttpPost postRequest = new HttpPost(urlString);
        postRequest.addHeader(new BasicHeader("Content-type", CONTENT_TYPE_VALUE));
        postRequest.addHeader(new BasicHeader("SOAPAction", ServiceUrls.getSoapUrl(name)));

        StringEntity input;
        try {

            input = new StringEntity(requestXml, "UTF-8");
            postRequest.setEntity(input);
            HttpResponse response = client.execute(postRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            LogUtils.errorLog("statusCode", statusCode + "");

            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

        } catch (UnsupportedEncodingException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (IOException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Builds the same SOAP request as httpPost, but only a 200 or 201 reply gives a stream; any
     * other status returns null and the server's body is dropped.
     */
    public InputStream httpFilePost(WSMethods name, WSUrlDO urlDO,
                                    String requestXml) {
        String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
        debugg(urlString);
        debugg(requestXml);
        InputStream inputStream = null;
        DefaultHttpClient client = getHttpClient();
        HttpPost postRequest = new HttpPost(urlString);
        StringEntity input;
        postRequest.addHeader(new BasicHeader("Content-type", CONTENT_TYPE_VALUE));
        postRequest.addHeader(new BasicHeader("SOAPAction", ServiceUrls.getSoapUrl(name)));
        try {
            input = new StringEntity(requestXml, "UTF-8");
            postRequest.setEntity(input);
            HttpResponse response = client.execute(postRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200 || statusCode == 201) {
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
            }
        } catch (UnsupportedEncodingException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (IOException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Uploads one file whose path is urlDO.paramFour. requestXml must contain "###": the text
     * before it is written first, then the file as Base64, then the text after it.
     */
    public InputStream URLFilePost(WSMethods name, WSUrlDO urlDO, String requestXml) {
        InputStream inputStream = null, fstrm = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            // The file is opened before any connection is made, so a missing file returns null
            // without network traffic.
            fstrm = new FileInputStream(urlDO.paramFour);
        } catch (FileNotFoundException e1) {
            Tools.errorReport(e1, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e1.printStackTrace();
            return inputStream;
        }
        File sourceFile = new File(urlDO.paramFour);
        try {
            String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
            debugg(urlString);
            debugg(requestXml);
            URL url = new URL(urlString);
            // open a URL connection to the Servlet
            conn = (HttpURLConnection) url.openConnection();

            // Allow Inputs & Outputs
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // 3 * 60 * 60 * 1000 = 10,800,000 ms, a three-hour connect timeout; no read timeout is
            // set here.
            conn.setConnectTimeout(3 * 60 * 60 * 1000);
            // Chunked mode with 0 uses the default chunk size, so the body is streamed out without
            // knowing its total length in advance.
            conn.setChunkedStreamingMode(0);

            conn.setRequestProperty("Content-Type", "text/xml");

            out = conn.getOutputStream();
            BufferedOutputStream wr = new BufferedOutputStream(out);
            // the file content is Base64 encoded and placed between the two parts of the request
            String[] XML = requestXml.split("###");
            wr.write(XML[0].getBytes());

            // 999 is a multiple of 3, so each full chunk encodes to exactly 1332 characters with
            // no padding, and the joined chunks equal the encoding of the whole file; only the
            // last, shorter chunk may carry "=" padding.
            byte[] b = new byte[999];
            int i;
            int bytesUploaded = 0;

            // read returns -1 at end of file, and the test also stops on a zero-length read.
            while ((i = fstrm.read(b, 0, 999)) > 0) {
                bytesUploaded += i;
                // NO_WRAP adds no line breaks, so GetRequestLength(i) is the exact encoded size;
                // for example i = 999 writes 1332 bytes and i = 10 writes 16.
                wr.write(Base64.encode(b, 0, i, Base64.NO_WRAP), 0, GetRequestLength(i));
                wr.flush();
                LogUtils.errorLog("DataOutputStream", "DataOutputStream - bytes uploaded = " + bytesUploaded);
            }

            wr.write(XML[1].getBytes());
            wr.flush();
            wr.close();

            // The body is already written; getResponseCode then finishes the exchange and reads
            // the status.
            conn.connect();
            LogUtils.errorLog("Response Code", conn.getResponseCode() + "");
            // For a 500 reply the body is read from getErrorStream, because
            // HttpURLConnection.getInputStream throws for error statuses; any other error status
            // throws there and ends up in the catch blocks with a null result.
            if (conn.getResponseCode() == 500) {
                inputStream = conn.getErrorStream();
            } else {
                inputStream = conn.getInputStream();
            }
        } catch (SocketTimeoutException ex) {
            Tools.errorReport(ex, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            ex.printStackTrace();
        } catch (IOException ioe) {
            Tools.errorReport(ioe, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            ioe.printStackTrace();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (Exception e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } finally {
            try {
                if (fstrm != null)
                    fstrm.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
            // When a stream is returned the connection stays open, since the caller still reads
            // from it; only on failure are the output stream and connection closed.
            if (inputStream == null) {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
        }
        return inputStream;
    }

    /**
     * Uploads zero or more attachments whose paths are comma-separated in urlDO.paramFour; an
     * empty string means none. With two files a and b, "P0###P1###P2" is written as P0, Base64 of
     * a, P1, Base64 of b, P2.
     */
    public InputStream URLFilePostOnMail(WSMethods name, WSUrlDO urlDO,
                                         String requestXml) {
        InputStream inputStream = null, fstrm = null;
        HttpURLConnection conn = null;
        String[] arrImage = null;
        if (urlDO.paramFour.equalsIgnoreCase("")) {
            arrImage = null;
        } else {
            arrImage = urlDO.paramFour.split(",");
        }
        try {
            String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
            debugg(urlString);
            debugg(requestXml);
            URL url = new URL(urlString);
            // open a URL connection to the Servlet
            conn = (HttpURLConnection) url.openConnection();
            // Allow Inputs & Outputs
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10 * 60 * 1000);
            conn.setChunkedStreamingMode(0);

            // Sets a JVM-wide system property, so keep-alive is turned off for later
            // HttpURLConnection requests as well, not just this one.
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Content-Type", "text/xml");
            int totalLength = 0;
            if (arrImage != null && arrImage.length > 0) {
                for (int x = 0; x < arrImage.length; x++) {
                    totalLength += GetRequestLength((int) new File(arrImage[x]).length());
                }
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

            // each attachment is Base64 encoded and placed after its part of the request
            String[] XML = requestXml.split("###");
            // Without a "###" marker only XML[0] is sent and no attachment is written.
            if (XML.length > 1) {
                for (int x = 0; x < arrImage.length; x++) {

                    try {

                        fstrm = new FileInputStream(arrImage[x]);
                    } catch (FileNotFoundException e1) {
                        Tools.errorReport(e1, Constants.SERVER_EXCEPTION, urlDO.page,
                                urlDO.pageDescription);
                        e1.printStackTrace();
                        // A missing attachment stops the upload and returns null; the finally
                        // block still runs and disconnects, because inputStream is null.
                        return inputStream;
                    }
                    // Part x goes before file x, so requestXml needs one more part than there are
                    // files.
                    wr.write(XML[x].getBytes());

                    byte[] b = new byte[999];
                    int i;

                    while ((i = fstrm.read(b, 0, 999)) > 0) {
                        wr.write(Base64.encode(b, 0, i, Base64.NO_WRAP), 0, GetRequestLength(i));
                        wr.flush();
                    }
                    // Each file is closed before the next is opened; the finally block closes the
                    // last one again if something failed.
                    fstrm.close();
                    if (x == (arrImage.length - 1)) {
                        // After the last file, the closing part XML[x + 1] is written.
                        wr.write(XML[x + 1].getBytes());
                    }
                }
            } else {
                wr.write(XML[0].getBytes());
            }
            wr.flush();
            wr.close();

            conn.connect();
            LogUtils.errorLog("Response Code", conn.getResponseCode() + "");
            if (conn.getResponseCode() == 500) {
                inputStream = conn.getErrorStream();
            } else {
                inputStream = conn.getInputStream();
            }
        } catch (SocketTimeoutException ex) {
            Tools.errorReport(ex, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            ex.printStackTrace();
        } catch (IOException ioe) {
            Tools.errorReport(ioe, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fstrm != null)
                    fstrm.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
            // The connection is dropped only when no response stream is returned.
            if (inputStream == null && conn != null)
                conn.disconnect();
        }
        return inputStream;
    }

    /**
     * Rounds len up to a multiple of 3, then multiplies by 4/3: len 10 gives extra 2 and (12 * 4)
     * / 3 = 16, len 999 gives 1332, and len 0 gives 0.
     */
    public int GetRequestLength(int len) {
        // returns the "Base64.NO_WRAP" encoded length for the given length
        // every 3 bytes are represented with 4 bytes, leftovers are represented
        // within 4 bytes
        int extra = (3 - (len % 3)) % 3; // add enough zeros to make a good size
        // for division by 3
        return (((len + extra) * 4) / 3);


    }

    /**
     * PUT with the XML as a UTF-8 body and the Content-type header but no SOAPAction; the body is
     * returned for any status.
     */
    public InputStream httpPut(WSMethods name, WSUrlDO urlDO,
                               String requestXml) {
        InputStream inputStream = null;
        String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
        debugg(urlString);
        debugg(requestXml);
        DefaultHttpClient client = getHttpClient();

        HttpPut postRequest = new HttpPut(urlString);
        postRequest.addHeader(new BasicHeader("Content-type", CONTENT_TYPE_VALUE));

        StringEntity input;
        try {

            input = new StringEntity(requestXml, "UTF-8");
            postRequest.setEntity(input);
            HttpResponse response = client.execute(postRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

        } catch (UnsupportedEncodingException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (IOException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * DELETE sends only the URL and the Content-type header; only a 200 reply gives a stream, any
     * other status returns null.
     */
    public InputStream httpDelete(WSMethods name, WSUrlDO urlDO,
                                  String requestXml) {
        InputStream inputStream = null;
        String urlString = encodeUrl(ServiceUrls.getWSUrl(name, urlDO));
        debugg(urlString);
        debugg(requestXml);
        DefaultHttpClient client = getHttpClient();

        HttpDelete postRequest = new HttpDelete(urlString);
        postRequest.addHeader(new BasicHeader("Content-type", CONTENT_TYPE_VALUE));

        StringEntity input;
        try {

            input = new StringEntity(requestXml, "UTF-8");
            HttpResponse response = client.execute(postRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
            }
        } catch (UnsupportedEncodingException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        } catch (IOException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, urlDO.page,
                    urlDO.pageDescription);
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * GETs the URL exactly as given, with no space encoding or logging, and returns the body
     * together with its declared length; Apache reports a negative length when the server sends
     * none. Failures are only printed, not passed to Tools.errorReport.
     */
    public StreamDao downloadFile(String urlString) {
        HttpGet getRequest = new HttpGet(urlString);
        DefaultHttpClient client = getHttpClient();
        StreamDao dao = null;
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            dao = new StreamDao();
            dao.length = entity.getContentLength();
            dao.is = entity.getContent();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dao;
    }

    /**
     * Pairs a response stream with its content length; as a non-static inner class, each instance
     * is tied to an HttpHelper.
     */
    public class StreamDao {
        public InputStream is;
        public long length;
    }

    private String encodeUrl(String url) {
        debugg(url);
        // Only spaces are escaped, so "a b&c" becomes "a%20b&c" and other reserved characters pass
        // through unchanged.
        String encodedString = url.replace(" ", "%20");
        return encodedString;
    }

    private void debugg(String url) {
        LogUtils.errorLog("Url", url);
    }

    /**
     * Variant for a ready-made URL; failures are reported with empty page and description because
     * no WSUrlDO is available.
     */
    public InputStream httpGet(String url) {
        url = encodeUrl(url);
        debugg(url);
        HttpGet getRequest = new HttpGet(url);
        DefaultHttpClient client = getHttpClient();
        InputStream inputStream = null;
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
        } catch (ClientProtocolException e) {
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, "", "");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Tools.errorReport(e, Constants.SERVER_EXCEPTION, "", "");

        }
        return inputStream;
    }
}
