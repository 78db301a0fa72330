package com.gardania.mail2world.webservices;

/**
 * this is a wrapper class that tells which request failed and carries the error
 * 
 */
public class WebError {

	private WSMethods method;
	/**
	 * Usually a message text; the offline variants carry the queued request object instead.
	 */
	private Object errorData;
	/**
	 * Extra request context that travels with the error.
	 */
	private Object payload;

	/**
	 * Constructor for this wrapper
	 */
	public WebError(WSMethods method) {
		this.method = method;
	}

	// getter method for WS method sender
	public WSMethods getWSMethod() {
		return method;
	}

	public void setErrorData(Object errorData) {
		this.errorData = errorData;
	}

	public Object getErrorData() {
		return errorData;
	}

	public void setPayload(Object objPayload) {
		this.payload = objPayload;
	}

	public Object getPayload() {
		return this.payload;
	}
}
