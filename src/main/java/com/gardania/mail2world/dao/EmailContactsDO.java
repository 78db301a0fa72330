/*
 * Titled list of Entry records; vecEntries starts null, so it must be assigned before use.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class EmailContactsDO{
	public String title;
	public Vector<Entry> vecEntries;
}
