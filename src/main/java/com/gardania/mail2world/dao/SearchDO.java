/*
 * Serializable pair of search text and search type strings.
 */
package com.gardania.mail2world.dao;

public class SearchDO extends BaseDO
{
    public String search_text;
    public String search_type;
}
