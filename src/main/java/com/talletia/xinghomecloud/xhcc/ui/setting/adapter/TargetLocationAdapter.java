/*
 * Labels each disk row by device type: "0" gets home_cloud, "1" gets text_sd, "2" gets a USB label
 * numbered per position, and "3" gets a mobile disk label numbered through DiskNumMgr. A "3" row
 * also gets a partition number when its multipartition flag is not "0". Any other type, a null
 * entry or an empty type leaves the text as it was. clearCount resets both numbering schemes so
 * that a new list is numbered from the start.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.DiskNumMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetLocationAdapter extends CustomAdapter<DiskSpaceInfo> {

	private Context mContext;
	/**
	 * While false, the checkbox keeps the visibility its layout gives it; once set to true, the
	 * box is shown, and this adapter never hides it again.
	 */
	public boolean ischeckboxVisible = false;
	/**
	 * countX grows on the first bind of a type "2" row at each position. After clearCount, two USB
	 * rows bound in order get 1 and 2, and a rebound row keeps its number.
	 */
	int countX = 0;
	/**
	 * Maps a row position to its USB number, so a row that scrolls back into view reuses its
	 * number instead of taking the next one.
	 */
	private Map<Integer, Integer> usbNumMap = new HashMap<Integer, Integer>();

	public TargetLocationAdapter(Context context, int resLayoutId,
			List<DiskSpaceInfo> list) {
		super(context, resLayoutId, list);
		this.mContext = context;
		// Starts mobile disk numbering afresh for the rows of this adapter.
		DiskNumMgr.getInstance().clear();
		countX = 0;
	}

	@Override
	public void convert(ViewHolder totalInfoholder,
			final DiskSpaceInfo hardDiskInfo, int position) {
		TextView disknameTextView = totalInfoholder
				.getTextView(R.id.target_location_disk_name);
		CheckBox diskcheCheckBox = totalInfoholder
				.getCheckBox(R.id.target_location_disk_checkbox);
		if (ischeckboxVisible) {
			diskcheCheckBox.setVisibility(View.VISIBLE);
		}
		if (hardDiskInfo != null
				&& !TextUtils.isEmpty(hardDiskInfo.getDeviceType())) {
			if (hardDiskInfo.getDeviceType().equals("0")) {
				disknameTextView.setText(mContext.getResources().getString(
						R.string.home_cloud));
			} else if (hardDiskInfo.getDeviceType()
					.equals("1")) {
				disknameTextView.setText(mContext.getResources().getString(
						R.string.text_sd));
			} else if (hardDiskInfo.getDeviceType().equals(
					"2")) {
				Integer usbNum = usbNumMap.get(position);
				// Numbers follow bind order: after clearCount, USB rows at positions 2 and 4 bound
				// in that order get 1 and 2, but if position 4 is bound first it gets 1.
				if (usbNum == null) {
					countX++;
					usbNum = countX;
					usbNumMap.put(position, usbNum);
				}
				disknameTextView.setText(mContext.getResources().getString(
						R.string.text_usb_device)
						+ usbNum);
			} else if (hardDiskInfo.getDeviceType().equals(
					"3")) {
				// Both the flag and the mount list name must be non-empty; otherwise the label is
				// not set.
				if (!TextUtils.isEmpty(hardDiskInfo.getMultipartitionflag()) && !TextUtils.isEmpty(hardDiskInfo.getMountlistName())) {
					if (hardDiskInfo.getMultipartitionflag().equals("0")) {// 移动硬盘单分区
						disknameTextView.setText(mContext.getResources()
								.getString(R.string.text_mobile_disk)
								+ DiskNumMgr.getInstance().getDiskNum(
										hardDiskInfo.getMountlistName()));
					} else {

						disknameTextView.setText(mContext
								.getResources()
								.getString(R.string.text_mobile_disk)
								+ DiskNumMgr.getInstance().getDiskNum(
										hardDiskInfo.getMountlistName())
								+ mContext.getResources().getString(
										R.string.text_mobile_disk_part)
								+ DiskNumMgr.getInstance().getDiskPartNum(
										hardDiskInfo.getMountlistName()));
					}
				}
			}
		}

	}
	
	/**
	 * The activity calls this before notifying a replaced list; without it, usbNumMap would keep
	 * the old positions and countX would keep counting past the old total.
	 */
	public void clearCount(){
		DiskNumMgr.getInstance().clear();
		countX = 0;
		usbNumMap.clear();
	}

}
