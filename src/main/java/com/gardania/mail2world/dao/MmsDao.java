/*
 * Non-serializable message record whose AttachmentDao list starts null, unlike the empty list in
 * MmsDO.
 */
package com.gardania.mail2world.dao;

import java.util.ArrayList;

public class MmsDao
{
    public String subject;
    public String id;
    public String number;
    public String date;
    public String folderName;
    public ArrayList<AttachmentDao> alAttachmentDao;
}
