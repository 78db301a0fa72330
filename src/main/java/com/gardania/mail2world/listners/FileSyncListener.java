package com.gardania.mail2world.listners;

/**
 * Result callback for a zip file sync that also carries an accountId string.
 */
public interface FileSyncListener {

	/**
	 * Callback to get notified when syncing of zip file finishes
	 * 
	 * @param status
	 *            true on success, false on failure
	 * @param zipFilePath
	 *            zip file path in device
	 */
	public void finishFileSync(boolean status, String zipFilePath,String accountId);
}
