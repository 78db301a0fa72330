/*
 * Message record whose address, person, date, read, status, type, subject and body strings default
 * to empty, while ids, folder fields and fromMSISDN start null. Its attachment list is created
 * empty for each instance.
 */
package com.gardania.mail2world.dao;

import java.util.ArrayList;

public class SmsDao
{
    public String address = "";
    public String person = "";
    public String date = "";
    public String read = "";
    public String status = "";
    public String type = "";
    public String subject = "";
    public String body = "";
    public String folderName;
    public String folderId;
    public String client_id;
    public String serverId;
    
    public String fromMSISDN;
    
    public ArrayList<AttachmentDao> alAttachmentDao = new ArrayList<AttachmentDao>();
    
    /**
     * Copies the listed strings from sms; the copy keeps its own empty attachment list from the
     * field initializer instead of sharing the source's list, and a null sms throws
     * NullPointerException.
     */
    public SmsDao(SmsDao sms)
    {
        this.client_id = sms.client_id;
        this.address = sms.address;
        this.person = sms.person;
        this.date = sms.date;
        this.read = sms.read;
        this.status = sms.status;
        this.type = sms.type;
        this.subject = sms.subject;
        this.body = sms.body;
        this.folderName = sms.folderName;
        this.folderId = sms.folderId;
        this.serverId = sms.serverId;
    }

    public SmsDao()
    {
        super();
    }
}
