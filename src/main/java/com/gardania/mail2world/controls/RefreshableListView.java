package com.gardania.mail2world.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.R;

/**
 * ListView with pull-to-refresh. A header (layout refreshable_list_header) is added as the first
 * list row, so adapter positions are shifted by one. Pulling the list down while it is at the top
 * opens the header; releasing it past the header height calls OnRefreshListener.onRefresh once and
 * keeps the header open with a progress bar until completeRefreshing is called.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Height of the open header, in dp; pulling past it arms the refresh.
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	private View mHeader;
	private View mArrow;
	private View mProgress;
	private TextView mText;

	private OnRefreshListener mListener;
	private int mState = STATE_IDLE;
	private int mHeaderHeight;
	private boolean mPulling = false;
	private float mPullStartY;

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		// The header sits in a plain wrapper, so a height of 0 really hides it (a list row with
		// height 0 would be measured at its natural height).
		LinearLayout wrapper = new LinearLayout(context);
		mHeader = LayoutInflater.from(context).inflate(R.layout.refreshable_list_header, wrapper,
				false);
		wrapper.addView(mHeader);
		mArrow = mHeader.findViewById(R.id.refreshable_list_arrow);
		mProgress = mHeader.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeader.findViewById(R.id.refreshable_list_text);
		// Added before any adapter, as older ListViews require; it is not clickable.
		addHeaderView(wrapper, null, false);
		setState(STATE_IDLE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh: the header closes and is ready for the next pull.
	 */
	public void completeRefreshing() {
		setState(STATE_IDLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPulling = false;
			mPullStartY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_REFRESHING) {
				break;
			}
			if (!mPulling) {
				if (isAtTop() && ev.getY() > mPullStartY) {
					// Measured from the previous point, so this move already opens the header.
					mPulling = true;
				} else {
					mPullStartY = ev.getY();
					break;
				}
			}
			// Half the finger distance, so the header follows with some resistance.
			int height = (int) ((ev.getY() - mPullStartY) / 2);
			if (height <= 0) {
				// Pushed back up: hand the gesture to the list again.
				mPulling = false;
				setState(STATE_IDLE);
				break;
			}
			setHeaderHeight(height);
			setState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				boolean refresh = mState == STATE_RELEASE
						&& (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
				if (refresh && mListener != null) {
					setState(STATE_REFRESHING);
					mListener.onRefresh(this);
				} else {
					setState(STATE_IDLE);
				}
				// The list gets a cancel instead of the up, so the pull does not become a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * True when the first row (the header) is shown at the top edge.
	 */
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = height;
		mHeader.setLayoutParams(params);
	}

	private void setState(int state) {
		int oldState = mState;
		mState = state;
		switch (state) {
		case STATE_IDLE:
			setHeaderHeight(0);
			showArrow(true, false);
			setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_PULL:
			showArrow(true, oldState == STATE_RELEASE);
			setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_RELEASE:
			if (oldState != STATE_RELEASE) {
				showArrow(true, true);
			}
			setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			setHeaderHeight(mHeaderHeight);
			showArrow(false, false);
			setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}

	/**
	 * Shows the arrow (and hides the progress bar) or the other way round. With animate the arrow
	 * turns over: up for release, down again for pull.
	 */
	private void showArrow(boolean visible, boolean animate) {
		if (mProgress != null) {
			mProgress.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		if (mArrow == null) {
			return;
		}
		mArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
		mArrow.clearAnimation();
		if (visible && animate) {
			boolean up = mState == STATE_RELEASE;
			RotateAnimation rotate = new RotateAnimation(up ? 0 : 180, up ? 180 : 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(200);
			rotate.setFillAfter(up);
			mArrow.startAnimation(rotate);
		}
	}

	private void setText(int resId) {
		if (mText != null) {
			mText.setText(resId);
		}
	}
}
