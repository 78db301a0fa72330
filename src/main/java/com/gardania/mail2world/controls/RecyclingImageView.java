/*
 * An ImageView that keeps the bitmap handed to setBitmap and recycles it when the view is detached
 * from its window.
 */
package com.gardania.mail2world.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardania.mail2world.util.LogUtils;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RecyclingImageView(Context context) {
		super(context);

	}

	/**
	 * Set by ImageLoader's BitmapDisplayer alongside setImageBitmap.
	 */
	Bitmap bmp;

	public void setBitmap(Bitmap bmp) {
		this.bmp = bmp;
	}

	@Override
	protected void onDetachedFromWindow() {
		LogUtils.errorLog("RecyecleImage", "Call");
		// Recycles at most once and drops the reference, so a second detach does nothing; the
		// superclass call still runs afterwards.
		if (this.bmp != null && !bmp.isRecycled()) {
			this.bmp.recycle();
			this.bmp = null;
		}
		super.onDetachedFromWindow();
	}
}
