/*
 * Serializable notification with email, message, alert text, subject and message id, all null
 * until set.
 */
package com.gardania.mail2world.dao;

public class NotificationDao extends BaseDO
{
    public String email;
    public String message;
    public String alerttext;
    public String subject;
    public String messageId;
}
