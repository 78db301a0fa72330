package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.PersonDO;

import java.util.Vector;

/**
 * This class includes the methods of mails related services.
 * 
 */

public class MailsWA extends BaseWA{
    
    public MailsWA(Context context) {
        super(context);
    }
    
    /**
     * This method is used to get the mail description from server using this
     * method.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void requestMailDescription(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        // The listener is kept in a field of this instance, so each request replaces the one set
        // by the previous call. It is assigned before startDownload so it is in place when this
        // request reports back.
        this.webListener = webAccessListener;
        // Retrieval requests send an empty string as the body; only the fields of wsUrlDO shape
        // the request.
        startDownload(WSMethods.MAIL_DESCRIPTION, wsUrlDO, "");
    }
    
    /**
     * This method is used for the compose message.
     * 
     * @param webAccessListener
     * @param MessageDao
     * @param wsUrlDO
     */
    public void requestSendMai(WebAccessListener webAccessListener, MessageDao MessageDao, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // The body is built from paramTwo and the message. requestDraftMai builds the same XML and
        // differs only in the method constant.
        startDownload(WSMethods.MESSAGE_SEND, wsUrlDO, BuildXmlRequests.getSendOrDraftMessageXml(wsUrlDO.paramTwo, MessageDao));
    }
    
    /**
     * This method is used for sending the message in background.
     * 
     * @param webAccessListener
     * @param xml
     * @param wsUrlDO
     */
    public void requestSendMailInBackground(WebAccessListener webAccessListener, String xml, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // Takes XML that is already built, for example by getSendOrDraftMessageXml, and posts it
        // under the same MESSAGE_SEND method as requestSendMai.
        startDownload(WSMethods.MESSAGE_SEND, wsUrlDO, xml);
    }
    
    /**
     * This method is used for draft the message
     * 
     * @param webAccessListener
     * @param MessageDao
     * @param wsUrlDO
     */
    public void requestDraftMai(WebAccessListener webAccessListener, MessageDao MessageDao, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // Same body as requestSendMai; only the MESSAGE_DRAFT constant separates a draft from a
        // send.
        startDownload(WSMethods.MESSAGE_DRAFT, wsUrlDO, BuildXmlRequests.getSendOrDraftMessageXml(wsUrlDO.paramTwo, MessageDao));
    }
    
    /**
     * This method is used to get the mails, either all the mails of the folder
     * or the regular mail list.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     * @param isAllFolderApi
     */
    public void getMails(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, boolean isAllFolderApi) {
        this.webListener = webAccessListener;
        // The flag picks one of two server methods; neither sends a body.
        if (isAllFolderApi)
            startDownload(WSMethods.ALL_MAIL_OF_FOLDER, wsUrlDO, "");
        else
            startDownload(WSMethods.GET_MAILS, wsUrlDO, "");
    }
    
    /**
     * This method is used to get all the mails.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getAllMails(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.ALL_MAIL, wsUrlDO, "");
    }
    
    /**
     * This method is used to search the mails from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getSearchedMails(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.SEARCH, wsUrlDO, "");
    }
    
    /**
     * This method is used to set the flag status for a mail from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void setSwitchFlag(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // paramTwo to paramFive are passed in that order. What each slot means is decided by
        // getFlagStatusXml.
        startDownload(WSMethods.FLAG_STATUS, wsUrlDO, BuildXmlRequests.getFlagStatusXml(wsUrlDO.paramTwo, wsUrlDO.paramThree, wsUrlDO.paramFour, wsUrlDO.paramFive));
    }
    
    /**
     * This method is used to set the flag status in offline mode for a mail
     * from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     * @param xml
     */
    public void setSwitchFlagOffline(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, String xml) {
        this.webListener = webAccessListener;
        // Unlike setSwitchFlag, the caller supplies the body, and the request goes under
        // FLAG_STATUS_OFFLINE.
        startDownload(WSMethods.FLAG_STATUS_OFFLINE, wsUrlDO, xml);
    }
    
    /**
     * This method is used to set the read status for a mail from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void setReadState(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // paramThree is passed before paramTwo here. Swapping them changes the XML.
        // setReadStateOffline and setReadStateMultiple use the same call.
        startDownload(WSMethods.READ_STATUS, wsUrlDO, BuildXmlRequests.getReadStatusXml(wsUrlDO.paramThree, wsUrlDO.paramTwo,wsUrlDO.paramFour));
    }
    
    /**
     * This method is used to set the read status in offline mode for a mail
     * from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void setReadStateOffline(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // Same body as setReadState; only the READ_STATUS_OFFLINE constant differs.
        startDownload(WSMethods.READ_STATUS_OFFLINE, wsUrlDO, BuildXmlRequests.getReadStatusXml(wsUrlDO.paramThree, wsUrlDO.paramTwo,wsUrlDO.paramFour));
    }
    
    /**
     * This method is used to set the read status for multiple mails from
     * server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void setReadStateMultiple(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // Identical to setReadState: same method and same XML builder. Several mails can only be
        // covered by what the wsUrlDO params already hold.
        startDownload(WSMethods.READ_STATUS, wsUrlDO, BuildXmlRequests.getReadStatusXml(wsUrlDO.paramThree, wsUrlDO.paramTwo,wsUrlDO.paramFour));
    }
    
   /**
    * This method is used to get the attachments list for a message from server.
    * @param webAccessListener
    * @param wsUrlDO
    */
    public void getAttachMents(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.ATTACHMENT, wsUrlDO, "");
    }
    
    /**
     * This method is used to get the attachment file data for a message from
     * server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getAttachMentData(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.ATTACHMENT_DATA, wsUrlDO, "");
    }
    
    /**
     * This method is used to block the senders.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void blockSenders(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // paramTwo and paramThree go to the XML in that order.
        startDownload(WSMethods.BLOCKED, wsUrlDO, BuildXmlRequests.getBlockSenderXml(wsUrlDO.paramTwo, wsUrlDO.paramThree));
    }
    
    /**
     * This method is used to store the contact in server database.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     * @param personDos
     */
    public void requestStoreServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, Vector<PersonDO> personDos) {
        this.webListener = webAccessListener;
        // This builder takes paramOne and paramTwo, not paramTwo onward like the others. The whole
        // vector goes into a single request body.
        startDownload(WSMethods.CONTACT_STORE_SERVER, wsUrlDO, BuildXmlRequests.getAddContactInServer(personDos, wsUrlDO.paramOne, wsUrlDO.paramTwo));
    }
    
    /**
     * This method is used to discard the draft message.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void discardMessage(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // The argument order is paramTwo, paramFour, paramThree, and the builder depends on that
        // order.
        startDownload(WSMethods.DISCARD_MESSAGE, wsUrlDO, BuildXmlRequests.getDiscardXml(wsUrlDO.paramTwo,wsUrlDO.paramFour,wsUrlDO.paramThree));
    }
    
    /**
     * This method is used to get the ids of the top 100 mails from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getTop100MailIds(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.GET_TOP_100_MAIL_ID, wsUrlDO, "");
    }
    
    /**
     * This method is used to get the Top 100 mails details from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getTop100Mails(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.GET_TOP_100_MAILS_IDS, wsUrlDO, "");
    }
    
    /**
     * This method is used to download the file from server.
     * 
     * @param webAccessListener
     * @param url
     */
    public HttpHelper.StreamDao downloadFile(WebAccessListener webAccessListener, String url) {
        // Bypasses startDownload and webListener. The listener argument is not used, a new
        // HttpHelper is made on each call, and the result comes back as the return value.
        HttpHelper httpHelper = new HttpHelper();
        return httpHelper.downloadFile(url);
    }
    
    /**
     * This method is used to get the mail description from server using this
     * method.
     * 
     * @param wsUrlDO
     * @return
     */
    public Object requestMailDescription(WSUrlDO wsUrlDO) {
        // Overload without a listener: webListener is left as it is, and the result of
        // startMailDescription is returned to the caller.
        return startMailDescription(WSMethods.MAIL_DESCRIPTION, wsUrlDO, "");
    }
}
