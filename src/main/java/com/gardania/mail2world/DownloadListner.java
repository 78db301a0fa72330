/*
 * Callback for the end, the failure and the integer progress of a download.
 */
package com.gardania.mail2world;

public interface DownloadListner {

	void onCompleted();

	void onError();

	void onProgress(int progress);
}
