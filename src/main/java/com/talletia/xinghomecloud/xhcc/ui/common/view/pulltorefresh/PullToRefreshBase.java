/*
 * Wraps a list built by the subclass in a vertical layout with an indicator row (spinner and
 * label) placed above it or, in mode 2, below it. onInterceptTouchEvent takes over a move only
 * once the list sits at the pulling edge and the finger has moved past the touch slop;
 * onTouchEvent then sets the indicator height to half the pull distance. Releasing at or beyond
 * the indicator's measured full height starts a refresh, which blocks new pulls until
 * onRefreshComplete collapses the row; a shorter release or a cancel collapses it at once.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;

/**
 * A list that can be pulled past its edge. The XML attribute pull_mode picks the edge: 1
 * (pullDownFromTop, the default) or 2 (pullUpFromBottom). A pull longer than the indicator row
 * that is then released calls OnRefreshListener.onRefresh; the indicator stays open with the
 * refreshing label until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int MODE_PULL_UP_FROM_BOTTOM = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected final T mRefreshableView;
	private final boolean mFromBottom;
	private final LinearLayout mIndicator;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final int mTouchSlop;
	private String mRefreshingLabel;
	private OnRefreshListener mOnRefreshListener;
	private boolean mPullEnabled = true;
	private boolean mRefreshing;
	private boolean mDragging;
	/**
	 * Y of the down event, reset to the Y where the pull was recognised, so the slop distance is
	 * not counted in the indicator height.
	 */
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The padding of the XML tag belongs to the list inside, which reads the same attributes.
		setPadding(0, 0, 0, 0);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mFromBottom = a.getInt(R.styleable.PullToRefresh_pull_mode, 1) == MODE_PULL_UP_FROM_BOTTOM;
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

		mIndicator = new LinearLayout(context);
		mIndicator.setGravity(Gravity.CENTER);
		// 12 dp in pixels, for example 24 px at density 2, used above and below the row and
		// between spinner and label.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mIndicator.setPadding(0, pad, 0, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		mIndicator.addView(mProgress);
		mLabel = new TextView(context);
		mLabel.setPadding(pad, 0, 0, 0);
		mIndicator.addView(mLabel);

		mRefreshableView = createRefreshableView(context, attrs);
		// The list got the tag's attributes too; id and visibility stay with this wrapper.
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Added after the list so index 1 lands below it and index 0 above; height 0 keeps the row
		// hidden until a pull.
		addView(mIndicator, mFromBottom ? 1 : 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The list whose scroll position decides whether a pull may start. */
	protected abstract AbsListView getListView();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setRefreshingLabel(String label) {
		mRefreshingLabel = label;
		if (mRefreshing) {
			mLabel.setText(label);
		}
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mProgress.setVisibility(GONE);
		setIndicatorHeight(0);
	}

	private boolean isReadyForPull() {
		AbsListView list = getListView();
		int n = list.getChildCount();
		// An empty list counts as being at its edge, so a pull can start on it.
		if (n == 0) {
			return true;
		}
		if (mFromBottom) {
			// Bottom mode needs the last item visible with its bottom inside the list's bottom
			// padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		// Top mode needs the first item visible with its top no higher than the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** Pull distance towards the open edge: positive when pulling the right way. */
	private float pullOf(MotionEvent ev) {
		return mFromBottom ? mStartY - ev.getY() : ev.getY() - mStartY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull in the wrong direction or within the slop leaves the event to the list.
			if (!mDragging && pullOf(ev) > mTouchSlop && isReadyForPull()) {
				mDragging = true;
				mStartY = ev.getY();
				mLabel.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		int full = fullIndicatorHeight();
		// Half the pull distance: a 200 px pull gives 100 px, and pulling back past the start
		// gives 0.
		int height = Math.max(0, (int) pullOf(ev) / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setIndicatorHeight(height);
			mLabel.setText(height >= full ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// A cancel never starts a refresh, even at full height.
			if (height >= full && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mProgress.setVisibility(VISIBLE);
				mLabel.setText(mRefreshingLabel);
				setIndicatorHeight(full);
				if (mOnRefreshListener != null) {
					// Called after the indicator is open, so the listener may call
					// onRefreshComplete at once.
					mOnRefreshListener.onRefresh();
				}
			} else {
				setIndicatorHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private int fullIndicatorHeight() {
		// Measured unconstrained on each call, so the current label's length gives the row's
		// natural height.
		mIndicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mIndicator.getMeasuredHeight();
	}

	private void setIndicatorHeight(int height) {
		mIndicator.getLayoutParams().height = height;
		mIndicator.requestLayout();
	}
}
