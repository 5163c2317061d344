package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.AutoScrollAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoScrollLayout;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Network download screen. Shows the hot resources of the resource server in four rows (film,
 * series, variety, animation): a poster opens BTDownloadDetailActivity, the rest of a row
 * TotalDownloadActivity on that category's page. The title bar opens the transfer list, and a
 * dialog that gives a typed link to the box as a JD task through BTDownloadMgr.
 */
public class DownloadActivity extends BaseActivity {
	private static final String tag = DownloadActivity.class.getSimpleName();

	private AutoScrollLayout mHotLayout;
	private CommonDialog mAddDownload;
	private EditText mLinkEdit;
	private MainManager mMainManager;
	/** link from the dialog whose task is under way; "" when none */
	private String mLinkUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_download);
		setImmerse(this);
		((TextView) findViewById(R.id.online_title)).setText(R.string.text_BT_download);
		// back on the main screen, its transfer dot follows the flag this screen shares
		setResult(RESULT_OK, new Intent().putExtra("from_btdownload", "1"));
		mMainManager = new MainManager(tag, new DownloadHandler(this));

		mAddDownload = new CommonDialog(this);
		mAddDownload.setTitle(R.string.text_add_download_link);
		mAddDownload.setContentView(R.layout.view_common_dialog_editview);
		mLinkEdit = (EditText) mAddDownload.getContentView().findViewById(R.id.et_common_bottom);
		mAddDownload.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = mLinkEdit.getText().toString().trim();
				if (TextUtils.isEmpty(link)) {
					return;
				}
				mAddDownload.dismiss();
				if (Cache.loginStatus == -1) {
					ToastUtils.showToast(R.string.text_stb_not_connect);
					return;
				}
				mLinkUrl = link;
				showProgress();
				BTDownloadMgr.getInstance().startJDDownload("", link, "", "");
			}
		});

		mHotLayout = (AutoScrollLayout) findViewById(R.id.auto_scroll_layout);
		mHotLayout.setOnItemClickListener(new AutoScrollLayout.OnItemClickListener() {
			@Override
			public void onItem(View v, int pos) {
				// the rows are in the page order of TotalDownloadActivity
				startActivity(new Intent(DownloadActivity.this, TotalDownloadActivity.class).putExtra("videoAssort", pos));
			}
		});
		showHotResource();
		BTDownloadMgr.getInstance().getHotResource(new BTDownloadMgr.OnBTDownloadHotResourceReturnListener() {
			@Override
			public void OnBTDownloadHotResourceReturn(String returncode, String errormsg) {
				LogEx.w(tag, "OnBTDownloadHotResourceReturn: returncode = " + returncode + "; errormsg = " + errormsg);
				if ("0".equals(returncode)) {
					showHotResource();
				} else {
					ToastUtils.showToast(R.string.toast_connect_server_fail);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the dot is shared with the other screens through the preference
		findViewById(R.id.online_transfer_dot).setVisibility(
				XUtils.getDefaultPref().getBoolean("transfer_dot_isvisible", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		mMainManager.destroy();
		super.onDestroy();
	}

	/** Rows by category code of the hot resource table: 1 film, 2 series, 3 variety, 4 animation. */
	private void showHotResource() {
		mHotLayout.setAdapter(new AutoScrollAdapter(this, Arrays.asList("1", "2", "3", "4")));
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.online_titlebar_layout_left:
			finish();
			break;
		case R.id.layout_add_download:
			mLinkEdit.setText("");
			mAddDownload.showAtBottom();
			break;
		case R.id.online_layout_download:
			XUtils.getDefaultPref().edit().putBoolean("transfer_dot_isvisible", false).commit();
			findViewById(R.id.online_transfer_dot).setVisibility(View.GONE);
			startActivity(new Intent(this, TransferActivity.class).putExtra("from_download", 2));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mAddDownload.isShowing()) {
			mAddDownload.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/** Ends the task under way with a toast. */
	private void endTask(String toast) {
		mLinkUrl = "";
		hideProgress();
		ToastUtils.showToast(toast);
	}

	/**
	 * Answers that end a task, from the box and again from BTDownloadMgr: the first ends the task
	 * under way; the rest, and the ones for downloads started by other screens, are left.
	 */
	private static class DownloadHandler extends Handler {
		private WeakReference<DownloadActivity> mWeakReference;

		public DownloadHandler(DownloadActivity activity) {
			mWeakReference = new WeakReference<DownloadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DownloadActivity activity = mWeakReference.get();
			if (activity == null || TextUtils.isEmpty(activity.mLinkUrl)) {
				return;
			}
			String code = msg.obj instanceof String ? (String) msg.obj : "";
			switch (msg.what) {
			case 260:
				activity.endTask(activity.getString(R.string.btdownload_masterdiskname_fail_toast));
				break;
			case 262:
				activity.endTask(activity.getString(R.string.toast_query_downloadpath_fail, code));
				break;
			case 4:
				activity.endTask(activity.getString(R.string.toast_connect_server_fail));
				break;
			case 255:
				XUtils.getDefaultPref().edit().putBoolean("transfer_dot_isvisible", true).commit();
				activity.findViewById(R.id.online_transfer_dot).setVisibility(View.VISIBLE);
				activity.endTask(activity.getString(R.string.toast_download_now));
				break;
			case 256:
				String text = XUtils.BTErrorCode(code);
				activity.endTask(TextUtils.isEmpty(text) ? activity.getString(R.string.toast_add_task_fail, code) : text);
				break;
			default:
				break;
			}
		}
	}
}
