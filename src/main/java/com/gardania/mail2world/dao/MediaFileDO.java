/*
 * Serializable media file record whose upper-case string fields, file_value64 and ClientFileURL
 * start null; result is the only string that starts empty.
 */
package com.gardania.mail2world.dao;

public class MediaFileDO extends BaseDO
{
    public String FILE_ID;
    public String FILE_NAME;
    public String FILE_URL;
    public String FILE_SIZE;
    public String FILE_TYPE;
    public String FOLDER_ID;
    public String FOLDER_NAME;
    public String MD5;
    public String ASSET_URL;
    public String FILE_CONTENT_TYPE;
    public String AUTHOR;
    public String COMMENTS;
    public String ACCOUNT_ID;
    public String MEMBER_ID;
    public String DATE_ADDED;
    public String SERVER_STATUS;
    public String file_value64;
    public String result="";
    public String ClientFileURL;
    
    /**
     * The only field in the class that defaults to true.
     */
    public boolean isSpaceAvailable = true; 
}
