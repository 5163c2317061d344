package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersListView;

/**
 * Pull-to-refresh around a sticky-header list built from the same XML attributes.
 */
public class PullToRefreshStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

	public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		return new StickyListHeadersListView(context, attrs);
	}

	/** The sticky list is a frame whose first child is the scrolling list. */
	@Override
	protected AbsListView getListView() {
		return (AbsListView) mRefreshableView.getChildAt(0);
	}
}
