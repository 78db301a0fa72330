package com.gardania.mail2world.controls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper for the image cache.
 */
public class BitmapUtils {

	/**
	 * Copies everything from is to os with an 8 KB buffer. Neither stream is closed; the caller
	 * owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		os.flush();
	}
}
