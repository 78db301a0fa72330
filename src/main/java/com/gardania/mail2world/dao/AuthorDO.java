/*
 * Holds a name, an email and a modification string, plus a ContactDO vector created empty for each
 * instance so it can be appended to without a null check.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class AuthorDO 
{
	public String name;
	public String email;
	public String modifiedOn;
	public Vector<ContactDO> vecContacts = new Vector<ContactDO>();
}
