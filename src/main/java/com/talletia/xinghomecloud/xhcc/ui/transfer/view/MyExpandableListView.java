/*
 * Turns vertical drags into header and footer growth and calls the listener on release.
 * onTouchEvent tracks the raw Y between events. The header's size lives in the header box's layout
 * height, and the footer pull lives in the footer's extra bottom padding. Both are compared with
 * the measured header content height. mRefreshing and mLoading block new pulls until stopRefresh
 * or stopLoadMore resets them, so callers must call those once their work ends.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;

/**
 * Expandable list with pull-to-refresh and pull-to-load-more. Pulling the top of the list down
 * opens a header row; released once fully open it calls onRefresh and stays open until
 * stopRefresh. Pulling the bottom up (or tapping the footer row) calls onLoadMore until
 * stopLoadMore. The header is list position 0, so group and child rows start at position 1.
 */
public class MyExpandableListView extends ExpandableListView {
	/**
	 * Each finger move is divided by this before it resizes the header or footer, so a 90 px drag
	 * grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout mHeader;
	private final LinearLayout mHeaderContent;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mRefreshEnabled = true;
	private boolean mRefreshing;
	private boolean mLoadEnabled;
	private boolean mLoading;
	/**
	 * -1 means there is no previous touch point. It is set back on any action other than down or
	 * move.
	 */
	private float mLastY = -1;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels. It pads the header content and the footer vertically and separates the
		// header text from the spinner.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(0, pad, 0, pad);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(GONE);
		mHeaderContent.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(pad, 0, 0, 0);
		mHeaderText.setText(R.string.pull_refresh_normal);
		mHeaderContent.addView(mHeaderText);
		// The header box is only as high as the pull, its content at the bottom edge. The list
		// measures a header row of height 0 as wrap_content, so the box sits inside the row.
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.BOTTOM);
		mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER_HORIZONTAL);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setText(R.string.pull_load_normal);
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnabled = enable;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mLoadEnabled = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(GONE);
			mHeaderText.setText(R.string.pull_refresh_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setText(R.string.pull_load_normal);
		}
	}

	private void startLoadMore() {
		if (!mLoadEnabled || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setText(R.string.pull_load_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so an upward drag that overshoots only closes the
		// header.
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}

	/** Height of the header content, i.e. how far the header must be pulled to refresh. */
	private int fullHeaderHeight() {
		// Unspecified specs make the content report its natural height, whatever the current
		// header height is. This is measured again on each call, so the threshold follows changes
		// of the header text.
		mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mHeaderContent.getMeasuredHeight();
	}

	private int footerPull() {
		// The pull is stored as bottom padding beyond the top padding, so it needs no field of its
		// own and reads 0 once both paddings are equal again.
		return mFooter.getPaddingBottom() - mFooter.getPaddingTop();
	}

	private void setFooterPull(int pull) {
		mFooter.setPadding(0, mFooter.getPaddingTop(), 0, mFooter.getPaddingTop() + Math.max(0, pull));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last point when the first event seen is not ACTION_DOWN, so delta starts at 0
		// instead of jumping.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only reacts while the list shows its first row. Once the header is open
			// it also follows upward moves, so it can shrink back.
			if (mRefreshEnabled && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || delta > 0)) {
				// Example: a 36 px downward move adds 20 px. The int cast truncates, so moves
				// shorter than 1.8 px add nothing.
				setHeaderHeight(headerHeight() + (int) (delta / PULL_RATIO));
				mHeaderText.setText(headerHeight() >= fullHeaderHeight() ? R.string.pull_refresh_release
						: R.string.pull_refresh_normal);
				// Keeps the header row pinned in view while it grows. Returning here keeps the
				// list from scrolling by the same move.
				setSelection(0);
				return true;
			}
			// Mirror case for the footer: the last row must be visible, and upward moves (negative
			// delta) increase the pull. Unlike the header branch, this one still passes the event
			// on to the list.
			if (mLoadEnabled && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || delta < 0)) {
				setFooterPull(footerPull() - (int) (delta / PULL_RATIO));
				// The footer uses the header content height as its threshold too.
				mFooter.setText(footerPull() >= fullHeaderHeight() ? R.string.pull_load_release
						: R.string.pull_load_normal);
			}
			break;
		default:
			// Up, cancel, pointer-up and any other action end the gesture.
			mLastY = -1;
			// While a refresh runs, the header stays at its loading height.
			if (!mRefreshing && headerHeight() > 0) {
				if (mRefreshEnabled && headerHeight() >= fullHeaderHeight()) {
					mRefreshing = true;
					mHeaderProgress.setVisibility(VISIBLE);
					mHeaderText.setText(R.string.pull_refresh_loading);
					// Snaps the header to exactly the content height, so the spinner and the
					// loading text show in full during the refresh.
					setHeaderHeight(fullHeaderHeight());
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull() > 0) {
				// The threshold is checked before setFooterPull(0) shrinks the padding back.
				boolean load = footerPull() >= fullHeaderHeight();
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
