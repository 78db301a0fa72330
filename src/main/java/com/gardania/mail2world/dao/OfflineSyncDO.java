/*
 * Serializable request record: id, URL, body, operation type and HTTP method strings start empty,
 * SyncOnline starts at 0 and DeleteTime at 0.
 */
package com.gardania.mail2world.dao;

public class OfflineSyncDO extends BaseDO {
	public String  messageId="";
	public int SyncOnline=0;
	public long DeleteTime;
	public String RequestBody="";
	public String RequestUrl="";
	public String OperationType="";
	public String HttpMethod="";
}
