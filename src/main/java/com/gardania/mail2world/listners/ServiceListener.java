/*
 * Callback with no arguments, signalling that a service task has completed.
 */
package com.gardania.mail2world.listners;

public interface ServiceListener {
	public void OnCompleted();
}
