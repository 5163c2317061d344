/*
 * A popup on view_transfer_select_menu whose selectSortType marks the edit and suspend-all rows as
 * selected or not.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;

public class SelectRightMenu extends CommonPopupWindow {

	public SelectRightMenu(Activity context, View parent, ViewGroup.LayoutParams params) {
		super(context, R.layout.view_transfer_select_menu, parent, params);
	}

	public void selectSortType(boolean edit,boolean suspendall) {
		// The content view is fetched again on each call; both rows must exist in the layout, or
		// findViewById returns null and setSelected throws.
		mContentView = getContentView();
		LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.layout_transfer_edit);
		layout.setSelected(edit);
		
		 layout = (LinearLayout) mContentView.findViewById(R.id.layout_transfer_suspend_all);
		layout.setSelected(suspendall);
	}
	
}
