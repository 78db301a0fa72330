/*
 * Carries request parameters. Unset params stay null, and page and pageDescription default to
 * empty.
 */
package com.gardania.mail2world.webservices;

public class WSUrlDO {

	public String paramOne;

	public String paramTwo;

	public String paramThree;

	public String paramFour;

	public String paramFive;

	public String paramSix;

	public String page="";

	public String pageDescription="";

	public Object object;
}
