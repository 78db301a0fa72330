/*
 * Serializable message record with two attachment vectors, each created empty for each instance,
 * plus flags, addresses, sender details and body text.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class MessageDao extends BaseDO {

    public Vector<AttachmentDO> vecAttachments = new Vector<AttachmentDO>();
    /**
     * Independent of vecAttachments; nothing in this class fills one vector from the other.
     */
    public Vector<AttachmentDao> vecAttachmentDao = new Vector<AttachmentDao>();
	public boolean isFlagged;
	public boolean isRead;
	public boolean isReplied;
	public boolean isForwarded;
	public boolean hasAttachment;
	public String messageId = "";
	public String toEmail = "";
	public String cc = "";
	public String bcc = "";
	/**
	 * fromName, fromEmail and every later field except subject start null, while messageId,
	 * toEmail, cc, bcc and subject start empty.
	 */
	public String fromName;
	public String fromEmail;
	public String subject = "";
	public String dateReceived;
	public String memberId;
	public String priority;
	public String sendAction;
	public String error;
	public String attachementText;
    public String bodyText;
    public String bodyHtml;
}
