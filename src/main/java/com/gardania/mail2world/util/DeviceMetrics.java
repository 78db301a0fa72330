/*
 * Captures an activity's default display size and density into a static DisplayMetrics on each
 * getInstance call, then reports width, height and dpi from it; every instance reads the latest
 * capture.
 */
package com.gardania.mail2world.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceMetrics {
	
	private static DisplayMetrics displaymetrics;
	private DeviceMetrics() {
		
	}
	private static DeviceMetrics objMetrics;
	public static DeviceMetrics getInstance(Activity context)
	{
		displaymetrics= new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		objMetrics = new DeviceMetrics();
		return objMetrics;
	}
	public int getDeviseWidth()
	{
		return displaymetrics.widthPixels;
	}
	public int getDeviseHight()
	{
		return displaymetrics.heightPixels;
	}
	public int getDeviceDensity()
	{
		return displaymetrics.densityDpi;
	}

}
