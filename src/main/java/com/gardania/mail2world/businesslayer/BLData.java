package com.gardania.mail2world.businesslayer;

/**
 * This class is used to carry information to the UI layer
 *
 */
public class BLData {

	/**
	 * dataName is fixed by the constructor. data and payload are independent slots that stay null
	 * until set.
	 */
	public BLMethods dataName;
	public Object data;
	public Object payload;
	/**
	 * Starts false; nothing in this class sets it.
	 */
	public boolean isTokenExpire = false;
	
	public BLData(BLMethods dataName)
	{
		this.dataName = dataName;
	}
	
	/**
	 * Returns the method this data was created for
	 * 
	 * @return method name given in the constructor
	 */
	public BLMethods getMethodName()
	{
		return dataName;
	}
	
	/**
	 * You can set any java object.
	 * @param object 
	 */
	public void setData(Object object)
	{
		this.data = object;
	}
	
	/**
	 * Returns the data object set through setData
	 * 
	 * @return data
	 */
	public Object getData()
	{
		return data;
	}
	
	/**
	 * Set any object as payload which we send to UI
	 * @param object
	 */
	public void setPayload(Object object)
	{
		this.payload = object;
	}
	
	/**
	 *  Returns the payload
	 * @return payload
	 */
	public Object getPayload(){
		return payload;
	}
}
