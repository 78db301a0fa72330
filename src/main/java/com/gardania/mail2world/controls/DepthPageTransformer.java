package com.gardania.mail2world.controls;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition for the image preview pager: the page moving out to the left slides away as
 * usual, the page coming in from the right rises out of the background (it fades in and grows from
 * 75 % while held in place).
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			// Off screen.
			page.setAlpha(0);
		} else if (position <= 0) {
			// The current page, or the one sliding out to the left: default slide.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			// The page coming in from the right: cancel the slide, fade and scale it.
			page.setAlpha(1 - position);
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
