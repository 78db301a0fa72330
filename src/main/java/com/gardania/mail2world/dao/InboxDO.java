/*
 * Serializable mail row: address, subject, body, time, folder and label strings default to empty,
 * while mailId and userId start at 0 and isRead and isFavorite start false.
 */
package com.gardania.mail2world.dao;

public class InboxDO extends BaseDO 
{
	public String to = "";
	public String from = "";
	public String cc = "";
	public String bcc = "";
	public String attach = "";
	public String subject = "";
	public String description = "";
	public String body = "";
	public String time = "";
	public int mailId;
	public boolean isRead;
	public boolean isFavorite;
	public int userId;
	public String folderName = "";
	public String labels = "";
}
