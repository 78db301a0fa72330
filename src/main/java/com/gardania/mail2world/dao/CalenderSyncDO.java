/*
 * Serializable holder of four strings: a security token, return and result codes, and a server
 * time.
 */
package com.gardania.mail2world.dao;

public class CalenderSyncDO extends BaseDO
{
	public String securityToken;
	public String returnCode;
	public String serverTime;
	public String resultCode;
}
