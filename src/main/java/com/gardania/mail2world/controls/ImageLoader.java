/*
 * Loads images for views on a background thread. It looks first in an attachment's saved file,
 * then in a disk cache in internal storage, then over HTTP, and keeps decoded bitmaps in memory
 * behind weak references. DisplayImage either shows a live cached bitmap at once or pushes a
 * request onto a shared stack. queuePhoto wakes the PhotosLoader thread, which takes requests,
 * calls getBitmap and hands the result to the UI thread through BitmapDisplayer. The stack is
 * guarded by synchronizing on itself, and the loader waits on that same monitor.
 */
package com.gardania.mail2world.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.da.AttachmentDA;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.util.StringUtils;
import com.gardania.mail2world.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

	/**
	 * Maps an image URL to a weak reference, so an entry can outlive its bitmap; readers must
	 * check both get() and isRecycled().
	 */
	public ConcurrentHashMap<String, WeakReference<Bitmap>> cache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();

	/**
	 * When set, as the constructor leaves it, the loader takes the oldest queued request; when
	 * cleared, it takes the newest.
	 */
	public boolean isFistIN = false;
	private boolean isThreadStop = false;
	public boolean isContinue = true;
	/**
	 * Checked at the top of each loader iteration; once false the loop ends.
	 */
	public boolean isThreadRun = false;

	private File cacheDir;

	/**
	 * Target size used by decodeFile to pick the sample size.
	 */
	private int REQUIRED_WIDTH;
	private int REQUIRED_HEIGHT;
	/**
	 * Placeholder shown when no bitmap is available.
	 */
	int stub_id = R.drawable.mail_icon;

	PhotosQueue photosQueue = new PhotosQueue();
	/**
	 * Replaced by stopThread, so code must always reach the loader through this field.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();

	Context context;

	public ImageLoader(Context context, int imgWidth, int imgHeight,
			String messageId) {
		photoLoaderThread.setPriority(4);
		isThreadRun = true;
		this.context = context;
		REQUIRED_WIDTH = imgWidth;
		REQUIRED_HEIGHT = imgHeight;

		String folderPath = FileManager.createInternalCacheFile(context,
				"images");
		cacheDir = new File(folderPath);

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		isFistIN = true;
		isContinue = true;
		isThreadStop = false;
	}

	public void DisplayImage(String url, Activity activity, View imageView,
			AttachmentDao attachment) {
		try {
			// A hit needs an entry whose referent is still alive and not recycled; otherwise any
			// stale entry is dropped and a load is queued.
			if (url == null
					|| (cache == null)
					|| !cache.containsKey(url)
					|| (cache.get(url) == null
							|| cache.get(url).get() == null || cache.get(url)
							.get().isRecycled())) {
				if (cache.containsKey(url))
					cache.remove(url);
				queuePhoto("", url, activity, imageView, "", 0, "", 0, "",
						attachment);
			} else {
				if (cache.get(url) != null)
					((ImageView) imageView).setImageBitmap(cache.get(url).get());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void queuePhoto(String id, String url, Activity activity,
			View imageView, String txtColor, int txtSize, String txtBg,
			int txtWidth, String fontStyle, AttachmentDao attachment) {
		// Removing earlier pending requests for the same view leaves at most one per view, so a
		// reused view gets only its latest image.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(id, url, imageView, txtColor, txtSize,
				txtBg, txtWidth, fontStyle, attachment);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			// Wakes the loader if it is waiting on an empty stack.
			photosQueue.photosToLoad.notifyAll();
		}

		// A thread can be started only once; after stopThread the replacement is NEW again and
		// starts here with the next request.
		if ((photoLoaderThread.getState() == Thread.State.NEW)
				&& !photoLoaderThread.isAlive()) {
			photoLoaderThread.start();
		}
	}

	private class PhotoToLoad {
		public String id;
		public String url;
		public View imageView;
		public String txtColor;
		public int txtSize;
		public String txtBg;
		public int txtWidth;
		public String fontStyle;
		public AttachmentDao attachment;

		public PhotoToLoad(String id, String u, View i, String txtColor,
				int txtSize, String txtBg, int txtWidth, String fontstyle,
				AttachmentDao attachment) {
			this.id = id;
			url = u;
			imageView = i;
			this.txtColor = txtColor;
			this.txtSize = txtSize;
			this.txtBg = txtBg;
			this.txtWidth = txtWidth;
			this.fontStyle = fontstyle;
			this.attachment = attachment;
		}
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		View imageView;

		public BitmapDisplayer(Bitmap b, View i) {
			bitmap = b;
			imageView = i;
		}

		/**
		 * Runs on the UI thread. A RecyclingImageView also receives the bitmap through setBitmap,
		 * so it can recycle it when detached; views that are not ImageViews get it as their
		 * background.
		 */
		public void run() {
			if (imageView instanceof RecyclingImageView) {
				if (bitmap != null) {
					((RecyclingImageView) imageView).setBitmap(bitmap);
					((RecyclingImageView) imageView).setImageBitmap(bitmap);
				} else
					((ImageView) imageView).setImageResource(stub_id);
			} else if (imageView instanceof ImageView) {
				if (bitmap != null)
					((ImageView) imageView).setImageBitmap(bitmap);
				else
					((ImageView) imageView).setImageResource(stub_id);
			} else {
				if (bitmap != null)
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				else
					imageView.setBackgroundResource(stub_id);
			}

		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		public void Clean(View image) {
			try {
				synchronized (photosToLoad) {
					// The index advances only when nothing was removed, because remove shifts
					// later entries down.
					for (int j = 0; j < photosToLoad.size();) {
						if (photosToLoad.get(j).imageView == image)
							photosToLoad.remove(j);
						else
							++j;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	class PhotosLoader extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					if (!isThreadRun)
						break;
					synchronized (photosQueue.photosToLoad) {
						// Waits while the stack is empty until queuePhoto's notifyAll; the size is
						// checked again after the lock is released.
						if (photosQueue.photosToLoad.size() == 0)
							photosQueue.photosToLoad.wait();
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							if (isFistIN) {
								photoToLoad = photosQueue.photosToLoad
										.firstElement();
								photosQueue.photosToLoad.remove(0);
							} else {
								photoToLoad = photosQueue.photosToLoad.pop();
							}
						}
						Bitmap bmp = getBitmap(photoToLoad.id, photoToLoad.url,
								photoToLoad.attachment);

						// Only http URLs not already cached are stored; any other decoded bitmap
						// that is still valid is recycled at once.
						if (photoToLoad.url.startsWith("http") && bmp != null
								&& !cache.containsKey(photoToLoad.url)
								&& cache.get(photoToLoad.url) == null) {
							cache.put(photoToLoad.url,
									new WeakReference<Bitmap>(bmp));
						} else if (bmp == null || bmp.isRecycled()) {
						} else {
							WeakReference<Bitmap> bmps = new WeakReference<Bitmap>(
									bmp);
							Bitmap bmp1 = bmps.get();
							bmp1.recycle();
						}

						// The view's tag must still equal this URL, so a view rebound to another
						// URL since the request is left alone.
						if (((String) photoToLoad.imageView.getTag())
								.equals(photoToLoad.url)) {
							// The bitmap shown is read back from the cache, so when nothing was
							// cached for the URL the view shows stub_id.
							WeakReference<Bitmap> ref = cache.get(photoToLoad.url);
							BitmapDisplayer bd = new BitmapDisplayer(
									ref != null ? ref.get() : null,
									photoToLoad.imageView);
							Activity a = (Activity) photoToLoad.imageView
									.getContext();
							a.runOnUiThread(bd);
						}
					}
					// An interrupt from stopThread ends this loop, either here or through
					// InterruptedException from wait, and the replacement thread takes over the
					// stack.
					if (Thread.interrupted())
						break;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Tries three sources in order: the attachment's local path from AttachmentDA, the cache file
	 * in cacheDir, and then an HTTP download written to that same file and decoded.
	 * attachment.isCacheDownload becomes true whenever a bitmap is obtained.
	 */
	private Bitmap getBitmap(String id, String url, AttachmentDao attachment) {
		Bitmap bmp = null;
		String localPath = new AttachmentDA().getLocalPath(attachment.id);
		if (localPath != null && !localPath.equalsIgnoreCase("")
				&& new File(localPath).exists()) {
			bmp = decodeFile(new File(localPath));
			if (bmp != null) {
				attachment.isCacheDownload = true;
				return bmp;

			}
		}

		new StringUtils();
		// The name depends only on the URL's hashCode, so a later call for the same URL finds the
		// downloaded file.
		String filename = url.hashCode() + "_img";
		File f = new File(cacheDir, filename);
		bmp = decodeFile(f);
		if (bmp != null) {
			attachment.isCacheDownload = true;
		} else {
			HttpURLConnection urlConnection = null;
			URL url1;
			try {

				url1 = new URL(url);
				urlConnection = (HttpURLConnection) url1.openConnection();
				InputStream is = urlConnection.getInputStream();
				try {
					if (is != null) {
						// The body is copied completely to disk before decoding, so decodeFile can
						// measure the file and then sample it.
						OutputStream os = new FileOutputStream(f);
						try {
							BitmapUtils.CopyStream(is, os);
						} finally {
							os.close();
						}
						bmp = decodeFile(f);
						if (bmp != null) {
							attachment.isCacheDownload = true;
						}
					}
				} finally {
					if (is != null)
						is.close();
				}

			} catch (Exception ex) {
				// A failure replaces the loader thread and starts the new one, and bmp stays null.
				stopThread();
				photoLoaderThread.start();
				ex.printStackTrace();
				bmp = null;
			} catch (Throwable e) {
				stopThread();
				photoLoaderThread.start();
				bmp = null;
			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
			}

		}

		return bmp;
	}

	/**
	 * Decodes in two passes, first the bounds only and then a sampled decode. Returns null for a
	 * missing file or when decoding fails.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		if (!f.exists())
			return null;
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
			// are filled.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				Tools.closeQuietly(fis);
			}

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			// Counts halvings while both sides stay at or above the target. For example, 1600x1200
			// with a 200x150 target gives 800x600, 400x300 and 200x150, so scale is 8. The decoder
			// rounds sample sizes down to a power of two.
			while (true) {
				if (width_tmp / 2 < REQUIRED_WIDTH
						|| height_tmp / 2 < REQUIRED_HEIGHT)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// RGB_565 stores two bytes per pixel instead of four, with no alpha.
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			o2.inDither = true;
			o2.inPurgeable = true;
			o2.inInputShareable = true;
			try {
				if (f.exists()) {
					FileInputStream fis_2 = new FileInputStream(f);
					try {
						b = BitmapFactory.decodeFileDescriptor(fis_2.getFD(),
								null, o2);
					} finally {
						Tools.closeQuietly(fis_2);
					}
				}
				// A null decode restarts the loader only while isContinue is true.
				if (b == null) {
					if (isContinue) {
						stopThread();
						photoLoaderThread.start();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				stopThread();
				photoLoaderThread.start();
				e.printStackTrace();

			} catch (Throwable e) {
				stopThread();
				photoLoaderThread.start();
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			stopThread();
			photoLoaderThread.start();
		} catch (OutOfMemoryError e) {
			stopThread();
			photoLoaderThread.start();
		}
		return b;
	}

	/**
	 * Interrupts the current loader and swaps in an unstarted one. The callers here start it at
	 * once; otherwise queuePhoto starts it.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
		photoLoaderThread = new PhotosLoader();
	}

	public Bitmap rotateImage(Bitmap myBitmap) {
		return myBitmap;
	}

	/**
	 * Empties the memory map and deletes every file in the disk cache folder.
	 */
	public void clearCache() {
		cache.clear();
		File[] files = cacheDir.listFiles();
		for (File f : files)
			f.delete();
	}

}
