/*
 * Mail list item with sender, recipients, time, colour flag, and flags for read, star, attachment,
 * forward and reply; it is not serializable, every string starts null and every boolean starts
 * false.
 */
package com.gardania.mail2world.dao;

public class MailItemDao
{

    public String title;
    public String subject;
    public String link;
    public String messageId;
    public String fromName;
    public String fromEmaiId;
    public String time;
    public boolean isRead;
    public boolean isStar;
    public boolean isAttachment;
    public boolean forward;
    public String to;
    public String cc;
    public String colorFlag;
    public boolean isReplay;
}
