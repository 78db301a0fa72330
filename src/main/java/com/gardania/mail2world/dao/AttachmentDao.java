package com.gardania.mail2world.dao;

/**
 * Extends BaseDO, so it is Serializable; every field except the flag starts null.
 */
public class AttachmentDao extends BaseDO
{
    public String title; // This should be file name of attachment
    public String link;
    public String contentType;
    /**
     * Size is held as text, so parse it before comparing sizes.
     */
    public String size;
    public String id;
    public String content;
    public String strBase64;
    public boolean isCacheDownload = false; // to check whether file has finished downloading or not
    public String thumbnail;
}
