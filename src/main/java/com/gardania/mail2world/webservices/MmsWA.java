package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.dao.MediaFileDO;

/**
 * This class includes the MMS related servcies methods.
 */

public class MmsWA extends BaseWA {

    /**
     * This constructor is used to get the context from place where this object
     * is created.
     * 
     * @param context
     */
    public MmsWA(Context context) {
        super(context);
    }

    /**
     * This method is used to send the media file as MMS through the server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     * @param objMediaFileDO
     */
    public void uploadFileOnServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, MediaFileDO objMediaFileDO) {
        this.webListener = webAccessListener;
        // Same XML as MediaFileWA.uploadFileOnServer; only the SEND_MMS method constant differs.
        startDownload(WSMethods.SEND_MMS, wsUrlDO, BuildXmlRequests.getUploadFileXml(wsUrlDO.paramTwo, objMediaFileDO));
    }

    /**
     * This service is used to get all the file details present on server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getAllFileFromServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        // Same method and empty body as MediaFileWA.getAllFileFromServer.
        startDownload(WSMethods.GET_ALL_FILES, wsUrlDO, "");
    }
}
