/*
 * Serializable pair of an item id and a revision string, kept apart from the item content.
 */
package com.gardania.mail2world.dao;

public class CalenderKeysDO extends BaseDO
{
	public String itemId;
	public String revision;
}
