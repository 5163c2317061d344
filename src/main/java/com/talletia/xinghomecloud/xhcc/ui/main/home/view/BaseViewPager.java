package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;

/**
 * ViewPager whose swiping can be switched off, e.g. while a nested banner pager is dragged.
 */
public class BaseViewPager extends CustomViewPager {

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsScrollable(boolean scrollable) {
		setCanScroll(scrollable);
	}
}
