/*
 * Shows weekday names with checkboxes and tracks the ticked days as a list of day numbers from
 * DateUtil.week2num. Each bind sets the box from selectweeklist while its listener is detached. It
 * then attaches a listener that adds or removes that row's number, so the list stays the record of
 * the selection. selectSpecial replaces the selection and redraws; getselectweek returns the live
 * list.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RepeatAdapter extends CustomAdapter<String> {

	public boolean ischeckboxVisible = true;
	/**
	 * Holds day numbers, not displayed names; the contains checks in the listener keep each number
	 * in the list at most once.
	 */
	private List<String> selectweeklist = new ArrayList<String>();

	public RepeatAdapter(Context context, int resLayoutId, List<String> list) {
		super(context, resLayoutId, list);
		this.mContext = context;
	}

	@Override
	public void convert(ViewHolder totalInfoholder, final String value,
			int position) {
		TextView weeknameTextView = totalInfoholder
				.getTextView(R.id.target_location_disk_name);
		final CheckBox weekcheCheckBox = totalInfoholder
				.getCheckBox(R.id.target_location_disk_checkbox);
		if (ischeckboxVisible) {
			weekcheCheckBox.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(value)) {
			weeknameTextView.setText(value);
		}
		final String num = DateUtil.week2num(mContext, value);
		// Detaching the listener first stops setChecked on a recycled box from firing the previous
		// row's listener and changing the selection.
		weekcheCheckBox.setOnCheckedChangeListener(null);
		weekcheCheckBox.setChecked(false);
		String index;
		int length = selectweeklist.size();
		for(int i = 0; i<length; i++){
			index = selectweeklist.get(i);
			if(index.equals(num)){
				weekcheCheckBox.setChecked(true);
			}
		}
		weekcheCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!selectweeklist.contains(num)) {
								selectweeklist.add(num);
							}
						} else {
							if(selectweeklist.contains(num)){
								selectweeklist.remove(num);
							}
						}

					}
				});

	}

	public List<String> getselectweek() {

		return selectweeklist;
	}
	
	public void selectSpecial(List<String> num){
		// The caller's list is kept rather than copied, so later ticks change that list directly.
		selectweeklist = num;
		notifyDataSetChanged();
	}

}
