/*
 * String key and value pair with an int dataType.
 */
package com.gardania.mail2world.dao;

public class KeyValue
{
    public String key = "";
    public String value = "";
    /**
     * Stays -1 under both constructors, including the two-argument one, until assigned.
     */
    public int dataType = -1;
    
    public KeyValue()
    {
        
    }
    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
