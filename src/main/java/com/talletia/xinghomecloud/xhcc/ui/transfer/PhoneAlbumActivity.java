/*
 * Shows the phone's photo folders, either for browsing before upload or for choosing folders to
 * back up to the box. onCreate reads the caller mode and a list of preselected folder names from
 * the intent, and registers with Mailbox. It then lists the folders cached in the photo table, and
 * onPreloadDataReady later replaces them with the loaded list. In upload mode, tapping a folder
 * opens PhoneImageActivity and that screen's result is passed back to the caller. In setting mode,
 * a MainManager with a weak-reference handler is created; the confirm button sends the selected
 * folder paths as a JSON array and returns the selection count, and the handler turns disk status
 * codes into toasts or a dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto.Mail;
import com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto.Mailbox;
import com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto.OnMailReceived;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneAlbumAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneAlbumActivity extends CustomPhoneActivity implements AdapterView.OnItemClickListener {
	private static final String tag = PhoneAlbumActivity.class.getSimpleName();
	//调用者
	public static final int FROM_PHONE_UPLOAD = 1;
	public static final int FROM_SETTING = 2;
	/**
	 * The intent extra key for the caller mode, which is FROM_PHONE_UPLOAD or FROM_SETTING; upload
	 * mode is the default when the extra is absent.
	 */
	public static final String from = "FROM_TYPE";
	/**
	 * The result extra key, holding the number of folders selected.
	 */
	public static final String MOBILE2STB_BACK = "back2stb";
	public static final int REQUEST_CODE = 100;
	private int mFromWhere = FROM_PHONE_UPLOAD;        //调用来源
	private ListView mListView;        //展示列表
	private LinearLayout mBackupLayout;        // 需要备份时
	private View mUploadView;            // 不需要备份时
	private PhoneAlbumAdapter mAlbumAdapter;
	private List<PhoneImageFolder> mPhoneImageFolders = new ArrayList<>();
	private Cache mCache;
	private PhoneAlbumHandler phoneAlbumHandler;
	private MainManager mMainManager;
	private CommonDialog mMasterDiskChangeDialog;
	/**
	 * Set by showList; the select-all and cancel-all actions do nothing before then, because
	 * mAlbumAdapter is still null.
	 */
	private boolean isLoadImageSuccess = false; //标识获取相册数据成功
	/**
	 * True only between onPreloadDataReady and the next showList, so the "no album" toast appears
	 * for an empty loaded list but not for an empty cache.
	 */
	private boolean isReady = false; //判断是否已经从插件获取到数据
	private List<String> monitorList = new ArrayList<>(); //默认选中或者无法删除的文件夹名字集合

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LogEx.d(tag, "oncreate");
		setContentView(R.layout.activity_phonealbum);
		setImmerse(this);
		setTitle(R.string.text_device_album_title);
		setTitleAndBottomListener();
		initCommonDialog();
		mCache = MyApplication.getInstance().getCache();
		Intent intent = getIntent();
		if (intent != null) {
			mFromWhere = intent.getIntExtra(from, FROM_PHONE_UPLOAD);
			// This can be null when the extra is absent; enterSpecialSelectMode checks for null
			// before using it.
			monitorList = (List<String>) intent.getSerializableExtra("phonealbumfrom");
		}
		initWidget();
		// Registers this activity so onPreloadDataReady can receive mail; onDestroy removes the
		// registration.
		Mailbox.getInstance().atHome(this);
		if (mFromWhere == FROM_SETTING) {
			phoneAlbumHandler = new PhoneAlbumHandler(this);
			mMainManager = new MainManager(PhoneAlbumActivity.class.getSimpleName(), phoneAlbumHandler);
		}
		// The cached folders are shown first; isReady is still false, so an empty cache produces
		// no toast.
		mPhoneImageFolders = mCache.getHcPhotoTable().getFolders();
		showProgress();
		showList();
	}

	private void initCommonDialog() {
		mMasterDiskChangeDialog = new CommonDialog(this);
		mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
		// 点击dialog外不取消
		mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
		// 变更底部按钮布局
		mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		// 改变确定按钮的点击事件
		mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneAlbumActivity.this, MainActivity.class);
				startActivity(intent);
				PhoneAlbumActivity.this.finish();
			}
		});
	}

	//初始化view
	private void initWidget() {
		mListView = (ListView) findViewById(R.id.phone_album_list);
		mListView.setOnItemClickListener(this);
		mBackupLayout = (LinearLayout) findViewById(R.id.phone_layout_backup);
		mUploadView = findViewById(R.id.album_layout_upload);
		// The upload view is hidden in both modes.
		mUploadView.setVisibility(View.GONE);
		//来自手机上传
		if (mFromWhere == FROM_PHONE_UPLOAD) {
			mRightLayout.setVisibility(View.GONE);
			mBackupLayout.setVisibility(View.GONE);
		} else {     // 来自设置的备份
			mBackupLayout.setVisibility(View.VISIBLE);
			mRightLayout.setVisibility(View.VISIBLE);
		}
	}

	@OnMailReceived
	public void onPreloadDataReady(Mail mail) {
		LogEx.d(tag, "onPreLoadDataReady");
		hideProgress();
		// The mail content must be a List<PhoneImageFolder>; it replaces the cached list.
		mPhoneImageFolders = (List<PhoneImageFolder>) mail.content;
		isReady = true;
		showList();
	}

	//显示list
	private void showList() {
		LogEx.d(tag, "showlist");
		hideProgress();
		isLoadImageSuccess = true;
		// Only a list from onPreloadDataReady can reach this branch when empty. An empty cache
		// still falls to the else branch and gets an adapter with no items.
		if (mPhoneImageFolders.size() <= 0 && isReady) { //返回空的集合，表示无预览图
			isReady = false;
			mRightLayout.setVisibility(View.GONE);
			mBackupLayout.setVisibility(View.GONE);
			ToastUtils.showToast(R.string.toast_no_album);
		} else {
			isReady = false;
			// The adapter is built with flags false, false in upload mode and true, true in
			// setting mode.
			if (mFromWhere == FROM_PHONE_UPLOAD) {
				mAlbumAdapter = new PhoneAlbumAdapter(getApplicationContext(), R.layout.view_phone_list_item, mPhoneImageFolders, false, false);
			}
			if (mFromWhere == FROM_SETTING) {
				mAlbumAdapter = new PhoneAlbumAdapter(getApplicationContext(), R.layout.view_phone_list_item, mPhoneImageFolders, true, true);
				// This must run after the adapter is built, because it selects items through
				// mAlbumAdapter.
				enterSpecialSelectMode();
			}
			mListView.setAdapter(mAlbumAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		LogEx.d(tag, "onDestroy");
		// Leaves the mailbox only if this class is still registered there.
		if (Mailbox.getInstance().getCacheCurrentAtHomeHandler(this.getClass()) != null
				&& Mailbox.getInstance() != null) {
			Mailbox.getInstance().leave(this);
		}
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the destroyed activity.
		if (mMasterDiskChangeDialog != null) {
			mMasterDiskChangeDialog.dismiss();
		}
	}

	//事件监听
	public void doBtnAction(View view) {
		switch (view.getId()) {
			case R.id.btn_select_ok:
				//按确认键，发回选中list
				List<PhoneImageFolder> selectfolders = mAlbumAdapter.getSelectedList();
				JSONArray folders = new JSONArray();
				for (int i = 0, length = selectfolders.size(); i < length; i++) {
					String tempfolder = selectfolders.get(i).getDir();
					folders.put(tempfolder);
				}
				// The backup request is sent only when a current box with a non-empty id is cached
				// and loginStatus is 1; the result is still set and the screen still finishes
				// otherwise.
				if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId) && Cache.loginStatus == 1) {
					mMainManager.setPhoneAlbumBackup(folders, "", Cache.mCurruntHc100.hcId);
				}
				Intent intent = new Intent();
				// For example, with 3 folders selected, the caller receives 3 under
				// MOBILE2STB_BACK.
				intent.putExtra(MOBILE2STB_BACK, selectfolders.size());
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void upload() {

	}

	@Override
	protected void cancel() {

	}

	@Override
	protected void modifySavePath() {

	}

	@Override
	protected void enterAllSelectMode() {
		// Guarded because mAlbumAdapter does not exist until showList runs.
		if (isLoadImageSuccess) {
			mAlbumAdapter.selectAll(true);
			mAlbumAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void enterAllCancelMode() {
		if (isLoadImageSuccess) {
			mAlbumAdapter.selectAll(false);
			mAlbumAdapter.notifyDataSetChanged();
		}
	}

	//选择需要默认选中或者无法删除的文件夹
	private void enterSpecialSelectMode() {
		// Preselects the caller's folder names, then tags the right layout "selectnothing" if
		// every folder ended up selected and "selectall" if not.
		if (monitorList != null && monitorList.size() > 0) { //判断传过来的默认选中list长度
			mAlbumAdapter.selectSpecify(monitorList);
			//判断当前是否已经全选
			if (mAlbumAdapter.getSelectedList().size() == mPhoneImageFolders.size()) {
				setRightLayoutTag("selectnothing");
			} else {
				setRightLayoutTag("selectall");
			}
		}
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 104, from PhoneImageActivity, is handled; its data is forwarded as this
		// screen's result, and this screen closes.
		switch (requestCode) {
			case 104:
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
		}
	}

	//点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps open a folder only outside setting mode. The folder's image list goes into the
		// shared photo table cache, and only its name and selection state travel in the intent.
		if (mFromWhere != FROM_SETTING) {
			PhoneImageFolder folder = (PhoneImageFolder) mAlbumAdapter.getItem(position);
			if (folder != null) {
				Intent intent = new Intent(this, PhoneImageActivity.class);
				intent.putExtra("folder_name", folder.getName());
				mCache.getHcPhotoTable().setList(folder.getListInFolder());
				intent.putExtra("folder_all_select", folder.isSelected());
				startActivityForResult(intent, 104);
			}
		}
	}

	/**
	 * A static class holding a weak reference, so queued messages do not keep a finished activity
	 * alive; messages are ignored once the activity is gone or finishing.
	 */
	private static class PhoneAlbumHandler extends Handler {
		private WeakReference<PhoneAlbumActivity> mWeakReference;

		public PhoneAlbumHandler(PhoneAlbumActivity activity) {
			mWeakReference = new WeakReference<PhoneAlbumActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PhoneAlbumActivity activity = mWeakReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					case 239:// 主盘被更换
						activity.mMasterDiskChangeDialog.showAtBottom();
						break;
					case 242:// 快备份的空间不足
						ToastUtils.showToast(R.string.toast_storage_no_space);
						break;
					case 243:// 主硬盘正在初始化
						ToastUtils.showToast(R.string.toast_masterdisk_initialization);
						break;
					case 244:// 主硬盘温度过高
						ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
						break;
					case 245:// 主硬盘正在格式化
						ToastUtils.showToast(R.string.toast_masterdisk_format);
						break;
					default:
						break;
				}
			}
		}
	}
}
