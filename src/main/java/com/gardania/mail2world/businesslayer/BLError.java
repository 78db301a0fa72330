/*
 * Carries a failed business method and optional error data to a DataListener, for example through
 * onDataRetreivalFailed.
 */
package com.gardania.mail2world.businesslayer;

public class BLError {
	private BLMethods dataName;
	private Object data;
	
	public BLError(BLMethods dataName)
	{
		this.dataName = dataName;
	}
	
	public void setData(Object object)
	{
		this.data = object;
	}
	
	public BLMethods getName()
	{
		return dataName;
	}
	
	public Object getErrorData()
	{
		return data;
	}
}
