/*
 * A sort popup on view_local_select_sort. It marks the upload or take-time sort row as selected,
 * hides or shows the clear row, and enables or disables the edit, sort and clear rows together
 * with their inner views.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;

public class SelectSortMenu extends CommonPopupWindow {

	public SelectSortMenu(Activity context, View parent, ViewGroup.LayoutParams params) {
		super(context, R.layout.view_local_select_sort, parent, params);
	}

	/**
	 * Each flag is applied on its own, so passing true for both marks both rows.
	 */
	public void selectSortType(boolean isUpload, boolean isTime) {
		mContentView = getContentView();
		LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.layout_select_sort_upload);
		layout.setSelected(isUpload);
		layout = (LinearLayout) mContentView.findViewById(R.id.layout_select_sort_take_photo);
		layout.setSelected(isTime);
	}
	
	/**
	 * true hides the clear row with GONE, which also removes its space; false shows it.
	 */
	public void hideclearall(boolean state)
	{
		mContentView = getContentView();
		LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.layout_select_sort_clear);
		if(state)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each row and its inner view are set separately, because disabling a parent view does not
	 * disable its children.
	 */
	public void setMoreState(boolean isEnable){
		mContentView = getContentView();
		mContentView.findViewById(R.id.layout_select_sort_edit).setEnabled(isEnable);
		mContentView.findViewById(R.id.select_sort_edit).setEnabled(isEnable);
		mContentView.findViewById(R.id.layout_select_sort_upload).setEnabled(isEnable);
		mContentView.findViewById(R.id.select_sort_upload).setEnabled(isEnable);
		mContentView.findViewById(R.id.layout_select_sort_take_photo).setEnabled(isEnable);
		mContentView.findViewById(R.id.select_sort_take_photo).setEnabled(isEnable);
		mContentView.findViewById(R.id.layout_select_sort_clear).setEnabled(isEnable);
		mContentView.findViewById(R.id.select_sort_clear).setEnabled(isEnable);
	}
	
	
}
