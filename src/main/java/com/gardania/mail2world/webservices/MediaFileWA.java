package com.gardania.mail2world.webservices;

import android.content.Context;

import com.gardania.mail2world.dao.MediaFileDO;
import com.gardania.mail2world.dao.MediaFileServerDO;

/**
 * This class includes the media files related servcies methods.
 */

public class MediaFileWA extends BaseWA {

    /**
     * This constructor is used to get the context from place where this object
     * is created.
     * 
     * @param context
     */
    public MediaFileWA(Context context) {
        super(context);
    }
    /**
     * This method is used to upload the media file on server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     * @param objMediaFileDO
     */
    public void uploadFileOnServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, MediaFileDO objMediaFileDO) {
        // Each call replaces the listener field of this instance. It is set before startDownload
        // so it is ready for the response.
        this.webListener = webAccessListener;
        // The body holds paramTwo and the file details. MmsWA builds the same XML but sends it
        // under SEND_MMS.
        startDownload(WSMethods.SAVE_MEDIA_FILES, wsUrlDO, BuildXmlRequests.getUploadFileXml(wsUrlDO.paramTwo, objMediaFileDO));
    }
    /**
     * This method used to download the file from server.
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void downloadFileFromServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.DOWNLOAD_FILE, wsUrlDO, "");
    }
    
    /**
     * This method is used to get the storage size from server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getStorageSize(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.STORAGE_SIZE, wsUrlDO, "");
    }
    
    /**
     * This service is used to get all the file details present on server.
     * 
     * @param webAccessListener
     * @param wsUrlDO
     */
    public void getAllFileFromServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO) {
        this.webListener = webAccessListener;
        startDownload(WSMethods.GET_ALL_FILES, wsUrlDO, "");
    }
    /**
     * This service is used to delete the file from server. 
     * @param webAccessListener
     * @param wsUrlDO
     * @param objMediaFileDO
     * @param fileType
     */
    public void deleteFileFromServer(WebAccessListener webAccessListener, WSUrlDO wsUrlDO, MediaFileServerDO objMediaFileDO,String fileType ) {
        this.webListener = webAccessListener;
        
        // A MediaFileServerDO is passed here, not a MediaFileDO. It goes into the delete XML
        // together with paramTwo and fileType.
        startDownload(WSMethods.DELETE_FILE, wsUrlDO, BuildXmlRequests.getDeleteFileXml(wsUrlDO.paramTwo,objMediaFileDO,fileType));
    }
    
}
