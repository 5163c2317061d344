/*
 * Feeds an expandable list in which each linked device is a group row and every group has exactly
 * one child row. A group row shows an icon that flips with expansion, the device name or an
 * unknown label, a status string and the link time formatted into a template. A child row holds
 * two text views whose clicks go to this adapter's onClick. The constructor creates a MainManager
 * with a weakly held handler, and onDestroy releases it.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100LinkDevice;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyHC100ExpandableListAdapter extends BaseExpandableListAdapter
		implements View.OnClickListener {

	private LayoutInflater m_inflater;
	private Context m_context;
	/**
	 * Held as given, so the group count and group views read the caller's list directly; changes
	 * the caller makes show only after notifyDataSetChanged.
	 */
	private List<Hc100LinkDevice> linkDevices;
	private MyHC100ExpandableHandler myHC100ExpandableHandler;
	private MainManager mMainManager;

	public MyHC100ExpandableListAdapter(Context context,
			List<Hc100LinkDevice> linkDevices) {
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		this.linkDevices = linkDevices;
		myHC100ExpandableHandler = new MyHC100ExpandableHandler(this);
		mMainManager = new MainManager(
				MyHC100ExpandableListAdapter.class.getSimpleName(),
				myHC100ExpandableHandler);
	}

	@Override
	public int getGroupCount() {
		return linkDevices.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every device expands to one fixed child row, whatever its position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return linkDevices.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// There is no child data object; getChildView builds the child row without reading any
		// device data.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they shift when devices are inserted or removed; returning false
		// tells the list not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewParentHolder holder;
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.view_myhc100_grouplist,
					parent, false);
			holder = new ViewParentHolder();
			holder.device_image = (ImageView) convertView
					.findViewById(R.id.device_group_img);
			holder.device_name = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.device_status = (TextView) convertView
					.findViewById(R.id.device_status);
			holder.device_link_time = (TextView) convertView
					.findViewById(R.id.device_link_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewParentHolder) convertView.getTag();
		}
		// The icon is set on every bind because a recycled row may still carry the icon for
		// another group's expansion state.
		if (isExpanded) {
			holder.device_image
					.setImageResource(R.drawable.icon_setting_close_normal);
		} else {
			holder.device_image
					.setImageResource(R.drawable.icon_setting_open_normal);
		}
		Hc100LinkDevice hc100LinkDevice = linkDevices.get(groupPosition);
		if (null != hc100LinkDevice) {

			if (TextUtils.isEmpty(hc100LinkDevice.getLinkDeviceName())) {
				holder.device_name.setText(convertView.getResources()
						.getString(R.string.text_unknown));
			} else {
				holder.device_name.setText(hc100LinkDevice.getLinkDeviceName());
			}
			// getLinkDeviceStatus must be non-null here; "1" selects the text_link_online string,
			// and any other value selects text_link_unonline.
			if (hc100LinkDevice.getLinkDeviceStatus().equals("1")) {
				holder.device_status.setText(convertView.getResources()
						.getString(R.string.text_link_online));
			} else {
				holder.device_status.setText(convertView.getResources()
						.getString(R.string.text_link_unonline));
			}
			// An empty time is shown as the unknown label inside the same time template, so the
			// row reads the same way in both cases.
			if (TextUtils.isEmpty(hc100LinkDevice.getLinkDevicetime())) {
				holder.device_link_time.setText(String.format(convertView
						.getResources().getString(
								R.string.text_link_device_time), convertView
						.getResources().getString(R.string.text_unknown)));
			} else {
				holder.device_link_time.setText(String.format(convertView
						.getResources().getString(
								R.string.text_link_device_time), hc100LinkDevice
						.getLinkDevicetime()));
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder;
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.view_myhc100_childlist,
					parent, false);
			holder = new ViewChildHolder();
			holder.online_remind = (TextView) convertView
					.findViewById(R.id.online_remind);
			holder.forbidden_delete = (TextView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		// Listeners are reattached on each bind, so both views in any child row report to onClick,
		// which receives only the view and not the group position.
		holder.online_remind.setOnClickListener(this);
		holder.forbidden_delete.setOnClickListener(this);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * Caches the four group-row views so that rebinding a recycled row needs no lookups.
	 */
	private class ViewParentHolder {
		ImageView device_image;
		TextView device_name;
		TextView device_status;
		TextView device_link_time;
	}

	private class ViewChildHolder {
		TextView online_remind;
		TextView forbidden_delete;
	}

	/**
	 * Holds the adapter weakly so queued MainManager replies do not keep it alive; messages that
	 * arrive after the adapter is collected are dropped.
	 */
	private static class MyHC100ExpandableHandler extends Handler {
		private WeakReference<MyHC100ExpandableListAdapter> mReference;

		public MyHC100ExpandableHandler(MyHC100ExpandableListAdapter activity) {
			mReference = new WeakReference<MyHC100ExpandableListAdapter>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyHC100ExpandableListAdapter activity = mReference.get();
			if (activity != null) {
				switch (msg.what) {
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * An adapter gets no lifecycle callbacks, so the owner has to call this to release the
	 * MainManager created in the constructor.
	 */
	public void onDestroy() {
		if (mMainManager != null) {
			mMainManager.destroy();
		}
	}
}
