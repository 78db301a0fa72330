/*
 * Folder name, id and sync time strings with an int count that starts at 0.
 */
package com.gardania.mail2world.dao;

public class SmsFolderDao
{
    public String folderName;
    public String folderId;
    public String syncTime;
    public int count;
}
