/*
 * Shows each disk by a label: the home-cloud string when its master disk path equals its mount
 * path, otherwise its show name.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class SelectDiskAdapter extends CustomAdapter<DiskSpaceInfo>{
	private Context mContext;
	public SelectDiskAdapter(Context context, int resLayoutId,
			List<DiskSpaceInfo> list) {
		super(context, resLayoutId, list);
		mContext = context;
	}

	@Override
	public void convert(ViewHolder viewHolder, DiskSpaceInfo disk, int position) {
		if(disk != null){
				// Binds the label only when both paths are non-empty.
				if ((!TextUtils.isEmpty(disk.getMasterdisk())) && (!TextUtils.isEmpty(disk.getMountpath()))) {
					TextView textName = viewHolder.getTextView(R.id.stb_name);
					String name;
					if (disk.getMasterdisk().equals(disk.getMountpath())) {
						name = mContext.getString(R.string.home_cloud);
					} else {
						name = disk.getShowName();
					}
					textName.setText(name);
					}
				}
			}
	}
