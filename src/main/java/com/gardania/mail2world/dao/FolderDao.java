/*
 * Serializable folder record holding name, id, summary, content, sort, counts and size as strings,
 * plus a numeric dbId.
 */
package com.gardania.mail2world.dao;

public class FolderDao extends BaseDO
{
    public String folderName;
    public String folderId;
    public String summary;
    public String content;
    public String sort;
    public String count;
    public String newCount;
    public String size;
    
    /**
     * Set by neither constructor, so it stays 0 until assigned.
     */
    public int dbId;

    public FolderDao()
    {
        
    }
    
    /**
     * Fills every string field in parameter order; count, newCount and size stay strings and are
     * not parsed here.
     */
    public FolderDao(String folderName, String folderId, String summary, String content,
            String sort, String count, String newCount, String size)
    {
        this.folderName = folderName;
        this.folderId = folderId;
        this.summary = summary;
        this.content = content;
        this.sort = sort;
        this.count = count;
        this.newCount = newCount;
        this.size = size;
    }
}
