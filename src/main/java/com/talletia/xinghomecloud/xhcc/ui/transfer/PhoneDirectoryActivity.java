/*
 * Lets the user browse the phone's storage volumes folder by folder and check entries, then either
 * queue the checked files for upload to the home-cloud box or, when started with FROM_TYPE 3,
 * return the path of a checked .torrent file to the caller. Navigation goes through a FileManager
 * that holds the current directory: each move refills mDataSource through updateDirectory and
 * rebuilds the breadcrumb bar through addPathView, with the volume root shown as a localized
 * label. MainManager talks to a weak-referenced Handler, which stores a mount path in a static
 * field used as the default upload root. The upload itself runs on a background thread and
 * finishes the activity through that handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneDirectoryAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneDirectory;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneDirectoryActivity extends CustomPhoneActivity implements
		AdapterView.OnItemClickListener, PhoneDirectoryAdapter.CheckBoxClickLisner, View.OnClickListener {
	private final static String tag = PhoneDirectoryActivity.class
			.getSimpleName();

	/**
	 * Message code posted from the upload thread so that finish() runs on the main thread; its
	 * value differs from every other case in handleMessage.
	 */
	private static final int MSG_EXIT = 2222;
	/**
	 * FROM_TYPE value for pick-a-torrent mode: the upload controls are hidden and a checked
	 * .torrent path is returned as the activity result.
	 */
	public static final int FROM_BTDOWN = 3;

	private ListView mListView;
	private ListView mSDListView;
	private Drawable arrowDrawable;

	private LinearLayout mLayoutPath;
	private HorizontalScrollView mPathHorizontalScrollView;
	private Button mUploadBtn, mTvPath;
	private PhoneDirectoryAdapter mAdapter;
	private MainManager mMainManager;
	private FileManager mFileManager;
	private TextView mTitle;
	/**
	 * Backing list shared with mAdapter; updateDirectory clears and refills this same instance, so
	 * the adapter must never be given a different list.
	 */
	private ArrayList<PhoneDirectory> mDataSource = new ArrayList<PhoneDirectory>();
	/**
	 * Breadcrumb path built by addPathView from the displayed segment labels, without the trailing
	 * separator.
	 */
	private String curDir;
	/**
	 * Absolute root of the selected volume; it is swapped for a label in breadcrumbs, swapped back
	 * on breadcrumb clicks, and onBack finishes the screen when the current directory equals it.
	 */
	private String homeCurrentPath;
	/**
	 * Destination button text captured when an upload starts; uploadArray compares it with the
	 * default label to pick the target folder.
	 */
	private String mUploadPath;
	private TextView noContent;
	/**
	 * FROM_TYPE extra from the launching intent, 0 when absent.
	 */
	private int mFromOther = 0;

	/** 存储到主盘的提示框 **/
	private CommonDialog mMasterDiskChangeDialog;
	private DirectoryHandler mHandler;
	/**
	 * Mount path from the last 265 message. Being static, it is shared by all instances and keeps
	 * its value after this activity is destroyed; while it is empty, an upload to the default
	 * destination returns without doing anything.
	 */
	private static String rootFolder;
	/**
	 * Folder path returned by LocalFolderActivity under UPLOADPATH; it becomes the upload root
	 * whenever the destination button shows anything other than the default label.
	 */
	private String uploadpath;

	/**
	 * Volume type codes match positions in the volume list: 0 built-in, 1 external, 2 and above
	 * OTG. curSdtype decides which label replaces the root in breadcrumbs.
	 */
	private int BUILT_IN_SD_CARD = 0;
	private int External_SD_CARD = 1;
	private int OTG_SD_CARD = 2;
	private int curSdtype = BUILT_IN_SD_CARD;
	private RelativeLayout mSelectDevice;

	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity alive, and
	 * drops every message once the activity is finishing.
	 */
	private static class DirectoryHandler extends Handler {
		private WeakReference<PhoneDirectoryActivity> mWeakReference;

		public DirectoryHandler(PhoneDirectoryActivity activity) {
			mWeakReference = new WeakReference<PhoneDirectoryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PhoneDirectoryActivity activity = mWeakReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 239:
					// Shows the dialog configured in initCommonDialog, whose button leaves for
					// MainActivity.
					activity.mMasterDiskChangeDialog.showAtBottom();
					break;
				case 244:
					ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
					break;
				case 243:
					ToastUtils
							.showToast(R.string.toast_masterdisk_initialization);
					break;
				case 242:// 存储空间不足
					ToastUtils.showToast(R.string.toast_storage_no_space);
					break;
				case 245:
					ToastUtils.showToast(R.string.toast_masterdisk_format);
					break;
				case 265:
					// A null payload leaves the previous rootFolder in place.
					DiskSpaceInfo diskInfo = (DiskSpaceInfo) msg.obj;
					if (diskInfo != null) {
						rootFolder = diskInfo.getMountpath();
					}
					break;
				case MSG_EXIT:
					// Sent by uploadArray after the upload is accepted and the result has been
					// set.
					activity.finish();
					break;
				default:
					break;
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the handler exists before MainManager is given it, and initWidget
		// runs before setHomeData because updateDirectory and addPathView need the list, adapter
		// and path bar.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phone_directory);
		setImmerse(this);
		mTitle = getTitleView();
		mTitle.setText(R.string.text_home_directory);
		// Each call to getStoragePath performs a fresh reflective query of the storage volumes.
		LogEx.e(tag, "getStoragePath" + getStoragePath().toString());
		LogEx.e(tag, "XUtils.getSdcardPath()" + XUtils.getSdcardPath());
		setTitleAndBottomListener();

		mFileManager = new FileManager();
		mFileManager.setShowHiddenFiles(false);
		mFileManager.setSortType(1);
		mHandler = new DirectoryHandler(this);
		mMainManager = new MainManager(PhoneDirectoryActivity.class
				.getSimpleName(), mHandler);
		mMasterDiskChangeDialog = new CommonDialog(this);

		// A missing extra leaves mFromOther at 0, the normal upload mode.
		Intent intent = getIntent();
		if (intent != null) {
			mFromOther = intent.getIntExtra("FROM_TYPE", 0);
		}

		initWidget();
		initCommonDialog();

		// 判断可用的sd存储卡
		if (!XUtils.isSdcardWritable() || TextUtils.isEmpty(XUtils.getSdcardPath())) {
			ToastUtils.showToast(R.string.toast_no_sdcard);
			finish();
			return;
		}

		setHomeData();

		mMainManager.queryDiskFreeSpace();

		// Checkbox taps from the adapter arrive in checkBoxIsChecked.
		mAdapter.setCheckBoxClickLisener(this);
	}

	/**
	 * Builds the master-disk dialog once. Touching outside does not close it, so the user must use
	 * its button, which opens MainActivity and finishes this screen.
	 */
	private void initCommonDialog() {
		mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		mMasterDiskChangeDialog.setMessage(
				R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
		mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
		mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		mMasterDiskChangeDialog
				.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(PhoneDirectoryActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Collects the mount path of every storage volume, in the order the platform reports them, by
	 * calling StorageManager.getVolumeList and StorageVolume.getPath through reflection. If a
	 * reflective step fails, the error is printed and the paths gathered so far are returned,
	 * which may be an empty list. Callers index a newly fetched list with adapter positions, so
	 * this relies on the volume order not changing between calls.
	 */
	public List<String> getStoragePath() {
		List<String> sdcardPaths = new ArrayList<String>();
		StorageManager mStorageManager = (StorageManager)getSystemService(Context.STORAGE_SERVICE); 
		try {
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Object result = getVolumeList.invoke(mStorageManager);
			int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				sdcardPaths.add(path);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		return sdcardPaths;
	}
	
	/**
	 * Starts browsing on the built-in volume. Replacing the whole path with a label leaves only
	 * the label, so "/storage/emulated/0" becomes a one-segment breadcrumb. FileManager.setHomeDir
	 * returns the root listing, which is copied into an ArrayList for updateDirectory.
	 */
	private void setHomeData() {
		homeCurrentPath = XUtils.getSdcardPath();
		String homePath = homeCurrentPath.replace(homeCurrentPath, getString(R.string.built_in_sd_card));
		addPathView(FileUtils.getPathList(homePath));
		updateDirectory(new ArrayList<String>(
				mFileManager.setHomeDir(XUtils.getSdcardPath())));
	}

	private void initWidget() {
		noContent = (TextView) findViewById(R.id.folder_upload_no_content_img);

		arrowDrawable = getResources()
				.getDrawable(R.drawable.icon_path_arrow);
		// setCompoundDrawables draws a drawable using its own bounds, so these must be set before
		// addPathView attaches the arrow to each segment.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
				arrowDrawable.getMinimumHeight());

		mLayoutPath = (LinearLayout) findViewById(R.id.layout_path);
		mPathHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
		mSelectDevice = (RelativeLayout) findViewById(R.id.layout_select_device);
		mSelectDevice.setOnClickListener(this);
		mSDListView = (ListView) findViewById(R.id.list_select_disk);
		// The volume picker is filled once, from the volumes present when the screen is created.
		SelectSDAdapter mSDAdapter = new SelectSDAdapter(this, getStoragePath());
		mSDListView.setAdapter(mSDAdapter);
		mSDListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // Switches to another volume. curSdtype is set before updateDirectory because its
                // empty-listing test depends on it, and homeCurrentPath is set first so that
                // breadcrumbs and onBack map the new root. Position 0 is labelled built-in, 1
                // external and any later position OTG, matching SelectSDAdapter.
                clearSelect();
				noContent.setVisibility(View.GONE);
				mSDListView.setVisibility(View.GONE);
				PhoneDirectoryActivity.this.homeCurrentPath = getStoragePath().get(position);
				if(0 == position) {
					String homePath = homeCurrentPath.replace(homeCurrentPath, getString(R.string.built_in_sd_card));
					curSdtype = BUILT_IN_SD_CARD;
					updateDirectory(new ArrayList<String>(
							PhoneDirectoryActivity.this.mFileManager.setHomeDir(getStoragePath().get(position))));
				    addPathView(FileUtils.getPathList(homePath));
				} else if(1 == position) {
					String homePath = homeCurrentPath.replace(homeCurrentPath, getString(R.string.external_sd_card));
					curSdtype = External_SD_CARD;
					updateDirectory(new ArrayList<String>(
							PhoneDirectoryActivity.this.mFileManager.setHomeDir(getStoragePath().get(position))));
					addPathView(FileUtils.getPathList(homePath));
				} else {
					String homePath = homeCurrentPath.replace(homeCurrentPath, getString(R.string.otg_sd_card));
					curSdtype = OTG_SD_CARD;
					updateDirectory(new ArrayList<String>(
							PhoneDirectoryActivity.this.mFileManager.setHomeDir(getStoragePath().get(position))));
					addPathView(FileUtils.getPathList(homePath));
				}
				
			}
		
		});

		mUploadBtn = (Button) findViewById(R.id.btn_start_upload);
		// Upload stays disabled until initUploadStaus sees a selection.
		mUploadBtn.setTextColor(getResources().getColor(R.color.text_disenable));
		mUploadBtn.setText(getString(R.string.text_upload));
		mUploadBtn.setEnabled(false);

		mListView = (ListView) findViewById(R.id.phone_directory_list);
		mAdapter = new PhoneDirectoryAdapter(getApplicationContext(),
				R.layout.view_phone_list_item, mDataSource, mFileManager);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mTvPath = (Button) findViewById(R.id.btn_upload_modify);
		// This default text is the exact string uploadArray compares against to choose the upload
		// root. It stays until a folder is picked in onActivityResult.
		mTvPath.setText(getResources().getString(R.string.text_load_to)
				+ getResources().getString(R.string.home_cloud));

		// In torrent mode the select-all action and the upload bar are hidden, because a checked
		// file ends the screen instead.
		if (mFromOther == FROM_BTDOWN) {
			getRightLayout().setVisibility(View.GONE);
			findViewById(R.id.folder_layout_upload).setVisibility(View.GONE);
		} else {
			getRightLayout().setVisibility(View.VISIBLE);
			findViewById(R.id.folder_layout_upload).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the listing with one unchecked entry per name in content. An empty list shows
	 * noContent, and so does, on a non-built-in volume, a single entry equal to "Emtpy". This
	 * method only ever shows noContent; hiding it is left to callers before they navigate.
	 */
	private void updateDirectory(ArrayList<String> content) {

		if (!mDataSource.isEmpty()) {
			mDataSource.clear();
			// Notifying right after clear keeps the adapter in step even when the branch below
			// adds nothing.
			mAdapter.notifyDataSetChanged();
		}
        if (content.size() == 0) {
        	noContent.setVisibility(View.VISIBLE);
        } else if(curSdtype != BUILT_IN_SD_CARD && content.size() == 1 && content.get(0).equals("Emtpy")){
        	noContent.setVisibility(View.VISIBLE);
        } else {
        	
    		for (String data : content) {
    			mDataSource.add(new PhoneDirectory(data, false));
    		}
    		// Posted so that it runs after the current main-thread work, which includes the
    		// notifyDataSetChanged below; the list then shows its first row.
    		mListView.post(new Runnable() {
    			@Override
    			public void run() {
    				mListView.requestFocusFromTouch();
    				mListView.setSelection(0);
    			}
    		});
    		mAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onClick(View view) {
		// The device header toggles the volume picker open or closed.
		switch (view.getId()) {
		case R.id.layout_select_device:
			if(mSDListView.getVisibility() == View.GONE) {
				mSDListView.setVisibility(View.VISIBLE);
			} else {
				mSDListView.setVisibility(View.GONE);
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens a tapped folder; tapping a file does nothing here, because files are chosen
		// through checkboxes. Any open volume picker is closed first.
		if(mSDListView.getVisibility() == View.VISIBLE) {
			mSDListView.setVisibility(View.GONE);
		}
		PhoneDirectory item = (PhoneDirectory) mAdapter.getItem(position);
		String strSdPath = mFileManager.getCurrentDir() + "/" + item.getPath();
		File file = new File(strSdPath);
		if (file.isDirectory()) {
			String homePath;
			if(curSdtype == BUILT_IN_SD_CARD) {
				// The volume root is swapped for its label, e.g. root "/storage/emulated/0" and
				// "/storage/emulated/0/DCIM" give "<built-in label>/DCIM" as breadcrumb input.
				homePath = strSdPath.replace(homeCurrentPath, getString(R.string.built_in_sd_card));
			} else if(curSdtype == External_SD_CARD) {
				homePath = strSdPath.replace(homeCurrentPath, getString(R.string.external_sd_card));
			} else {
				homePath = strSdPath.replace(homeCurrentPath, getString(R.string.otg_sd_card));
			}
			addPathView(FileUtils.getPathList(homePath));
			clearSelect();
			// Counts children whose names do not start with '.', matching
			// setShowHiddenFiles(false), to decide whether the folder looks empty. When list()
			// returns null, noContent keeps its state.
			String[] list = file.list();
			if (list != null) {
				int num_items = list.length;
				for (int i = 0; i < list.length; ++i) {
					if (list[i].toString().charAt(0) == '.') {
						num_items--;
					}
				}
				if (num_items == 0) {
					noContent.setVisibility(View.VISIBLE);
				} else {
					noContent.setVisibility(View.GONE);
				}
			}

			if (file.canRead()) {
				// getNextDir moves FileManager's current directory into the folder and returns its
				// listing.
				updateDirectory(mFileManager.getNextDir(item.getPath(), false));
				LogEx.d(tag, "current directory: "
						+ mFileManager.getCurrentDir());
			} else {
				LogEx.d(tag,
						"directory can not be read " + file.getAbsolutePath());
			}
		}

	}

	@Override
	protected void enterAllSelectMode() {
		// Checks every row, then recomputes the upload button from the new selection.
		mAdapter.selectAll(true);
		initUploadStaus();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void enterAllCancelMode() {
		clearSelect();
	}

	public void clearSelect() {
		// Restores the select-all label, unchecks every row and disables upload; it runs on every
		// navigation, so a selection never spans folders.
		getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
		mAdapter.selectAll(false);
		mUploadBtn.setTextColor(getResources().getColor(R.color.text_disenable));
		mUploadBtn.setText(getString(R.string.text_upload));
		mUploadBtn.setEnabled(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void upload() {
		// Upload requires a logged-in box (loginStatus not -1), a non-empty destination text and a
		// link type other than "2".
		if(Cache.loginStatus == -1){
			ToastUtils.showToast(R.string.text_stb_not_connect);
		}else {
			mUploadPath = mTvPath.getText().toString();
			if (TextUtils.isEmpty(mUploadPath)) {
				ToastUtils.showToast(R.string.text_input_hcpth);
			} else {
				if("2".equals(Cache.mCurruntHc100.linktype)){
					ToastUtils.showToast(getString(R.string.remote_no_operation));
					return;
				}
				// Selection and current folder are copied into fields before the thread starts, so
				// uploadArray resolves names against the folder where they were checked. An empty
				// selection starts nothing.
				mSelected = mAdapter.getSelected();
				mSelectedDir = mFileManager.getCurrentDir();
				if (mSelected.size() > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							android.os.Process
									.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							uploadArray(mUploadPath, mSelected);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 待上传数组;
	 */
	List<PhoneDirectory> mSelected;

	/**
	 * Directory that held the selection when the upload started.
	 */
	private String mSelectedDir;

	@Override
	protected void cancel() {
		finish();
	}

	@Override
	protected void modifySavePath() {
		if(Cache.loginStatus == -1)
			ToastUtils.showToast(R.string.text_stb_not_connect);
		else {
			Intent intent = new Intent(this, LocalFolderActivity.class);
			intent.putExtra("FROM_TYPE", 1);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onBack() {
		noContent.setVisibility(View.GONE);
		String current = mFileManager.getCurrentDir();
		LogEx.e(tag, "homeCurrentPath = " + homeCurrentPath);
		LogEx.e(tag, "current = " + current);
		if (!current.equals(homeCurrentPath)) {
			clearSelect();
			updateDirectory(mFileManager.getPreviousDir());
			// getPreviousDir has already moved FileManager up, so the current directory is read
			// again for the breadcrumb.
			current = mFileManager.getCurrentDir();
			LogEx.e(tag, "current = " + current);
			if(curSdtype == BUILT_IN_SD_CARD) {
				current = current.replace(homeCurrentPath, getString(R.string.built_in_sd_card));
			} else if(curSdtype == External_SD_CARD) {
				current = current.replace(homeCurrentPath, getString(R.string.external_sd_card));
			} else {
				current = current.replace(homeCurrentPath, getString(R.string.otg_sd_card));
			}
			addPathView(FileUtils.getPathList(current));
		} else if (current.equals(homeCurrentPath) || current.equals("/")) {
			finish();
		}
	}

	/**
	 * 选择目录返回结果;
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. KEY_DIR becomes the destination text, and since it no
		// longer matches the default label, uploadArray will use uploadpath as the root.
		if (resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("KEY_DIR");
			uploadpath=data.getStringExtra("UPLOADPATH");
			LogEx.d(tag,"uploadpath = " + uploadpath);
			mTvPath.setText(path);
		}
	}

	/**
	 * Rebuilds the breadcrumb bar. Each segment is tagged with the cumulative path up to and
	 * including it, e.g. ["Label","DCIM","Camera"] gives tags "Label/", "Label/DCIM/" and
	 * "Label/DCIM/Camera/". Segment widths are summed, and if they exceed the screen width less a
	 * margin, the bar scrolls right so the last segment shows.
	 */
	private void addPathView(List<String> pathname) {
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		int viewsWidth = 0;
		mLayoutPath.removeAllViews();
		curDir = "";
		int length = pathname.size();
		for (int i = 0; i < length; i++) {
			final String path = pathname.get(i);
			
			final TextView pathTextView = new TextView(this);
			pathTextView.setText(path);
			pathTextView.setSingleLine();
			pathTextView.setGravity(Gravity.CENTER);
			pathTextView.setTextColor(getResources().getColor(
					R.color.text_primary));
			pathTextView.setTextSize(15);
			curDir += pathTextView.getText() + File.separator;
			pathTextView.setTag(curDir);
			pathTextView.setCompoundDrawables(null, null, arrowDrawable, null);
			pathTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if(mSDListView.getVisibility() == View.VISIBLE) {
						mSDListView.setVisibility(View.GONE);
					}
					String currentPath = PhoneDirectoryActivity.this.mFileManager
							.getCurrentDir();
					String tmpPath = pathTextView.getTag().toString();
					String path = tmpPath;
					// The first segment's label maps back to the real root, e.g. "Label/DCIM/"
					// becomes "/storage/emulated/0/DCIM/", which is compared with the current
					// directory plus a separator so that tapping the current segment does nothing.
					path = path.replace(pathname.get(0), homeCurrentPath);
					if (path.equals(currentPath + File.separator)) {
						return;
					}
					noContent.setVisibility(View.GONE);
					clearSelect();
					updateDirectory(PhoneDirectoryActivity.this.mFileManager
							.getClickDir(currentPath, path));
					// Rebuilt from the label-form tag, so the tapped segment becomes the last one.
					addPathView(FileUtils.getPathList(tmpPath));
				}
			});
			mLayoutPath.addView(pathTextView);
			// An UNSPECIFIED spec yields the text's natural width even before the bar is laid out.
			pathTextView.measure(spec, spec);
			int measuredWidthTicketNum = pathTextView.getMeasuredWidth();
			viewsWidth += measuredWidthTicketNum;
		}
		// Drops the trailing separator once at least one segment has been added.
		if (curDir.lastIndexOf("/") != -1) {
			curDir = curDir.substring(0, curDir.length() - 1);
		}
		LogEx.i(tag, "viewsWidth:" + viewsWidth);
		float screenWidth = MyApplication.SCREEN_WIDTH
				- getResources().getDimension(R.dimen.y49);
		LogEx.i(tag, "screenwidth:" + screenWidth);
		if (viewsWidth > screenWidth) {
			int offset = MyApplication.SCREEN_WIDTH
					- mPathHorizontalScrollView.getWidth();
			LogEx.i(tag, "offset:" + offset);
			mPathHorizontalScrollView.smoothScrollBy(offset, 0);
		}
	}

	/**
	 * Runs on the background thread started by upload. Builds three parallel JSON arrays with one
	 * entry per selected regular file: type "1", its absolute path and an empty time. Null
	 * entries, missing files and folders are skipped, and nothing is sent unless at least one file
	 * remains.
	 */
	private void uploadArray(String uploadPath, List<PhoneDirectory> selected) {
		boolean isHasFile = false;
		JSONArray pathArray = new JSONArray();
		JSONArray timeArray = new JSONArray();
		JSONArray typeArray = new JSONArray();

		for (int i = 0, len = selected.size(); i < len; ++i) {
			PhoneDirectory phoneDirectory = selected.get(i);
			if (null == phoneDirectory)
				continue;
			// Paths come from mSelectedDir, the folder captured when the upload began, not from
			// wherever the user is now.
			String localPath = mSelectedDir + File.separator
					+ selected.get(i).getPath();
			if (TextUtils.isEmpty(localPath))
				continue;
			File file = new File(localPath);
			if (null == file || !file.exists())
				continue;
			if (file.isFile()) {
				LogEx.d(
						tag,
						"local path = "
								+ localPath
								+ "; tv path = "
								+ mTvPath.getText().toString());
				isHasFile = true;
				typeArray.put("1");
				pathArray.put(localPath);
				timeArray.put("");
			} else {
				LogEx.w(tag,
						"local path = " + localPath + "; tv path = "
								+ mTvPath.getText().toString());
			}
		}

		if (isHasFile) {
			// This local shadows the static field, which is therefore read with its
			// class-qualified name.
			String rootFolder = uploadPath;
			// With the default destination, the box mount path from message 265 is used; without
			// one the method returns and the screen stays open.
			if (uploadPath.equals(getResources().getString(
					R.string.text_load_to)
					+ getResources().getString(R.string.home_cloud))) {
				if (TextUtils.isEmpty(PhoneDirectoryActivity.rootFolder)) {
					return;
				} else {
					rootFolder = PhoneDirectoryActivity.rootFolder;
					LogEx.d(tag,"上传到根目录:"+rootFolder);
				}
			}else{
				rootFolder=uploadpath;
			}
			LogEx.d(tag, "uploadpath:" + rootFolder);
			boolean bAdd=mMainManager.uploadFile(PhoneDirectoryActivity.this,rootFolder,
					"4", typeArray, pathArray, timeArray);
			if(bAdd)
			{
				Intent intent_Load = new Intent(PhoneDirectoryActivity.this,
						MainActivity.class);
				intent_Load.putExtra("from_upload", "from_upload");
				// -1 equals Activity.RESULT_OK; the from_upload extra goes back to the caller.
				PhoneDirectoryActivity.this.setResult(-1, intent_Load);
				// finish is routed through the handler so it runs on the main thread.
				mHandler.sendEmptyMessage(MSG_EXIT);
			}

		}

	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	public void onDestroy() {
		// Releases the manager and closes any showing dialog before the activity is torn down.
		mMainManager.destroy();
		
		if (null != mMasterDiskChangeDialog) {
			mMasterDiskChangeDialog.dismiss();
		}
		
		super.onDestroy();
	}

	@Override
	public void checkBoxIsChecked(boolean ischeck, String url) {
		// In torrent mode a checked entry ends the screen only if the text after its last '.' is
		// exactly "torrent" (case-sensitive): "a.torrent" is returned under KEY_DIR, while
		// "a.TORRENT" or "notes.txt" clears the selection and shows a hint. A name without a dot
		// is compared whole. Unchecks, and every tap in other modes, only recompute the upload
		// button.
		if (mFromOther == FROM_BTDOWN && ischeck) {
			LogEx.d(tag, "url:" + url);
			boolean isSelect;
			String sub_ext = url.substring(url.lastIndexOf(".")+1);
			LogEx.d(tag, "sub_ext:" + sub_ext);
			if (sub_ext.equals("torrent"))
				isSelect = false;
			else
				isSelect = true;
			if (isSelect) {
				enterAllCancelMode();
				ToastUtils.showToast(R.string.toast_please_click_torrent);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("KEY_DIR", url);
			PhoneDirectoryActivity.this.setResult(RESULT_OK, intent);
			finish();
		} else {
			initUploadStaus();
		}

	}

	/**
	 * 初始化上传状态;
	 */
	public void initUploadStaus() {
		// The button shows the count of all selected rows, e.g. 3 checked rows format
		// text_upload_finish_num with 3. It is enabled when at least one of them still exists on
		// disk as a file or folder, and disabled with its plain label when nothing is selected.
		boolean isHasFile = false;
		boolean isHasDir = false;
		List<PhoneDirectory> selected = mAdapter.getSelected();
		if (selected.size() <= 0) {
			mUploadBtn.setTextColor(getResources().getColor(
					R.color.text_disenable));
			mUploadBtn.setText(getString(R.string.text_upload));
			mUploadBtn.setEnabled(false);
		} else {
			for (int i = 0; i < selected.size(); ++i) {
				PhoneDirectory phoneDirectory = selected.get(i);
				String localPath = mFileManager.getCurrentDir()
						+ File.separator + selected.get(i).getPath();
				if (TextUtils.isEmpty(localPath))
					continue;
				File file = new File(localPath);
				if (null == file || !file.exists())
					continue;
				if (file.isFile())
					isHasFile = true;
				else
					isHasDir = true;
			}

			mUploadBtn.setText(String.format(
					getString(R.string.text_upload_finish_num),
					selected.size()));

			if (isHasFile || isHasDir) {
				mUploadBtn.setTextColor(getResources().getColor(
						R.color.text_primary));
				mUploadBtn.setEnabled(true);
			} else {
				mUploadBtn.setTextColor(getResources().getColor(
						R.color.text_disenable));
				mUploadBtn.setEnabled(false);
			}
		}

	}
	
	/**
	 * Shows a volume label chosen only by position (0 built-in, 1 external, later OTG); the paths
	 * are held but never displayed.
	 */
	private class SelectSDAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> pathList;

		public SelectSDAdapter(Context context, List<String> list) {
			this.pathList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Row views are recycled: the holder is created once per inflated view and read back
			// from its tag afterwards.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sd_select_item, null);
				viewHolder.sdType = (TextView) convertView.findViewById(R.id.sd_name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(position == 0) {
				viewHolder.sdType.setText(getString(R.string.built_in_sd_card));
			} else if(position == 1) {
				viewHolder.sdType.setText(getString(R.string.external_sd_card));
			} else {
				viewHolder.sdType.setText(getString(R.string.otg_sd_card));
			
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView sdType;

		}
	}
}
