/*
 * Starts account-related web calls (login, push registration and unregistration, contact download,
 * error reporting) through the BaseWA superclass. Each method stores the given listener in the
 * inherited webListener field and calls startDownload with a WSMethods constant and the WSUrlDO.
 * Only the login call builds a request body; every other call passes an empty string. Because each
 * call overwrites webListener, one instance holds only the listener of its most recent request.
 */
package com.gardania.mail2world.webservices;

import android.content.Context;

public class LoginWA extends BaseWA
{
    public LoginWA(Context ctx) {
        super(ctx);

    }

    /**
     * The login XML is built from urlDO.paramOne to paramFour, passed in that order to
     * BuildXmlRequests.getLoginXml.
     */
    public void requestLogin(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        startDownload(
                WSMethods.TOKKEN,
                urlDO,
                BuildXmlRequests.getLoginXml(urlDO.paramOne, urlDO.paramTwo,
                        urlDO.paramThree,urlDO.paramFour));
    }
    public void registerGCM(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        // The body is empty, so anything this call sends has to reach the server through urlDO.
        startDownload(
                WSMethods.GCM_REGISTRATION,
                urlDO,
                "");
    }
    public void unRegisterGCM(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        startDownload(
                WSMethods.GCM_UNREGISTRATION,
                urlDO,
                "");
    }

    public void getContactsFromServer(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        startDownload(
                WSMethods.GET_CONTACTS_FROM_SERVER,
                urlDO,
                "");
    }
    public void getContactsFromServer1(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        startDownload(
                WSMethods.GET_CONTACTS_FROM_SERVER1,
                urlDO,
                "");
    }
    /**
     * Uses the same listener-and-empty-body pattern, under the ERROR_REPORTING method.
     */
    public void reportError(WebAccessListener weblistener, WSUrlDO urlDO) {
        this.webListener = weblistener;
        startDownload(
                WSMethods.ERROR_REPORTING,
                urlDO,
                "");
    }
}
