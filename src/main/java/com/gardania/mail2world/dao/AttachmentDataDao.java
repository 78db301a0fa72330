/*
 * Four-string holder with no constructor logic and no Serializable marker.
 */
package com.gardania.mail2world.dao;

public class AttachmentDataDao {

    public String fileName;
    public String contentType;
    public String data;
    public String fileType;
}
