/*
 * Two int fields for quota and usage, both 0 until set; not serializable.
 */
package com.gardania.mail2world.dao;

public class StorageSpaceDO
{
    public int fileQuota;
    public int fileUsed;
}
