/*
 * Supplies a plain ListView built from the tag's attributes as the pulled list, and that same
 * instance is the view whose scroll position decides whether a pull may start.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView built from the same XML attributes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected AbsListView getListView() {
		return mRefreshableView;
	}
}
