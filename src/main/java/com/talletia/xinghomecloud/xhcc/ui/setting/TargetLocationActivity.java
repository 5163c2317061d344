/*
 * Lets the user pick a destination disk and returns the chosen disk's mount path and displayed
 * name to the caller. onCreate fills the list from the "target" extra, then asks MainManager for
 * the master disk's mount path. The handler stores that path on message 259 and only then requests
 * the mount list. The reply on message 240 is filtered by processData into disklist, which the
 * adapter draws. Tapping a row reads the label the adapter rendered and the row's mount path, sets
 * both as the result and closes the screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.adapter.TargetLocationAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TargetLocationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String tag = TargetLocationActivity.class
			.getSimpleName();

	private ListView listView;
	private TargetLocationAdapter targetLocationAdapter;

	/**
	 * Replaced by the intent's list in onCreate before the adapter is built; after that,
	 * processData only edits it in place and then notifies the adapter.
	 */
	private List<DiskSpaceInfo> disklist = new ArrayList<DiskSpaceInfo>();

	private MainManager mMainManager;

	private TargetLoacationHandler mTargetLoacationHandler;

	private TextView textView;

	/**
	 * Mount path of the master disk, set by message 259 before the mount list is requested; while
	 * it is null or empty, processData excludes no entry by path.
	 */
	private String mountpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_target_location);
		setImmerse(this);
		setTitle(R.string.text_location);
		initBackButton(true, null);
		mTargetLoacationHandler = new TargetLoacationHandler(this);
		mMainManager = new MainManager(tag, mTargetLoacationHandler);

		Intent intent = getIntent();
		if (intent != null) {
			disklist = (List<DiskSpaceInfo>) intent
					.getSerializableExtra("target");
		}

		LogEx.d(tag, "disklist:" + disklist.toString());

		initListView();
		// The progress indicator stays up until message 240 arrives; processData or the
		// null-result branch of the handler hides it.
		showProgress();
		mMainManager.queryMasterDiskName();

	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.target_location_list);
		listView.setOnItemClickListener(this);
		targetLocationAdapter = new TargetLocationAdapter(this,
				R.layout.view_setting_target_location_item, disklist);
		listView.setAdapter(targetLocationAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The name comes from the rendered row, so the caller gets the label the adapter built,
		// such as a numbered USB name, rather than a field of DiskSpaceInfo.
		textView = (TextView) view.findViewById(R.id.target_location_disk_name);
		String diskname = textView.getText().toString();
		// This local shadows the mountpath field; it holds the tapped row's own path, not the
		// master disk's path.
		String mountpath = disklist.get(position).getMountpath();
		LogEx.d(tag, "mountpath:" + mountpath);
		LogEx.d(tag, "diskname:" + diskname);
		Intent intent = new Intent();
		intent.putExtra("mountpath", mountpath);
		intent.putExtra("diskname", diskname);
		setResult(3, intent);
		finish();

	}

	/**
	 * Keeps only types "1", "2" and "3" with a non-empty type and path, and drops the entry whose
	 * path equals the master mountpath. A null or empty result leaves the list empty.
	 */
	private void processData(List<DiskSpaceInfo> list) {
		hideProgress();
		disklist.clear();
		// Notifying right after the clear means a null or empty result still leaves the view with
		// no rows, since the later notify runs only for a non-empty list.
		targetLocationAdapter.notifyDataSetChanged();
		if (list != null && list.size() > 0) {
			DiskSpaceInfo diskSpaceInfo;
			String devicetype;
			String devicepath;
			int length = list.size();
			for (int i = 0; i < length; i++) {
				diskSpaceInfo = list.get(i);
				devicetype = diskSpaceInfo.getDeviceType();
				devicepath = diskSpaceInfo.getMountpath();
				if (!TextUtils.isEmpty(devicetype)
						&& !TextUtils.isEmpty(devicepath)
						&& (TextUtils.isEmpty(mountpath) || !mountpath
								.equals(devicepath))) {
					if (devicetype.equals("2") || devicetype.equals("1")
							|| devicetype.equals("3")) {
						disklist.add(diskSpaceInfo);
					}
				}
			}

			// Resetting the adapter's numbering before the refresh makes USB and mobile disk
			// labels start again from their first number for the new list.
			targetLocationAdapter.clearCount();
			targetLocationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the activity weakly so queued MainManager replies do not keep a finished activity
	 * alive; a message that arrives after the activity is collected is dropped.
	 */
	private static class TargetLoacationHandler extends Handler {
		private WeakReference<TargetLocationActivity> mReference;

		public TargetLoacationHandler(TargetLocationActivity activity) {
			mReference = new WeakReference<TargetLocationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			TargetLocationActivity activity = mReference.get();
			if (activity != null) {
				switch (msg.what) {
				// disk mount list query succeeded
				case 240:
					LogEx.d(tag, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
					if (msg.obj != null) {
						ArrayList<DiskSpaceInfo> list = (ArrayList<DiskSpaceInfo>) msg.obj;
						activity.processData(list);
					} else {
						LogEx.d(tag, "query disk info fail");
						activity.hideProgress();
					}
					break;

				// master disk mount path received
				case 259:
					// Storing the path before requesting the list lets processData exclude the
					// master disk from the choices.
					activity.mountpath = (String) msg.obj;
					activity.mMainManager.querydiskMountList();
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

}
