/*
 * Wrapper around a NotificationDao vector.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class VecNotificationDO 
{
	public Vector<NotificationDao> vecNotification = new Vector<NotificationDao>(); 
	
	/**
	 * Stores the caller's vector itself, not a copy, replacing the initializer's empty one; a null
	 * argument leaves the field null.
	 */
	public VecNotificationDO(Vector<NotificationDao> vecNotification) 
	{
		this.vecNotification = vecNotification;
	}
}
