/*
 * Serializable pair of an item id and a content string.
 */
package com.gardania.mail2world.dao;

public class CalenderItemDO extends BaseDO
{
	public String itemId;
	public String content;
}
