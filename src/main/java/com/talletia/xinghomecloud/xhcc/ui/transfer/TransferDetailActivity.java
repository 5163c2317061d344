/*
 * Shows the items of one transfer folder. onCreate reads the folder name, task id and direction
 * from the intent extras, asks MainManager for the folder detail and builds the list. MainManager
 * replies through TransferDetailHandler, and a message with what 114 replaces the list contents
 * and refreshes the adapter. The manager is destroyed in onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer_detail;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferDetailAdapter;
import com.talletia.xinghomecloud.xhcc.util.StatusBarCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 传输详情界面
 *
 */
public class TransferDetailActivity extends Activity implements View.OnClickListener {
	private static final String tag = TransferDetailActivity.class.getSimpleName();
	public static final int TYPE_UPLOAD = 1;
	public static final int TYPE_DOWNLOAD = 2;
	private MainManager mMainManager;
	private String mFlodername;
	private String mTaskID;
	private TransferDetailHandler mTransferDetailHandler;
	private RelativeLayout mBackLayout;
	private TextView mFlodernameview;
	TransferDetailAdapter mAdtapter;
	List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
	/**
	 * Shared with the adapter: processUploadData changes this list in place, so the adapter shows
	 * new items without being recreated.
	 */
	private List<Transfer_detail> mList = new ArrayList<Transfer_detail>();
	/**
	 * Starts as 1, equal to TYPE_UPLOAD, and is replaced by the "floder_from" extra when there are
	 * extras; getInt gives 0 if that key is missing.
	 */
	int mtype = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogEx.w(tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_detail);
		setImmerse(this);
		LogEx.w(tag, "onCreate 0");
		mTransferDetailHandler = new TransferDetailHandler(this);
		// The handler is passed in so that the manager's replies reach handleMessage on this
		// activity's thread.
		mMainManager = new MainManager(TransferDetailActivity.class.getSimpleName(), mTransferDetailHandler);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFlodername = bundle.getString("floder_name");
			mTaskID = bundle.getString("floder_taskid");
			mtype = bundle.getInt("floder_from");
		}
		// With no extras, the query is sent with a null task id and the default mtype of 1.
		mMainManager.queryFolderDetail(mTaskID, mtype);
		initWidget();
	}

	protected void setImmerse(Activity activity) {
		int mImmerseColor = getResources().getColor(R.color.immerse_color);
		StatusBarCompat.compat(this, mImmerseColor);
	}

	private void initWidget() {
		mBackLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_detail_left);
		mBackLayout.setOnClickListener(this);
		mAdtapter = new TransferDetailAdapter(TransferDetailActivity.this, R.layout.view_transfer_detail_list_item,
				mList, mtype);
		mFlodernameview = (TextView) findViewById(R.id.transfer_floder_name);
		// The folder name fills a format string; a missing extra shows up as "null" in the title.
		mFlodernameview.setText(String.format(getResources().getString(R.string.text_upload_folder_name), mFlodername));
		ListView list = (ListView) findViewById(R.id.list);

		list.setAdapter(mAdtapter);
	}

	@Override
	protected void onStart() {
		LogEx.d(tag, "onStart");
		super.onStart();
	}

	/**
	 * Same query pair as in TransferActivity.loadData, but without a progress dialog.
	 */
	public void loadData() {
		if (mMainManager != null && Cache.mCurruntHc100 != null) {
			mMainManager.queryDownloadInfo("0", "", Cache.mCurruntHc100.hcId);
			mMainManager.queryUploadInfo("0", "", Cache.mCurruntHc100.hcId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMainManager.destroy();
		super.onDestroy();
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
			case R.id.trans_titlebar_layout_detail_left:
				LogEx.w(tag, "up finish");
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		LogEx.w(tag, "onClick");
		doBtnAction(v);
	}

	private void processUploadData(List<Transfer_detail> list) {
		mList.clear();
		mList.addAll(list);
		mAdtapter.notifyDataSetChanged();
	}

	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished activity
	 * alive; once the activity is gone, messages are ignored.
	 */
	private static class TransferDetailHandler extends Handler {
		private WeakReference<TransferDetailActivity> mWeakReference;

		public TransferDetailHandler(TransferDetailActivity activity) {
			mWeakReference = new WeakReference<TransferDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TransferDetailActivity activity = mWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
					case 114:
						@SuppressWarnings("unchecked")
						List<Transfer_detail> listUp = (List<Transfer_detail>) msg.obj;
						// A null or empty result leaves the current list as it is instead of
						// clearing it.
						if (listUp != null && listUp.size() > 0) {
							activity.processUploadData(listUp);
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
