/*
 * Lazily creates one shared instance whose getters look up strings, colors and drawables by
 * resource id through Constants.appContext, which must be set before any getter runs.
 */
package com.gardania.mail2world.util;

import android.graphics.drawable.Drawable;

import com.gardania.mail2world.common.Constants;

public class ResourceUtil {
	public static ResourceUtil objUtil;

	private ResourceUtil()
	{

	}
	public static ResourceUtil getInstance()
	{
		if(objUtil==null)
		{
			objUtil = new ResourceUtil();
		}
		return objUtil;
	}
	public String getString(int id)
	{
		return Constants.appContext.getResources().getString(id);
	}
	public int getColor(int id)
	{
		return Constants.appContext.getResources().getColor(id);
	}
	public Drawable getDrawable(int id)
	{
		return Constants.appContext.getResources().getDrawable(id);
	}
}
