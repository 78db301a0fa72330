/*
 * Mail entry record that is serializable on its own rather than through BaseDO; most strings start
 * empty, and every boolean starts false.
 */
package com.gardania.mail2world.dao;

import java.io.Serializable;

public class MailEntryDao implements Serializable
{
    public String title = "";
    public String link = "";
    public String id = "";
    public String summary = "";
    public String content = "";
    public String issued = "";
    public String updated = "";
    public String from = "";
    public String fromEmail = "";
    public String toEmail = "";
    public String ccEmail = "";
    public String priority = "";
    public String received = "";
    public boolean attachment;
    public String colorFlag = "";
    public boolean reply;
    public boolean followup;
    public boolean forward;
    public boolean read;
    /**
     * folderId, folderName and payload start null, unlike the other strings, so calling methods on
     * them before assignment throws NullPointerException.
     */
    public String folderId;
    public String folderName;
    public String payload;
    
    /**
     * Position and colorCode stay -1 until assigned; the folder fields start null.
     */
    public int position = -1;
	/**
	 * select and isSwipe both start false.
	 */
	public boolean select = false;
	public int colorCode = -1;
	public boolean isSwipe = false;
	/**
	 * Kept separate from title; both start empty.
	 */
	public String subject = "";
}
