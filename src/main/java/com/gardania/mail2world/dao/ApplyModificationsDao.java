/*
 * Serializable holder that pairs client and server ids with an operation string and its content.
 */
package com.gardania.mail2world.dao;

public class ApplyModificationsDao extends BaseDO{

    public String clientId;
    public String serverId;
    public String operation;
    public String content;

}
