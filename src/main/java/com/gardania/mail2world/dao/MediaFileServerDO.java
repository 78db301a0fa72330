/*
 * Serializable media file record of thirteen string fields, all null until set, including folder
 * and file ids, md5, and issued and updated values.
 */
package com.gardania.mail2world.dao;

public class MediaFileServerDO extends BaseDO
{
    public String id;
    public String link;
    public String title;
    public String summary;
    public String content;
    public String type;
    public String folder;
    public String size;
    public String folderid;
    public String fileid;
    public String md5;
    public String issued;
    public String updated;
}
