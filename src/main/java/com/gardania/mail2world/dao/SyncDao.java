/*
 * Wraps one string list, created empty for each instance.
 */
package com.gardania.mail2world.dao;

import java.util.ArrayList;

public class SyncDao
{
    public ArrayList<String> arr = new ArrayList<String>();
}
