package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;

/**
 * Pull-to-refresh around a sticky-header grid built from the same XML attributes (numColumns,
 * spacing and so on).
 */
public class PullToRefreshStickyGridHeadersGridView extends PullToRefreshBase<StickyGridHeadersGridView> {

	public PullToRefreshStickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StickyGridHeadersGridView(context, attrs);
	}

	@Override
	protected AbsListView getListView() {
		return mRefreshableView;
	}
}
