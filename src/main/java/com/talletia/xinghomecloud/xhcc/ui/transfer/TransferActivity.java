/*
 * Runs the transfer screen and turns files shared in from other apps into one upload request.
 * onCreate builds the widgets and MainManager first, so that initSendFromOther can upload at once.
 * Shared URIs become file paths, bad ones are filtered out, and uploadtype picks a category code
 * from the MIME type for MainManager.uploadFile. Tab clicks, page changes and a delayed task in
 * onStart all move the underline icon by whole multiples of its own width. Page fragments register
 * as TransferUpCallback in onAttachFragment. The page listener uses them to end edit mode on the
 * pages that are not shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.TransferUpCallback;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosts up to three pages in a ViewPager: upload (0), download (1) and BT download (2). The tab texts
 * and the underline icon follow the current page. Also receives ACTION_SEND / ACTION_SEND_MULTIPLE
 * shares and passes them to uploadFile.
 */
public class TransferActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String tag = TransferActivity.class.getSimpleName();
	/**
	 * Static and rewritten in initWidget from the last box type. It sets the underline width;
	 * the pager holds the BT fragment only when its tab is shown.
	 */
	private static int PAGE_NUM = 3;
	private ViewPager mViewPager;
	/**
	 * Pages in adapter order, so the list index, the ViewPager position and the tab index 0, 1, 2
	 * all match.
	 */
	private List<Fragment> listViews;
	private TransferUpFragment transferring;
	/**
	 * This and the other two callbacks are set in onAttachFragment, not in initWidget, so each
	 * stays null until its fragment attaches.
	 */
	private TransferUpCallback transferUpCallback;
	private TransferDownFragment transferred;
	private TransferBTDownFragment transferedBT;
	private TransferUpCallback transferDownCallback;
	private TransferUpCallback transferBTDownCallback;

	private TextView mTransferring;
	private TextView mTransferred;
	private TextView mTransferredBT;
	private TextView mTransferredText;
	/**
	 * Its text also serves as the edit-mode flag: onPageSelected treats any text other than
	 * R.string.text_more as an edit in progress.
	 */
	private TextView titleRightView;
	private RelativeLayout mRightLayout;
	private RelativeLayout mBackLayout;
	private ImageView mTransferAnimIcon;
	private MainManager mMainManager;
	/**
	 * Shown by loadData and when the BT page is selected; dismissDialog is public so that other
	 * code can close it.
	 */
	private CommonProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogEx.d(tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		setImmerse(this);
		// Created before initSendFromOther, which can call uploadFile on it straight away.
		mMainManager = new MainManager();
		initWidget();
		// Runs after initWidget, so a shared file still opens on the transfer pages; for any other
		// intent action it does nothing.
		initSendFromOther();
	}

	private void initWidget() {
		mDialog = new CommonProgressDialog(this);
		mViewPager = (ViewPager) findViewById(R.id.transfer_viewpager);
		mTransferring = (TextView) findViewById(R.id.tv_transfer_upload_stb);
		mTransferred = (TextView) findViewById(R.id.tv_transfer_download_phone);
		int boxtype = XUtils.getLastBoxType();
		LogEx.w(tag, "last box model:" + boxtype);
		// Only box types 0 and 3 show the BT download tab
		boolean flag = boxtype == 0 || boxtype == 3;
		if (flag) {
			findViewById(R.id.tv_transfer_bt_download).setVisibility(View.VISIBLE);
			PAGE_NUM = 3;
		} else {
			findViewById(R.id.tv_transfer_bt_download).setVisibility(View.GONE);
			PAGE_NUM = 2;
		}
		mTransferredBT = (TextView) findViewById(R.id.tv_transfer_bt_download);
		mRightLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_right);
		titleRightView = (TextView) findViewById(R.id.trans_titlebar_right_text);
		mTransferAnimIcon = (ImageView) findViewById(R.id.iv_transfer_anim_icon);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTransferAnimIcon.getLayoutParams();
		// Example: on a 1080-pixel-wide screen the icon is 360 wide with the BT tab and 540
		// without; the later translations of 0, 1 and 2 widths all rely on this width.
		params.width = MyApplication.SCREEN_WIDTH / PAGE_NUM;
		mTransferAnimIcon.setLayoutParams(params);

		titleRightView.setText(R.string.text_more);
		mBackLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_left);
		mRightLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);

		mTransferred.setOnClickListener(this);
		mTransferring.setOnClickListener(this);
		mTransferredBT.setOnClickListener(this);

		listViews = new ArrayList<Fragment>();
		transferring = new TransferUpFragment();
		transferred = new TransferDownFragment();
		transferedBT = new TransferBTDownFragment();
		listViews.add(transferring);
		listViews.add(transferred);
		if (flag) {
			listViews.add(transferedBT);
		}

		// A limit of 3 keeps every page in memory, so fragments keep their state during swipes
		// whether the pager has two pages or three.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new OnlinePagerAdapter(getSupportFragmentManager(), this, listViews));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		Intent intent = getIntent();
		if (intent != null) {
			// The "from_download" extra picks the start page and defaults to 0. Moving to page 1
			// or 2 changes the current item, so the change listener marks that tab. Page 0 is
			// already current, so its tab is marked here.
			int type = getIntent().getIntExtra("from_download", 0);
			LogEx.d(tag, "type:" + type);
			if (type == 0) {
				mTransferring.setSelected(true);
			}
			mViewPager.setCurrentItem(type);
		}
	}

	/**
	 * Public so that other code can put a count string in the header; the view is looked up again
	 * on every call.
	 */
	public void setData(String count) {
		mTransferredText = (TextView) findViewById(R.id.tv_transferring);
		mTransferredText.setText(count);
	}

	/**
	 * Turns each shared URI into a file path, URL-decodes file URIs and refuses paths inside the app's
	 * own data directory. typeArray gets "1" per path; timeArray is always sent empty.
	 */
	private void initSendFromOther() {
		JSONArray pathArray = new JSONArray();
		JSONArray timeArray = new JSONArray();
		JSONArray typeArray = new JSONArray();

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			// A loginStatus of -1 rejects the share with a failure toast before any URI is read.
			if (Cache.loginStatus == -1) {
				ToastUtils.showToast(R.string.text_share_fail);
				return;
			} else {
				Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					ToastUtils.showToast(R.string.toast_unsupport_online_content_send);
					return;
				}
				LogEx.d(tag, "imageuri:" + imageUri.toString());
				String path;
				if (imageUri.toString().toLowerCase(Locale.US).startsWith("file")) {
					path = URLDecoder.decode(imageUri.toString().substring(7));
				} else {
					path = getRealPathFromURI(type, imageUri);
				}
				// An empty path means the media store returned no row, or the type was not image,
				// video or audio.
				if (path.length() == 0 || isInAppDataDir(path)) {
					ToastUtils.showToast(R.string.toast_unsupport_online_content_send);
					return;
				}

				// A wildcard type is replaced by one derived from the file extension, so that
				// uploadtype can still pick a category.
				if (type.equals("*/*")) {
					type = MIMEType.getMIMEType(MIMEType.getFileExtention(path));
				}

				pathArray.put(path);
				// One "1" is added per path, so typeArray and pathArray stay the same length.
				typeArray.put("1");

				uploadtype(type, typeArray, pathArray, timeArray);
				return;
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (Cache.loginStatus == -1) {
				ToastUtils.showToast(R.string.text_share_fail);
				return;
			} else {
				// Kept apart from type: type still picks the media-store query for every URI,
				// while a wildcard sendType is replaced only once, from the first accepted path's
				// extension.
				String sendType = type;
				ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (imageUris == null || imageUris.size() <= 0) {
					ToastUtils.showToast(R.string.toast_unsupport_online_content_send);
					return;
				}

				for (int i = 0; i < imageUris.size(); i++) {
					Uri imageUri = imageUris.get(i);
					String path;
					if (imageUri.toString().toLowerCase(Locale.US).startsWith("file")) {
						path = URLDecoder.decode(imageUri.toString().substring(7));
					} else {
						path = getRealPathFromURI(type, imageUri);
					}

					// A URI that cannot be used is skipped instead of failing the whole share; the
					// toast appears only if no path is left.
					if (path == null || path.length() == 0 || isInAppDataDir(path)) {
						continue;
					}

					if (sendType.equals("*/*")) {
						sendType = MIMEType.getMIMEType(MIMEType.getFileExtention(path));
					}
					pathArray.put(path);
					typeArray.put("1");
				}
				if (pathArray.length() == 0) {
					ToastUtils.showToast(R.string.toast_unsupport_online_content_send);
					return;
				}
				uploadtype(sendType, typeArray, pathArray, timeArray);
				return;
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Adding the
	 * separator keeps a sibling such as /d/app2/x from matching a dataDir of /d/app. An
	 * IOException counts as inside, so the path is refused.
	 */
	private boolean isInAppDataDir(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Category codes sent to uploadFile: image "3", video "1", audio "2", anything else "4". Video
	 * becomes "3" when any path contains the first camera path.
	 */
	private void uploadtype(String type, JSONArray typeArray, JSONArray pathArray, JSONArray timeArray) {
		if (type.startsWith("image/")) {
			mMainManager.uploadFile(this, "", "3", typeArray, pathArray, timeArray);
		} else if (type.startsWith("video/")) {
			boolean mbIsCameraVideo = false;
			for (int i = 0; i < pathArray.length(); i++) {
				try {
					String path = pathArray.getString(i);
					// One matching path sends the whole batch as "3". A JSONException on one entry
					// is printed and the loop goes on.
					if (path.contains((CharSequence) XUtils.getCameraPaths().get(0))) {
						mbIsCameraVideo = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (mbIsCameraVideo) {
				mMainManager.uploadFile(this, "", "3", typeArray, pathArray, timeArray);
			} else {
				mMainManager.uploadFile(this, "", "1", typeArray, pathArray, timeArray);
			}
		} else if (type.startsWith("audio/")) {
			mMainManager.uploadFile(this, "", "2", typeArray, pathArray, timeArray);
		} else {
			mMainManager.uploadFile(this, "", "4", typeArray, pathArray, timeArray);
		}
	}

	/**
	 * Reads column 0 (the DATA file path) of the first row only; the second projected column is
	 * never read. It returns "" for types other than image, video or audio, for a null cursor and
	 * for an empty result. The cursor is closed in every case where one was returned.
	 */
	public String getRealPathFromURI(String type, Uri contentUri) {
		String path = "";
		ContentResolver mContentResolver = MyApplication.getInstance().getContentResolver();
		Cursor cursor = null;
		if (type.startsWith("image/")) {
			String[] proj = { Images.Media.DATA, Images.ImageColumns.DATE_TAKEN };
			cursor = mContentResolver.query(contentUri, proj, null, null, null);
		} else if (type.startsWith("video/")) {
			String[] proj = { Video.Media.DATA, Video.Media.DATE_TAKEN };
			cursor = mContentResolver.query(contentUri, proj, null, null, null);
		} else if (type.startsWith("audio/")) {
			String[] proj = { Audio.Media.DATA, Audio.Media.DURATION };
			cursor = mContentResolver.query(contentUri, proj, null, null, null);
		}
		if (cursor != null && cursor.moveToFirst()) {
			path = cursor.getString(0);
			LogEx.d(tag, "path:" + path);
		}
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}

	@Override
	protected void onStart() {
		LogEx.d(tag, "onStart");
		super.onStart();
		// getWidth returns 0 until the icon is laid out, so the 500 ms delay lets the underline
		// move to the start page by its real width.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				int currentItem = mViewPager.getCurrentItem();
				if (currentItem == 0) {
					mTransferAnimIcon.animate().translationX(0).setDuration(300).start();
				} else if (currentItem == 1) {
					mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth()).setDuration(300)
							.start();
				} else {
					mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth() * 2).setDuration(300)
							.start();
				}
			}
		}, 500);

	}

	/**
	 * Runs only when Cache has a current box. It shows the progress dialog and then asks for both
	 * the download and the upload lists; nothing in this method dismisses the dialog.
	 */
	public void loadData() {
		if (mMainManager != null && Cache.mCurruntHc100 != null) {
			showDialog();
			mMainManager.queryDownloadInfo("0", "", Cache.mCurruntHc100.hcId);
			mMainManager.queryUploadInfo("0", "", Cache.mCurruntHc100.hcId);
		}
	}

	public void showDialog() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
			case R.id.trans_titlebar_layout_left:
				// Back and right title buttons are both handled by the current page's fragment
			case R.id.trans_titlebar_layout_right:
				int currPage = mViewPager.getCurrentItem();
				LogEx.d(tag, "currpage:" + currPage);
				if (currPage == 0) {
					transferring.onClick(view);
				} else if (currPage == 1) {
					transferred.onClick(view);
				} else if (currPage == 2) {
					transferedBT.onClick(view);
				}
				break;
			// onPageSelected also animates the icon to this same position, so the two animations
			// share one target.
			case R.id.tv_transfer_upload_stb:
				mViewPager.setCurrentItem(0);
				mTransferAnimIcon.animate().translationX(0).setDuration(300).start();
				break;
			case R.id.tv_transfer_download_phone:
				mViewPager.setCurrentItem(1);
				mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth()).setDuration(300).start();
				break;
			case R.id.tv_transfer_bt_download:
				mViewPager.setCurrentItem(2);
				mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth() * 2).setDuration(300).start();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps tab selection, underline position and edit mode in step with the page shown, whether
	 * it was reached by a swipe or by setCurrentItem.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			LogEx.d(tag, "arg0:" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// For every page, the BT fragment is told the new index if it is attached. It is never
			// attached when its tab is hidden, so that callback stays null then.
			if (arg0 == 0) {
				mTransferring.setSelected(true);
				mTransferred.setSelected(false);
				mTransferredBT.setSelected(false);
				if (transferBTDownCallback != null) {
					transferBTDownCallback.queryCurrentIndex(arg0);
				}
				// Only the pages being left are told to exit edit mode: page 0 tells download and
				// BT, page 1 tells upload and BT, and page 2 tells upload and download.
				if (!titleRightView.getText().equals(getString(R.string.text_more))) {
					transferDownCallback.exitEditMode();
					if (transferBTDownCallback != null) {
						transferBTDownCallback.exitEditMode();
					}
				}
				mTransferAnimIcon.animate().translationX(0).setDuration(300).start();
			} else if (arg0 == 1) {
				mTransferring.setSelected(false);
				mTransferred.setSelected(true);
				mTransferredBT.setSelected(false);
				if (transferBTDownCallback != null) {
					transferBTDownCallback.queryCurrentIndex(arg0);
				}
				if (!titleRightView.getText().equals(getString(R.string.text_more))) {
					transferUpCallback.exitEditMode();
					if (transferBTDownCallback != null) {
						transferBTDownCallback.exitEditMode();
					}
				}
				mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth()).setDuration(300).start();
			} else if (arg0 == 2) {
				mTransferring.setSelected(false);
				mTransferred.setSelected(false);
				mTransferredBT.setSelected(true);
				if (transferBTDownCallback != null) {
					transferBTDownCallback.queryCurrentIndex(arg0);
				}
				if (!titleRightView.getText().equals(getString(R.string.text_more))) {
					transferUpCallback.exitEditMode();
					transferDownCallback.exitEditMode();
				}
				mTransferAnimIcon.animate().translationX(mTransferAnimIcon.getWidth() * 2).setDuration(300).start();
				// Only the BT page starts the link response timer and shows the progress dialog
				// when it is selected.
				LinkCallBack.getLinkInterface().startResponseTimer();
				showDialog();
			}
		}

	}

	/**
	 * A fragment that does not implement TransferUpCallback throws ClassCastException here. The
	 * empty catch swallows it and leaves that callback null, and super is still called.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			if (fragment instanceof TransferUpFragment) {
				transferUpCallback = (TransferUpCallback) fragment;
			}

			if (fragment instanceof TransferDownFragment) {
				transferDownCallback = (TransferUpCallback) fragment;
			}

			if (fragment instanceof TransferBTDownFragment) {
				transferBTDownCallback = (TransferUpCallback) fragment;
			}
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		doBtnAction(v);
	}
}
