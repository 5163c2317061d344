/*
 * A popup that adds nothing to its parent class; both constructors pass the layout id, the anchor
 * view and, if given, the layout params through unchanged.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;

public class LocalTitleMenu extends CommonPopupWindow {

	public LocalTitleMenu(Activity context, int layoutId, View parent) {
		super(context, layoutId, parent);
	}

	public LocalTitleMenu(Activity context, int layoutId, View parent, ViewGroup.LayoutParams params) {
		super(context, layoutId, parent, params);
	}
}
