package com.gardania.mail2world.webservices;

/**
 * this is a wrapper class that will tell who send the request and will give you
 * the data
 * 
 */
public class WebResponse {

	private WSMethods method;
	private Object data;
	/**
	 * Separate from data, so extra request context can travel with the result.
	 */
	private Object payload;


	/**
	 * Constructor for this wrapper
	 */
	public WebResponse(WSMethods method) {
		this.method = method;
	}

	// setter method for data
	public void setData(Object data) {
		this.data = data;
	}

	// getter method for WS method sender
	public WSMethods getWSMethod() {
		return method;
	}

	// getter method of data
	public Object getData() {
		return data;
	}

	public void setPayload(Object objPayload){
		this.payload=objPayload;
	}
	public Object getPayload(){
		return this.payload;
	}
	/**
	 * Defaults to false; only setTokenExp changes it.
	 */
	private boolean isTokenExp=false;
	
	public void setTokenExp(boolean isTokenExp){
		this.isTokenExp = isTokenExp;
	}
	
	public boolean getTokenExp(){
		return isTokenExp;
	}
}
