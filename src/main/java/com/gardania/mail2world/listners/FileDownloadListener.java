/*
 * Callback with no arguments, signalling that a file download has completed.
 */
package com.gardania.mail2world.listners;

public interface FileDownloadListener {
	public void downloadFileComplete();
}
