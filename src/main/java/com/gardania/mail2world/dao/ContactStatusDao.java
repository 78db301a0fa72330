/*
 * Serializable pairing of a server id with a status kept as a plain String rather than as a
 * ContactStatus.
 */
package com.gardania.mail2world.dao;

public class ContactStatusDao extends BaseDO {

    public String serverId;
    public String status;
}
