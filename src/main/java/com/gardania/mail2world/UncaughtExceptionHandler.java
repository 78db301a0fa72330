/*
 * Handles an uncaught exception by writing the full stack trace to a time-named file on external
 * storage, and by storing a trimmed, URL-encoded description and a category in preferences. It
 * then finishes the activity, broadcasts the logout action and kills the process, so the crashing
 * app does not continue. The context must be an Activity, because it is cast to one in order to
 * finish it.
 */
package com.gardania.mail2world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Must be an Activity, because uncaughtException casts it in order to call finish.
	 */
	private final Context myContext;  

	public UncaughtExceptionHandler(Context context)
	{  
	    myContext = context;  
	}
	
	/*
	 * if any Uncaught Exception occurs in your Application this method will be called automatically,
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e("UncaughtExceptionHandler", "-------------------------UncaughtExceptionHandler-------------------------------");
		// Wrapping puts the original throwable under "Caused by" in the trace, and the wrapper's
		// message becomes the original's toString().
		Exception e = new Exception(exception);
		String description ;
		StringWriter stackTrace = new StringWriter();
	    e.printStackTrace(new PrintWriter(stackTrace));
		e.printStackTrace();
		// The description is cut to 900 characters before URL encoding, so the stored string can
		// be longer; each reserved character grows to three.
		if(stackTrace.toString().length()>900){
			description = stackTrace.toString().substring(0, 900);
		}else{
			description = stackTrace.toString();
		}
		// The file receives the full, untrimmed trace.
		saveReport(stackTrace.toString());
		description = URLEncoder.encode(description);
		KeyValue kv = new KeyValue();
		kv.dataType = Mail2WorldPrefrences.DATA_TYPE_STRING;
		kv.key = "error_description";
		kv.value = description;
		Mail2WorldPrefrences.setValue(myContext, kv);
		// The category is the cause's class name plus its message, taken from the wrapper's
		// message.
		description = URLEncoder.encode(e.getMessage());
		// The same KeyValue is reused: its key and value are overwritten and it is saved a second
		// time.
		kv.key = "error_category";
		kv.value = description;
		Mail2WorldPrefrences.setValue(myContext, kv);
		((Activity) myContext).finish();
		Intent outIntent = new Intent();
        outIntent.setAction("com.gardania.mail2world.ACTION.LOGOUT");
        myContext.sendBroadcast(outIntent);
        
        // Ending the process stops the failed app state from running on.
        android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	private void saveReport(String error)
	{
		String ExternalSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(ExternalSDPath != null)
		{
			// The leading dot makes the folder hidden on the external storage root.
			File Dir = new File(ExternalSDPath + "/.Infinitum_Error");
			if(!Dir.exists())
				Dir.mkdir();
			if(Dir.exists() && Dir.isDirectory())
			{
				// Named by the current time in milliseconds, so each crash gets its own file.
				File report = new File(Dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".txt");
				try {
					// createNewFile returns false when the file already exists, and only a toast
					// is shown then.
					if(report.createNewFile())
					{
						FileOutputStream fos = new FileOutputStream(report);
						// Bytes use the platform default charset and are written one at a time.
						byte[] by = error.getBytes();
						for(int c=0;c<by.length;c++)
							fos.write(by[c]);
						fos.close();
					}else
					{
						Toast.makeText(myContext, "Error Creating Report File !", Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
