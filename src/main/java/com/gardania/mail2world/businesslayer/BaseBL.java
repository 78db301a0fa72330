/*
 * Base for business-layer classes: it reads the login name and token from preferences when built,
 * and gives empty web-access callbacks that subclasses override.
 */
package com.gardania.mail2world.businesslayer;

import android.content.Context;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.webservices.WebAccessListener;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

public class BaseBL implements WebAccessListener
{
    protected BLError       blError;
    protected String        emailId;
    protected String        token;
    /**
     * Stays null until a subclass stores one, so callbacks must not use it before then.
     */
    protected DataListener  dataListener;
    protected Context        context;
    
    
    /**
     * emailId and token are copied once here, so later preference changes do not reach this
     * object.
     */
    public BaseBL(Context context) {
        this.context = context;
        this.emailId = Mail2WorldPrefrences.getLoginName(context);
        this.token   = Mail2WorldPrefrences.getToken(context);
    }
    
    @Override
    public void dataDownloaded(WebResponse data)
    {
        
    }

    @Override
    public void dataDownloadFailed(WebError error)
    {
        
    }

}
