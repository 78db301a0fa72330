/*
 * Serializable record of a sender, contact names and emails, request body, subject, attachments
 * and message id, with an int operationID.
 */
package com.gardania.mail2world.dao;

public class OperationFileDO extends BaseDO{
    /**
     * Fixed version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String strFrom;
    public String contactNames;
    public String contactEmails;
    public String requestBody;
    public int operationID;
    public String subject;
    public String attachments;
    public String messageID;
}
