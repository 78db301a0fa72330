/*
 * Callback pair for an HTTP call: one method for a response, one for an error.
 */
package com.gardania.mail2world.listners;

import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

public interface HttpListener {
	public void onResponse(WebResponse webResponse);

	public void onError(WebError error);
}
