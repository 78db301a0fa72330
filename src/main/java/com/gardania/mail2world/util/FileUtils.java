/*
 * Copies byte streams into files on external storage, declares a download callback interface, and
 * reports whether external storage is mounted and has room for a given size. Both CopyStream
 * overloads read through an 8192-byte buffer until read returns -1, then flush and close. On any
 * exception they close the streams quietly. The path-based overload also deletes the partial
 * target, while the source-based one reports the error through Tools.errorReport.
 */
package com.gardania.mail2world.util;

import android.os.Environment;
import android.os.StatFs;

import com.gardania.mail2world.common.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Concatenating onto an empty string turns the File into its path text; this runs once, when
	 * the class loads.
	 */
	static String EXTERNAL_DATABASE_DIR = "" + Environment.getExternalStorageDirectory();

	public static void CopyStream(String path, InputStream is){
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try{
			bis = new BufferedInputStream(is);
			fos =new FileOutputStream(path);
			bos = new BufferedOutputStream(fos);
			byte [] byt = new byte[8192];

			while(true)
			{
				int noBytes = bis.read(byt);
				if(noBytes== -1)
					break;
				bos.write(byt, 0 , noBytes);
			}
			bos.flush();

			bos.close();
			fos.close();
			bis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			Tools.closeQuietly(bos, fos, bis);
			File f = new File(path);
			f.delete();
		}
	}

	/**
	 * Copies the file at Source to m2w.db in the external storage root, overwriting any existing
	 * copy; a failed copy leaves the partial target in place.
	 */
	public static void CopyStream(String Source){
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try{
			bis = new BufferedInputStream(new FileInputStream(Source));
			fos =new FileOutputStream(EXTERNAL_DATABASE_DIR+"/m2w.db");
			bos = new BufferedOutputStream(fos);
			byte [] byt = new byte[8192];

			while(true)
			{
				int noBytes = bis.read(byt);
				if(noBytes== -1)
					break;
				bos.write(byt, 0 , noBytes);
			}
			bos.flush();

			bos.close();
			fos.close();
			bis.close();
		}
		catch (Exception e) {
			Tools.closeQuietly(bos, fos, bis);
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, "FileUtils", "CopyStream");
			e.printStackTrace();			
		}
	}

	public interface DownloadListner {
		public void onComplete(String fileUrl,String urlType);
		public void onError();
		public void onProgrss(int progress);
	}
	public static boolean isSdCardAvailable(){
		boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		return isSDPresent;
	}	
	/**
	 * Returns an empty string when the card is mounted and filesize fits in free space, otherwise
	 * a message; e.g. 1000 free blocks of 4096 bytes allow up to 4096000 bytes.
	 */
	public static String isMemoryAvailableInSdCard(long filesize){
		String s = "";
		if(isSdCardAvailable()){
			File path = Environment.getExternalStorageDirectory(); 
			StatFs stat = new StatFs(path.getPath()); 
			long blockSize = stat.getBlockSize(); 
			long availableBlocks = stat.getAvailableBlocks(); 
			// Free space is available blocks times block size, both as long, so large cards do not
			// overflow.
			if(filesize>(availableBlocks*blockSize)){
				s = "Required memory is not available.";
			}
		}else{
			s = "Sd card not available.";
		}
		return s;
	}	
}
