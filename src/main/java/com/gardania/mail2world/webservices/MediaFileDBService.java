/*
 * Moves media file records between MediaFileDO objects and the MediaFileTable content provider
 * through a Context's ContentResolver. getValues turns an object into the column map that
 * insertMediaInDB writes, while deleteContactFromDB, isFileAvaiable and getMediaFilesFromDB select
 * rows by FileID. getAllMediaFilesFromDB reads rows from MediaFileTable.getMediaFiles and keeps
 * only those whose file name extension appears in the requested type string. Both readers copy
 * cursor columns by position 1 to 17, so they depend on the table's column order.
 */
package com.gardania.mail2world.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.MediaFileTable;
import com.gardania.mail2world.dao.MediaFileDO;
import com.gardania.mail2world.util.Tools;

import java.util.Vector;

/**
 * This class is used to get/insert/delete the media file details from
 * client database.
 */
public class MediaFileDBService {
    public static final String CONTCATS_UPDATED = "com.gardania.mail2world.webservices.CONTACTS_UPDATED";
    private Context context;

    /**
     * This constructor is used to get the Context from place where it is
     * called.
     * 
     * @param context
     */
    public MediaFileDBService(Context context) {
        this.context = context;
    }

    /**
     * This method is used to put the media file details to ContentValue object to
     * perform the operations.
     * 
     * @param objFileDO
     * @return
     */
    public static ContentValues getValues(MediaFileDO objFileDO) {
        ContentValues values = new ContentValues();

        // The keys must be MediaFileTable column names; "FileID" is also the column the delete and
        // lookup methods filter on, so renaming it here must be matched in their selections.
        values.put("AccountID", objFileDO.ACCOUNT_ID);
        values.put("AssetURL", objFileDO.ASSET_URL);
        values.put("Author", objFileDO.AUTHOR);
        values.put("Comments", objFileDO.COMMENTS);
        values.put("DateAdded", objFileDO.DATE_ADDED);
        values.put("ContentType", objFileDO.FILE_CONTENT_TYPE);
        values.put("FileID", objFileDO.FILE_ID);
        values.put("FileName", objFileDO.FILE_NAME);
        values.put("FileSize", objFileDO.FILE_SIZE);
        values.put("FileType", objFileDO.FILE_TYPE);
        values.put("FileURL", objFileDO.FILE_URL);
        values.put("FolderName", objFileDO.FOLDER_NAME);
        values.put("FolderID", objFileDO.FOLDER_ID);
        values.put("MD5", objFileDO.MD5);
        values.put("MemberID", objFileDO.MEMBER_ID);
        values.put("ServerStatus", objFileDO.SERVER_STATUS);
        values.put("ClientFileURL", objFileDO.ClientFileURL);

        return values;
    }

    /**
     * This method is used to delete the media file from client database.
     * 
     * @param context
     * @param contactId
     */
    public static void deleteContactFromDB(Context context, String contactId) {
        // Removes every row whose FileID equals the argument, passed as a bound "?" value; if no
        // row matches, nothing is deleted and no error is raised.
        context.getContentResolver().delete(MediaFileTable.getContentUri(), "FileID=? ", new String[] { contactId });
    }

    /**
     * This method is used to insert the media file details into client database.
     * 
     * @param context
     * @param contactDo
     */
    public static void insertMediaInDB(Context context, MediaFileDO contactDo) {
        ContentValues values = getValues(contactDo);
        // No existence check is made first, so callers wanting one row per FileID should call
        // isFileAvaiable before inserting.
        context.getContentResolver().insert(MediaFileTable.getContentUri(), values);
    }

    /**
     * It checks the file availability in client database.
     * 
     * @param context
     * @param fileId
     * @return
     */
    public static boolean isFileAvaiable(Context context, String fileId) {
        boolean isContactAvaiable = false;
        // Only FileID is projected because the result depends only on whether a row exists.
        String[] projection = { "FileID" };
        String selection = "FileID=? ";
        String[] selectionArgs = { fileId };
        Cursor cursor = context.getContentResolver().query(MediaFileTable.getContentUri(), projection, selection, selectionArgs, null);

        if (cursor != null) {
            // moveToFirst returns true only when at least one row matched; a null cursor leaves
            // the result false.
            isContactAvaiable = cursor.moveToFirst();
            cursor.close();
        }

        return isContactAvaiable;
    }

    /**
     * This method is used to get all the file details from client database.
     * 
     * @param context
     * @param strType
     * @return
     */
    public static Vector<MediaFileDO> getAllMediaFilesFromDB(Context context, String strType) {
        Vector<MediaFileDO> vecMediaFiles = new Vector<MediaFileDO>();
        MediaFileDO objFileDO;
        Cursor cursor = null;
        try {
            // Column 5 holds the file name, as the mapping below shows; rows without a name or
            // without a dot in it are skipped.
            cursor = MediaFileTable.getMediaFiles(context,strType);
            // An empty cursor leaves the vector empty; a null cursor throws here, is caught below,
            // and the empty vector is returned.
            if (cursor.moveToFirst()) {
                do {
                    if(cursor.getString(5) == null)
                        continue;
                    // names without an extension cannot match the requested types
                    if(cursor.getString(5).lastIndexOf(".") < 0)
                        continue;
                    // The extension runs from the last dot to the end and is tested with a
                    // substring match: "photo.jpg" gives ".jpg" and is kept when strType is
                    // ".jpg,.png"; "a.tar.gz" gives ".gz".
                    if(strType.contains(cursor.getString(5).substring(cursor.getString(5).lastIndexOf("."), cursor.getString(5).length()))){
                        objFileDO = new MediaFileDO();
                        objFileDO.ACCOUNT_ID = cursor.getString(1);
                        objFileDO.FILE_ID = cursor.getString(2);
                        objFileDO.MEMBER_ID = cursor.getString(3);
                        objFileDO.DATE_ADDED = cursor.getString(4);
                        objFileDO.FILE_NAME = cursor.getString(5);
                        objFileDO.FILE_CONTENT_TYPE =  cursor.getString(6);
                        objFileDO.FILE_TYPE =  cursor.getString(7);
                        objFileDO.AUTHOR =  cursor.getString(8);
                        objFileDO.COMMENTS =  cursor.getString(9);
                        objFileDO.FOLDER_NAME =  cursor.getString(10);
                        objFileDO.FILE_SIZE =  cursor.getString(11);
                        objFileDO.FILE_URL =  cursor.getString(12);
                        objFileDO.FOLDER_ID =  cursor.getString(13);
                        objFileDO.ASSET_URL =  cursor.getString(14);
                        objFileDO.SERVER_STATUS =  cursor.getString(15);
                        objFileDO.MD5 =  cursor.getString(16);
                        objFileDO.ClientFileURL =  cursor.getString(17);
                        vecMediaFiles.add(objFileDO);
                    }
                } while (cursor.moveToNext());
            }

            // Closing here and again in finally is harmless because both checks skip a cursor that
            // is already closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            // Any exception is reported and logged, and the rows collected before it are still
            // returned.
            Tools.errorReport(ex, Constants.IN_APP_EXCEPTION, "MediaFileDBService", "getAllMediaFilesFromDB");
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return vecMediaFiles;
    }

    /**
     * Returns a new MediaFileDO whose fields stay null when no row has this FileID; if several
     * rows match, only the first is copied.
     */
    public static MediaFileDO getMediaFilesFromDB(Context context, String fileID) {
        MediaFileDO vecMediaFiles = new MediaFileDO();
        Cursor cursor = null;
        try {

            // A null projection returns every column, so the fixed indexes below rely on the
            // table's column order, with column 0 never read.
            cursor = context.getContentResolver().query(MediaFileTable.getContentUri(), null, "FileID= ? ", new String[] { fileID }, null);
            if (cursor.moveToFirst()) {
                vecMediaFiles.ACCOUNT_ID = cursor.getString(1);
                vecMediaFiles.FILE_ID = cursor.getString(2);
                vecMediaFiles.MEMBER_ID = cursor.getString(3);
                vecMediaFiles.DATE_ADDED = cursor.getString(4);
                vecMediaFiles.FILE_NAME = cursor.getString(5);
                vecMediaFiles.FILE_CONTENT_TYPE =  cursor.getString(6);
                vecMediaFiles.FILE_TYPE =  cursor.getString(7);
                vecMediaFiles.AUTHOR =  cursor.getString(8);
                vecMediaFiles.COMMENTS =  cursor.getString(9);
                vecMediaFiles.FOLDER_NAME =  cursor.getString(10);
                vecMediaFiles.FILE_SIZE =  cursor.getString(11);
                vecMediaFiles.FILE_URL =  cursor.getString(12);
                vecMediaFiles.FOLDER_ID =  cursor.getString(13);
                vecMediaFiles.ASSET_URL =  cursor.getString(14);
                vecMediaFiles.SERVER_STATUS =  cursor.getString(15);
                vecMediaFiles.MD5 =  cursor.getString(16);
                vecMediaFiles.ClientFileURL =  cursor.getString(17);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            // After an exception the object is returned with only the fields set before the
            // failure.
            Tools.errorReport(ex, Constants.IN_APP_EXCEPTION, "MediaFileDBService", "getMediaFilesFromDB");
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return vecMediaFiles;
    }
}
