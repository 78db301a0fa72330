/*
 * Two public string fields, fileName and base64String, with no constructor and no serialization
 * support.
 */
package com.gardania.mail2world.dao;

public class AttachmentDO 
{
	public String fileName;
	public String base64String;
}
