/*
 * Connects folder screens to the folder web service. Each public request method stores the
 * caller's listener and fills a request object with credentials and arguments. It then hands that
 * object to a new FolderWA, passing this object as the callback. Replies come back through
 * dataDownloaded or dataDownloadFailed, which turn the web method into a business method code,
 * save folder data for fetch and create replies, and pass the result on. Because dataListener is a
 * single field, a newer request replaces the listener of any request still waiting, so a reply
 * goes to whoever called last. getAllFolder reads folders already stored on the device.
 */
package com.gardania.mail2world.businesslayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.FolderTable;
import com.gardania.mail2world.da.FolderDA;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.FolderWA;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.util.ArrayList;
import java.util.Vector;

public class FolderBL extends BaseBL {
    public FolderBL(Context cont) {
        super(cont);
    }

    /**
     * Reads the login name and token from preferences, while the other request methods use the
     * inherited emailId and token fields. page records the simple class name of the calling
     * context, such as the activity that started the request.
     */
    public void getAllFoldersFromServer(DataListener dataListener) {
        this.dataListener = dataListener;
        FolderWA folderWA = new FolderWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(context);
        wsUrlDO.paramTwo = Mail2WorldPrefrences.getToken(context);
        wsUrlDO.page = context.getClass().getSimpleName();
        wsUrlDO.pageDescription = "FolderBL:getAllFoldersFromServer";
        folderWA.requestGetAllFolders(this, wsUrlDO);
    }

    /**
     * Sends email, token, member id and folder name, in that order. The new folder is saved
     * locally once the CREATE_FOLDER reply arrives.
     */
    public void createFolder(String folderName, DataListener dataListener) {
        this.dataListener = dataListener;
        FolderWA folderWA = new FolderWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = emailId;
        wsUrlDO.paramTwo = token;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getMEmberId(context);
        wsUrlDO.paramFour = folderName;
        wsUrlDO.page = context.getClass().getSimpleName();
        wsUrlDO.pageDescription = "FolderBL:createFolder";
        folderWA.createFolder(this, wsUrlDO);
    }

    /**
     * The selected count goes out as text in the sixth parameter, so 3 becomes "3"; the log line
     * only records that count.
     */
    public void deleteFolder(FolderDao folderDao, DataListener dataListener, int p_iSelectCount) {
        LogUtils.errorLog("mails.vecMailEntry.size()", "size" + p_iSelectCount);
        this.dataListener = dataListener;
        FolderWA folderWA = new FolderWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = emailId;
        wsUrlDO.paramTwo = token;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getMEmberId(context);
        wsUrlDO.paramFour = folderDao.folderId;
        wsUrlDO.paramFive = folderDao.folderName;
        wsUrlDO.paramSix = "" + p_iSelectCount;
        wsUrlDO.page = context.getClass().getSimpleName();
        wsUrlDO.pageDescription = "FolderBL:deleteFolder";
        folderWA.deleteFolder(this, wsUrlDO);
    }

    /**
     * Unlike createFolder and deleteFolder, the mail id takes the second slot and the token the
     * third, so the order must match what FolderWA.moveToFolder expects.
     */
    public void moveToFolder(String mailId, String folderId, DataListener dataListener, Object object) {
        this.dataListener = dataListener;
        FolderWA folderWA = new FolderWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = emailId;
        wsUrlDO.paramTwo = mailId;
        wsUrlDO.paramThree = token;
        wsUrlDO.paramFour = folderId;
        wsUrlDO.object = object;
        wsUrlDO.page = context.getClass().getSimpleName();
        wsUrlDO.pageDescription = "FolderBL:moveToFolder";
        folderWA.moveToFolder(this, wsUrlDO);
    }

    /**
     * requestXML is passed straight to deleteOffline as its own argument, not through the request
     * object.
     */
    public void deleteOfflineData(DataListener dataListener, Object object, String mailID, String requestXML) {
        this.dataListener = dataListener;
        FolderWA folderWA = new FolderWA(context);
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = emailId;
        wsUrlDO.paramTwo = mailID;
        wsUrlDO.paramThree = token;
        wsUrlDO.object = object;
        wsUrlDO.page = context.getClass().getSimpleName();
        wsUrlDO.pageDescription = "FolderBL:deleteOfflineData";
        folderWA.deleteOffline(this, wsUrlDO, requestXML);
    }

    /*Response from Web Service*/
    @Override
    public void dataDownloaded(WebResponse wResponse) {
        BLData blResult = null;
        // With no listener set, the reply is dropped completely, including the local storage of
        // folders.
        if (dataListener != null) {
            switch (wResponse.getWSMethod()) {
                case FOLDER:
                    blResult = new BLData(BLMethods.FOLDER);
                    storeAllFoldersinDB(wResponse.getData());
                    break;
                case MOVE_TO_FOLDER:
                    blResult = new BLData(BLMethods.MOVE_TO_FOLDER);
                    break;
                case DELETE_FOLDER:
                    blResult = new BLData(BLMethods.DELETE_FOLDER);
                    break;
                case DELETE_OFFLINE:
                    blResult = new BLData(BLMethods.DELETE_OFFLINE);
                    break;
                case CREATE_FOLDER:
                    blResult = new BLData(BLMethods.CREATE_FOLDER);
                    storeFolderInDB(wResponse.getData());
                    break;
                default:
                    break;
            }
            blResult.setData(wResponse.getData());
            blResult.setPayload(wResponse.getPayload());
            // The flag is only ever set to true here, so an expired token reaches the listener
            // alongside the normal data and payload.
            if (wResponse.getTokenExp())
                blResult.isTokenExpire = true;
            dataListener.onDataRetreived(blResult);
        }
    }

    @Override
    public void dataDownloadFailed(WebError wError) {
        BLError blError = null;
        if (dataListener != null) {
            // Fetch, create and delete failures all report BLMethods.FOLDER, so a listener cannot
            // tell these three apart by method code.
            switch (wError.getWSMethod()) {
                case FOLDER:
                case CREATE_FOLDER:
                case DELETE_FOLDER:
                    blError = new BLError(BLMethods.FOLDER);
                    break;
                case MOVE_TO_FOLDER:
                    blError = new BLError(BLMethods.MOVE_TO_FOLDER);
                    break;
                case DELETE_OFFLINE:
                    blError = new BLError(BLMethods.DELETE_OFFLINE);
                    break;
                default:
                    break;
            }
            blError.setData(wError.getErrorData());
            dataListener.onDataRetreivalFailed(blError);
        }
    }

    /**
     * Inserts the whole downloaded list through FolderDA, then uses the inbox's new-mail count as
     * the app badge. The name match ignores case, so a folder "Inbox" with newCount "5" sets the
     * badge to 5.
     */
    private void storeAllFoldersinDB(Object object) {
        if (object != null) {
            Vector<FolderDao> vecFoldersDaos = (Vector<FolderDao>) object;
            FolderDA folderDA = new FolderDA();
            folderDA.insertFolder(vecFoldersDaos);
            for (FolderDao folderDao : vecFoldersDaos) {
                if (folderDao.folderName.equalsIgnoreCase("inbox")) {
                    Tools.addBadgeCount(context, Tools.str2Int(folderDao.newCount));
                }
            }
        }
    }

    private void t() {
        ArrayList<Integer> list = new ArrayList<Integer>();
    }

    private void storeFolderInDB(Object object) {
        if (object != null) {
            FolderDao folderDao = (FolderDao) object;
            // Looks up the created folder by its server id so the same folder is never inserted
            // twice.
            Cursor checkCursor = context.getContentResolver().query(FolderTable.getContentUri(), null, "folder_id=?", new String[]{folderDao.folderId}, null);
            // A row is written only when the lookup finds nothing; if a row already exists, it is
            // left unchanged.
            if (!checkCursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                // The name is stored in lower case, so "Work" is saved as "work", while the other
                // fields are copied as given.
                cv.put("foldrName", folderDao.folderName.toLowerCase());
                cv.put("folder_id", folderDao.folderId);
                cv.put("summary", folderDao.summary);
                cv.put("content", folderDao.content);
                cv.put("sort", folderDao.sort);
                cv.put("count_mails", folderDao.count);
                cv.put("newCount", folderDao.newCount);
                cv.put("size_mail", folderDao.size);
                context.getContentResolver().insert(FolderTable.getContentUri(), cv);
            }
            // The cursor is closed whether or not an insert happened.
            checkCursor.close();
        }
    }

    /**
     * Reads the folder list from local storage only; it does not contact the server or change any
     * listener.
     */
    public Vector<FolderDao> getAllFolder() {
        FolderDA folderDA = new FolderDA();
        return folderDA.getAllFolder();
    }

}
