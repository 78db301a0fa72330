package com.gardania.mail2world.webservices;

/**
 * Interface for response from server
 */

public interface WebAccessListener {

	/**
	 * Called when a request finishes; getWSMethod on the response tells which request it was.
	 */
	public void dataDownloaded(WebResponse objResponse);

	public void dataDownloadFailed(WebError errorDO);

}
