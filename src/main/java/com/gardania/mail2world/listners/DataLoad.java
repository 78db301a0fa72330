/*
 * Callback that hands a loaded result to its listener as an untyped object.
 */
package com.gardania.mail2world.listners;

public interface DataLoad {

	public void onDataLoad(Object object2);
}
