/*
 * Serializable mail feed summary with title, author and counts, whose entry vector starts empty
 * for each instance.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class MailDao extends BaseDO
{
	public int count;
    public String title;
    public String authorName;
    public String authorEmail;
    public String newCount;
    public Vector<MailEntryDao> vecMailEntry = new Vector<MailEntryDao>();
	/**
	 * Package-private, so only classes in this package can read or set it.
	 */
	boolean isTokenExpire;
}
