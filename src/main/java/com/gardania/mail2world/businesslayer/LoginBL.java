/*
 * Builds web-service requests for login, push registration, storage size, contact lists and error
 * reports, and turns their asynchronous replies into business-layer results. Each public request
 * method stores the given listener in the shared dataListener field and fills a WSUrlDO with
 * positional parameters and a page label. It then passes itself to a LoginWA or MediaFileWA call
 * as the callback. Replies come back through dataDownloaded or dataDownloadFailed, which match the
 * web-service method and hand a BLData or BLError to the listener stored most recently. Because
 * one field holds the listener, a request started before an earlier reply arrives takes over that
 * reply too.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.webservices.LoginWA;
import com.gardania.mail2world.webservices.MediaFileWA;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginBL extends BaseBL {

    public LoginBL(Context context) {
        super(context);
    }

    /**
     * The flag travels as the text "true" or "false" in the fourth slot. The page label is the
     * simple class name of the context this object was built with. The reply returns under
     * WSMethods.TOKKEN and is reported as BLMethods.LOGIN, on success and on failure.
     */
    public void reqLogin(String userName, String email, String password, boolean isLeaseWeb, DataListener listner) {

        this.dataListener = listner;
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = userName;
        mSearch.paramTwo = email;
        mSearch.paramThree = password;
        mSearch.paramFour = String.valueOf(isLeaseWeb);

        mSearch.page = context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:reqLogin";

        LoginWA loginWA = new LoginWA(context);
        loginWA.requestLogin(this, mSearch);
    }

    /**
     * The email and token come from the inherited emailId and token fields, not from arguments, so
     * they must be set before this runs. dataDownloaded has no branch for this reply, so the
     * listener is not called from this class.
     */
    public void registerGCM(String deviceId, String messageId, DataListener listner) {
        this.dataListener = listner;

        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = deviceId;
        mSearch.paramThree = token;
        mSearch.paramFour = messageId;

        mSearch.page = context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:registerGCM";

        LoginWA loginWA = new LoginWA(context);
        loginWA.registerGCM(this, mSearch);
    }

    /**
     * This sends the same inherited emailId and token as registerGCM, with no message id. Its
     * reply is likewise not passed to the listener here.
     */
    public void unRegisterGCM(String deviceId, DataListener listner) {
        this.dataListener = listner;

        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = deviceId;
        mSearch.paramThree = token;

        mSearch.page = context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:unRegisterGCM";

        LoginWA loginWA = new LoginWA(context);
        loginWA.unRegisterGCM(this, mSearch);
    }

    /**
     * The login name is read from preferences through the context argument. The page label comes
     * from the context field. The request goes through MediaFileWA, and both success and failure
     * reach the listener as STORAGE_SIZE.
     */
    public void getStorageSize(Context context, DataListener listner) {

        dataListener = listner;
        MediaFileWA mediaWL = new MediaFileWA(context);
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = Mail2WorldPrefrences.getLoginName(context);
        mSearch.paramTwo = token;

        mSearch.page = this.context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:getStorageSize";

        mediaWL.getStorageSize(this, mSearch);
    }

    /**
     * The context argument is not used; the request and its page label use the context field. Only
     * a successful reply reaches the listener.
     */
    public void getContactsFromServer(Context context, DataListener listner) {

        dataListener = listner;
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = token;

        mSearch.page = this.context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:getContactsFromServer";

        LoginWA loginWA = new LoginWA(this.context);
        loginWA.getContactsFromServer(this, mSearch);

    }

    /**
     * This matches getContactsFromServer but calls the separate LoginWA method. Its reply is
     * matched under its own GET_CONTACTS_FROM_SERVER1 constant.
     */
    public void getContactsFromServer1(Context context, DataListener listner) {

        dataListener = listner;
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = token;

        mSearch.page = this.context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:getContactsFromServer1";

        LoginWA loginWA = new LoginWA(this.context);
        loginWA.getContactsFromServer1(this, mSearch);

    }

    public void reportError(String errorMsg, String errorCategory, DataListener listner) {
        dataListener = listner;
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = token;
        // This joins manufacturer, model and SDK level with hyphens, so a device with maker
        // MakerA, model ModelB and SDK 30 gives "MakerA-ModelB-30".
        mSearch.paramThree = String.format("%s-%s-%d", android.os.Build.MANUFACTURER,
                android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
        mSearch.paramFour = errorMsg;
        mSearch.paramFive = errorCategory;

        mSearch.page = context.getClass().getSimpleName();
        mSearch.pageDescription = "LoginBL:reportError";

        LoginWA loginWA = new LoginWA(context);
        loginWA.reportError(this, mSearch);
    }

    /**
     * Unlike the shorter overload, the caller supplies the page and description, so the report can
     * name a screen other than this object's context.
     */
    public void reportError(String errorMsg, String errorCategory, String page, String pageDescription, DataListener listner) {
        dataListener = listner;
        WSUrlDO mSearch = new WSUrlDO();
        mSearch.paramOne = emailId;
        mSearch.paramTwo = token;
        mSearch.paramThree = String.format("%s-%s-%d", android.os.Build.MANUFACTURER,
                android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
        mSearch.paramFour = errorMsg;
        mSearch.paramFive = errorCategory;

        mSearch.page = page;
        mSearch.pageDescription = pageDescription;

        LoginWA loginWA = new LoginWA(context);
        loginWA.reportError(this, mSearch);
    }

    /**
     * Each branch copies the payload and sets isTokenExpire only when the response flags it,
     * otherwise leaving the field's default. A reply for any other method returns without calling
     * the listener.
     */
    @Override
    public void dataDownloaded(WebResponse response) {
        if (response.getWSMethod() == WSMethods.TOKKEN) {
            BLData data = new BLData(BLMethods.LOGIN);
            if (response.getTokenExp()) {
                data.isTokenExpire = true;
            }
            data.setData(response.getData());
            dataListener.onDataRetreived(data);
        } else if (response.getWSMethod() == WSMethods.STORAGE_SIZE) {
            BLData data = new BLData(BLMethods.STORAGE_SIZE);
            if (response.getTokenExp()) {
                data.isTokenExpire = true;
            }
            data.setData(response.getData());
            dataListener.onDataRetreived(data);
        } else if (response.getWSMethod() == WSMethods.GET_CONTACTS_FROM_SERVER) {
            BLData data = new BLData(BLMethods.GET_CONTACTS_FROM_SERVER);
            if (response.getTokenExp()) {
                data.isTokenExpire = true;
            }
            data.setData(response.getData());
            dataListener.onDataRetreived(data);
        } else if (response.getWSMethod() == WSMethods.GET_CONTACTS_FROM_SERVER1) {
            BLData data = new BLData(BLMethods.GET_CONTACTS_FROM_SERVER1);
            if (response.getTokenExp()) {
                data.isTokenExpire = true;
            }
            data.setData(response.getData());
            dataListener.onDataRetreived(data);
        }
    }

    @Override
    public void dataDownloadFailed(WebError error) {
        // Failures of login and storage size are passed on. Failures of every other
        // method end here without calling the listener.
        if (error.getWSMethod() == WSMethods.TOKKEN) {
            blError = new BLError(BLMethods.LOGIN);
            blError.setData(error.getErrorData());
            dataListener.onDataRetreivalFailed(blError);
        } else if (error.getWSMethod() == WSMethods.STORAGE_SIZE) {
            blError = new BLError(BLMethods.STORAGE_SIZE);
            blError.setData(error.getErrorData());
            dataListener.onDataRetreivalFailed(blError);
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes everything once as UTF-8, so a
     * multi-byte character split across two chunks still decodes correctly. The stream is left
     * open for the caller to close.
     */
    private String extract(final InputStream pStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        while (true) {
            final int read = pStream.read(buff, 0, buff.length);

            if (read == -1) {
                break;
            }

            baos.write(buff, 0, read);
        }

        baos.flush();

        return new String(baos.toByteArray(), "UTF-8");
    }


}
