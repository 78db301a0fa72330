package com.gardania.mail2world.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Touch listener that reports a horizontal swipe over a list row, with its direction. The row
 * follows the finger; a swipe past half the row width (or a fling) slides it out, reports it
 * through OnDismissCallback and then puts the row back in place, because the caller keeps the row
 * and only changes how it is shown. Rows that are not enabled in the adapter (header, footer) are
 * not swiped. Needs API level 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	/**
	 * The direction of a swipe.
	 */
	public enum Swipe {
		LEFT, RIGHT
	}

	public interface OnDismissCallback {
		/**
		 * Called once per completed swipe. The positions are list positions (header included), in
		 * descending order; a swipe gives one.
		 */
		void onDismiss(ListView listView, int[] reverseSortedPositions, Swipe isRight);
	}

	private final ListView mListView;
	private final OnDismissCallback mCallback;
	private final int mSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final long mAnimationTime;

	private int mViewWidth = 1;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;
	private View mDownView;
	private boolean mPaused;

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallback = callback;
	}

	/**
	 * A scroll listener for the list that pauses swiping while the list scrolls by touch.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mPaused) {
				return false;
			}
			mDownView = findChildAt((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
			if (mDownView != null) {
				mDownPosition = mListView.getPositionForView(mDownView);
				ListAdapter adapter = mListView.getAdapter();
				if (mDownPosition == ListView.INVALID_POSITION || adapter == null
						|| mDownPosition >= adapter.getCount() || !adapter.isEnabled(mDownPosition)) {
					mDownView = null;
				}
			}
			if (mDownView != null) {
				mDownX = motionEvent.getRawX();
				mDownY = motionEvent.getRawY();
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(motionEvent);
			}
			// The list still handles the press (click, scroll, pull).
			return false;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused) {
				break;
			}
			mVelocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - mDownX;
			float deltaY = motionEvent.getRawY() - mDownY;
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				// The list drops the press, so the swipe does not end as a click.
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null) {
				break;
			}
			boolean wasSwiping = mSwiping;
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			if (Math.abs(deltaX) > mViewWidth / 2) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (mSwiping && mMinFlingVelocity <= absVelocityX
					&& absVelocityX <= mMaxFlingVelocity && absVelocityY < absVelocityX
					&& (velocityX < 0) == (deltaX < 0)) {
				dismiss = true;
				dismissRight = velocityX > 0;
			}
			if (mSwiping) {
				if (dismiss) {
					slideOut(mDownView, mDownPosition, dismissRight);
				} else {
					animateBack(mDownView);
				}
			}
			reset();
			if (wasSwiping) {
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (mVelocityTracker == null) {
				break;
			}
			if (mDownView != null && mSwiping) {
				animateBack(mDownView);
			}
			reset();
			break;
		}
		}
		return false;
	}

	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = ListView.INVALID_POSITION;
		mSwiping = false;
	}

	/**
	 * The visible row under the given screen point, or null.
	 */
	private View findChildAt(int rawX, int rawY) {
		Rect rect = new Rect();
		int[] listViewCoords = new int[2];
		mListView.getLocationOnScreen(listViewCoords);
		int x = rawX - listViewCoords[0];
		int y = rawY - listViewCoords[1];
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Slides the row out, reports the swipe, then puts the row back.
	 */
	private void slideOut(final View view, final int position, final boolean toRight) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationX", toRight ? mViewWidth : -mViewWidth),
				ObjectAnimator.ofFloat(view, "alpha", 0f));
		set.setDuration(mAnimationTime);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCallback.onDismiss(mListView, new int[] { position },
						toRight ? Swipe.RIGHT : Swipe.LEFT);
				view.setTranslationX(0);
				view.setAlpha(1f);
			}
		});
		set.start();
	}

	private void animateBack(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0f),
				ObjectAnimator.ofFloat(view, "alpha", 1f));
		set.setDuration(mAnimationTime);
		set.start();
	}
}
