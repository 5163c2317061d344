/*
 * Shows the starred photos of the current Cache.mCurruntHc100 in a pull-to-refresh grid grouped
 * under date headers, and acts on the user's selection of them. onCreateView wires a StarHandler
 * into a MainManager, then loadDataCache shows any rows cached in databaseProxy for the current
 * sort type and asks MainManager for fresh data. Replies reach StarHandler, which calls
 * processGettedData or edits mStarList directly and toggles between the grid and the empty-content
 * view. mStarList is handed to the adapter, and sortPhotoByTime gives each photo a header number
 * through the shared sectionMap/section counter. Selection state lives in mSelectedList, which the
 * host LocalAlbumActivity feeds through selectPhoto, and the delete, download and send-to-TV
 * actions read it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumPhotoFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalStarDataChangeCallback;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.comparator.LocalPhotoStarComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 本地相册加星的fragment
 */
public class LocalAlbumStarFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, LocalStarDataChangeCallback,
		PullToRefreshBase.OnRefreshListener, LocalAlbumPhotoFragmentCallback {
	
	// 星空相册的下拉刷新gridview
	private PullToRefreshStickyGridHeadersGridView pullstickyGridView;
	// 正式gridview
	private StickyGridHeadersGridView mGridView;
	// 正式adapter
	private LocalAlbumPhotoAdapter mAdapter;
	// 临时组
	private List<Photo> mTempList = new ArrayList<Photo>();
	// 正式成员组
	private List<Photo> mStarList = new ArrayList<Photo>();
	// 日期与section的对应关系
	private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();
	// 下一个section的序号
	private int section = 1;
	/**
	 * Sort key: "2" groups and orders by upload time, "0" by capture time; it is read from the
	 * preference star_album_sort_type, default "2".
	 */
	private String sorttype;
	/**
	 * Set by sortUpload or sortTakeTime so that the next processGettedData call clears the lists
	 * and section numbering; it resets both flags there.
	 */
	private boolean isuploadswitch = false, istakeswitch = false;
	private boolean isSelectAll = false;
	/**
	 * True from loadDataCache until onRefresh; while true, each page that processGettedData
	 * handles replaces the list and is written to the database cache.
	 */
	private boolean isfirst = false;
	private CommonDialog mMasterDiskChangeDialog;
	private DatabaseProxy databaseProxy;
	private SharedPreferences sharedPreferences;
	private CommonProgressDialog mProgressDialog;
	private final static String tag = LocalAlbumStarFragment.class
			.getSimpleName();
	/**
	 * Photos selected in this tab, kept by selectPhoto without duplicates; the delete replies
	 * (cases 39 and 40) use it to decide what to remove from mStarList.
	 */
	private List<Photo> mSelectedList = new ArrayList<Photo>();
	private LocalAlbumFragmentCallback localAlbumFragmentCallback;
	private StarHandler mHandler;
	private TextView noContentTextView;
	private MainManager mMainManager;
	/**
	 * Page number for the versioned request; raised by one for each non-empty page and set back to
	 * 0 when a delete empties the list.
	 */
	private int mCurPager = 0; //当前页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogEx.d(tag, "LocalAlbumStarFragment onCreateView");
		View view = inflater.inflate(R.layout.view_stickyheader_gridview,
				container, false);

		sharedPreferences = XUtils.getDefaultPref();
		mProgressDialog = XUtils.getProgressDialog(getActivity(), getResources().getString(R.string.text_loading));
		mMasterDiskChangeDialog = new CommonDialog(getActivity());
		
		// The handler must exist before MainManager is built with it, and initWidget must run
		// before loadDataCache because cached data is pushed straight into mAdapter.
		this.mHandler = new StarHandler(this);
		mMainManager = new MainManager(LocalAlbumStarFragment.class.getSimpleName(), mHandler);
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();
		init();
		initWidget(view);
		initCommonDialog();
		loadDataCache();
		return view;
	}

	private void loadDataCache() {
		isfirst = true;
		// Overwrites any sorttype set before the call with the stored preference.
		sorttype = sharedPreferences.getString("star_album_sort_type", "2");
		List<Photo> cachephoto = new ArrayList<Photo>();

		// A sort value other than "2" or "0" leaves cachephoto empty, so loadData_SortType runs
		// and sends no request for it either.
		if (sorttype.equals("2")) {
			cachephoto = databaseProxy.getAllPhotoStarUploadDataCache(Cache.mCurruntHc100.hcId);
		} else if (sorttype.equals("0")) {
			cachephoto = databaseProxy.getAllPhotoStarTimeDataCache(Cache.mCurruntHc100.hcId);
		}
		LogEx.w(tag, "cachphoto size:" + cachephoto.size());
		if (cachephoto.isEmpty()) {
			loadData_SortType();
		} else {
			processCacheData(cachephoto);
		}
	}

	/**
	 * Requests page 0 with the stored cache version, or "-1" when none is stored; sort "2" is
	 * paired with datetimetype "1" and sort "0" with "0".
	 */
	private void loadData_SortType() {
		LogEx.d(tag, "sorttype:" + sorttype);
		if (!TextUtils.isEmpty(sorttype)) {
			if (sorttype.equals("2")) {
				String dbversion = databaseProxy.queryPhotoStarUploadDBVersion(Cache.mCurruntHc100.hcId);
				if (TextUtils.isEmpty(dbversion)) {
					dbversion = "-1";
				}
				loadData(0, "2", "1", dbversion);

			} else if (sorttype.equals("0")) {
				String dbversion = databaseProxy.queryPhotoStarTimeDBVersion(Cache.mCurruntHc100.hcId);
				if (TextUtils.isEmpty(dbversion)) {
					dbversion = "-1";
				}
				loadData(0, "0", "0", dbversion);
			}
		}
	}

	/**
	 * 通过版本号来检测
	 * 
	 * @param sorttype
	 *            排序依据,加星相册排序只有上传时间和拍摄时间
	 * @param version
	 *            版本号
	 * @param datetimetype
	 *            版本号对应的类型,0=拍摄(修改)时间,1=上传时间
	 * */
	private void loadData(int pagerNo, String sorttype, String datetimetype, String version) {
		// Returns nothing; MainManager was built with mHandler, and StarHandler is where the list
		// is updated.
		mMainManager.searchStarPhoto(pagerNo, sorttype, datetimetype, version);
	}

	/**
	 * 下拉刷新
	 * 
	 * @param sorttype
	 *            排序依据,加星相册排序只有上传时间和拍摄时间
	 * @param photodatetime
	 *            拍摄时间或上传时间
	 * @param datetimetype
	 *            版本号对应的类型,0=拍摄(修改)时间,1=上传时间
	 * */
	private void loadData(String sorttype, String photodatetime, String datetimetype) {
		// Takes a boundary timestamp in place of a page number and version; refreshByV passes the
		// last shown photo's time.
		mMainManager.searchStarPhoto(sorttype, photodatetime, datetimetype);
	}

	/**
	 * 控件初始化
	 * 
	 */
	private void initWidget(View view) {
		pullstickyGridView = (PullToRefreshStickyGridHeadersGridView) view.findViewById(R.id.local_phone_image_list);
		mGridView = pullstickyGridView.getRefreshableView();
		pullstickyGridView.setOnRefreshListener(this);
		// The adapter is given mStarList, and the code calls notifyDataSetChanged after each
		// change to that list.
		mAdapter = new LocalAlbumPhotoAdapter(mGridView, getActivity(),
				R.layout.view_local_album_photo_item, mStarList, 1);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		noContentTextView = (TextView) view.findViewById(R.id.local_star_no_content_img);
	}

	/**
	 * 初始化接收磁盘更新的CommDialog
	 */
	private void initCommonDialog() {
		mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change,15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
		// The dialog can't be dismissed by an outside touch; its button restarts MainActivity and
		// finishes the current activity.
		mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
		mMasterDiskChangeDialog
				.setBottomButton(R.layout.view_disk_change_dialog_button);
		mMasterDiskChangeDialog
				.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				});
	}

	/**
	 * 添加数据,并重新按时间分组排序
	 */
	@Override
	public void addData(List<Photo> list) {
		if (null == mGridView && null == mAdapter) {
			return;
		}
		// Duplicates are detected with contains, so Photo.equals decides what counts as already
		// present.
		for (int i = 0, len = list.size(); i < len; i++) {
			if (!mStarList.contains(list.get(i))) {
				mStarList.add(list.get(i));
			}
		}
		// Every photo is passed through sortPhotoByTime again; dates already in sectionMap keep
		// their number, and only new dates take the next value of section.
		for (int i = 0, length = mStarList.size(); i < length; i++) {
			Photo photo = mStarList.get(i);
			sortPhotoByTime(photo);
		}
		// The comparator order fixes grid order, which onItemClick relies on when it indexes
		// mStarList by position.
		Collections.sort(mStarList, new LocalPhotoStarComparator());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogEx.d(tag, "onResume");
	}

	@Override
	public void deleteData(List<Photo> list, boolean isclear) {
		// With isclear the list is emptied and the empty view shown without checking list;
		// otherwise only the given photos are removed.
		if (isclear) {
			mStarList.clear();
			mAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.GONE);
			noContentTextView.setVisibility(View.VISIBLE);
			localAlbumFragmentCallback.disableStarMore(); 
		} else {
			if (null == mGridView || null == mAdapter) {
				return;
			}
			mStarList.removeAll(list);
			// The enable/disable calls keep the host's star menu in step with whether any photo
			// remains.
			if (mStarList!=null&&mStarList.size()<=0) {
				mGridView.setVisibility(View.GONE);
				noContentTextView.setVisibility(View.VISIBLE);
				localAlbumFragmentCallback.disableStarMore(); 
			} else {
				localAlbumFragmentCallback.enableStarMore();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Whether the item's select button is visible decides the mode: visible toggles selection,
		// hidden opens the browser at that position.
		if (position < 0 || view == null || mAdapter == null) {
			return;
		}
		Photo photo = (Photo) mAdapter.getItem(position);
		ImageView imgSelect = (ImageView) view
				.findViewById(R.id.local_album_select_btn);
		if (imgSelect != null) {
			if (imgSelect.getVisibility() == View.VISIBLE) {
				processItemSelect(photo);
			} else {
				processItemClick(photo, position);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Turns on the select buttons for every item; returning false reports the long press as
		// not consumed.
		localAlbumFragmentCallback.updateTitle();
		mAdapter.mIsVisible = true;
		mAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 磁盘更换磁盘重启的确定按钮
		case R.id.btn_disk_change_ok:
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		LogEx.d(tag, "version:"+Cache.XHCS_V);
		isfirst = false;
		// When XHCS_V is at most 10101006 and has exactly eight digits the page mCurPager is
		// requested again by version; for example 10101005 takes this path, while 10101007 or a
		// seven-digit value goes to refreshByV.
		if (Cache.XHCS_V <= 10101006
				&& Integer.toString(Cache.XHCS_V).length() == 8) {
			if ("0".equals(sorttype)) {
				String dbversion = databaseProxy
						.queryPhotoStarTimeDBVersion(Cache.mCurruntHc100.hcId);
				loadData(mCurPager, "0", "0",dbversion);
			} else {
				String dbversion = databaseProxy
						.queryPhotoStarUploadDBVersion(Cache.mCurruntHc100.hcId);
				loadData(mCurPager, "2", "1",dbversion);
			}
		} else {
			refreshByV();
		}
	}

	/**
	 * An empty list falls back to the versioned page request; otherwise the last shown photo's
	 * capture or upload time becomes the boundary for fetching what follows it.
	 */
	private void refreshByV() {
		String time, upload;
		if (mStarList.size() <= 0) {
			if ("0".equals(sorttype)) {
				String dbversion = databaseProxy
						.queryPhotoStarTimeDBVersion(Cache.mCurruntHc100.hcId);
				loadData(mCurPager, "0", "0",dbversion);
			} else {
				String dbversion = databaseProxy
						.queryPhotoStarUploadDBVersion(Cache.mCurruntHc100.hcId);
				loadData(mCurPager, "2", "1",dbversion);
			}
		} else {
			Photo photo = mStarList.get(mStarList.size() - 1);
			if (photo == null) {
				// Without a photo to read a time from, the refresh animation is ended so the pull
				// indicator doesn't stay spinning.
				pullstickyGridView.onRefreshComplete();
				return;
			}
			time = photo.getPhotoDateTime();
			upload = photo.getPhotoUploadTime();
			LogEx.d(tag, "time:" + time);
			LogEx.d(tag, "upload time:" + upload);

			// For a sort value other than "0" or "2" no request is sent and onRefreshComplete is
			// not called here.
			if ("0".equals(sorttype)) {
				loadData(sorttype, time, "0");
			} else if ("2".equals(sorttype)) {
				loadData(sorttype, upload, "1");
			}
		}
	}

	/**
	 * Header numbers are handed out in first-seen order of day keys; for photos on days d1, d2, d1
	 * with section at 1, they get 1, 2, 1 and section ends at 3.
	 */
	private void sortPhotoByTime(Photo photo) {
		String ym = "";
		if ("0".equals(sorttype)) {
			ym = DateUtil.getYMD(photo.getPhotoDateTime());
		} else if ("2".equals(sorttype)) {
			ym = DateUtil.getYMD(photo.getPhotoUploadTime());

		}
		// When the chosen time gives an empty day key, the modify time is used so the photo still
		// lands in a group.
		if (TextUtils.isEmpty(ym)) {
			ym = DateUtil.getYMD(photo.getPhotoModifyTime());
		}
		if (!sectionMap.containsKey(ym)) {
			photo.setSection(section);
			sectionMap.put(ym, section);
			section++;
		} else {
			photo.setSection(sectionMap.get(ym));
		}
	}

	@Override
	public void processItemSelect(Photo photo) {
		// Only the photo's flag changes here; the activity is told the new state, and
		// mSelectedList changes only in selectPhoto.
		photo.isSelected = !photo.isSelected;
		mAdapter.notifyDataSetChanged();
		if (photo.isSelected) {
			((LocalAlbumActivity) getActivity()).selectStar(true, photo);
		} else {
			((LocalAlbumActivity) getActivity()).selectStar(false, photo);
		}

	}

	@Override
	public void processItemClick(Photo photo, int position) {
		// position is used directly as an index into mStarList, so adapter order and mStarList
		// order must match.
		intoBrowserActivity(mStarList, position);
	}

	@Override
	public void update(boolean isvisible) {
		if (mAdapter != null) {
			mAdapter.mIsVisible = isvisible;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void selectAll() {

		mAdapter.selectAll(true);
		mAdapter.notifyDataSetChanged();
		// Each photo is reported to the activity one at a time after the adapter marks them all.
		for (int i = 0, len = mStarList.size(); i < len; i++) {
			Photo photo = mStarList.get(i);
			((LocalAlbumActivity) getActivity()).selectStar(true, photo);
		}
		
	}

	@Override
	public void cancelAll() {
		mAdapter.selectAll(false);
		mAdapter.notifyDataSetChanged();
		for (int i = 0, len = mStarList.size(); i < len; i++) {
			Photo photo = mStarList.get(i);
			((LocalAlbumActivity) getActivity()).selectStar(false, photo);
		}
	}

	@Override
	public void deletePhoto() {
		// Only photo ids are sent; the reply cases 39 and 40 remove entries from mStarList based
		// on mSelectedList.
		if (mSelectedList.size() > 0) {
			List<String> fileIdList = new ArrayList<String>();
			for (int i = 0, len = mSelectedList.size(); i < len; i++) {
				fileIdList.add(mSelectedList.get(i).getPhotoId());
			}
			mProgressDialog.setProgressContent(getResources().getString(R.string.text_deleting));
			showProgress();
			mMainManager.deletePhoto(fileIdList);
		}
	}

	@Override
	public void downloadPhoto() {
		// Only photos whose isSelected flag is still set are counted; their size is added to
		// totalsize even when the URL is empty and the photo is left out.
		if (mSelectedList.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			JSONArray typeArray = new JSONArray();
			String hcFilePath;
			long totalsize = 0;
			for (int i = 0, len = mSelectedList.size(); i < len; i++) {
				Photo photo = mSelectedList.get(i);
				if (photo.isSelected) {
					hcFilePath = photo.getPhotoUrl();
					totalsize += photo.getOriginalfilesize();

					if (!TextUtils.isEmpty(hcFilePath)) {
						jsonArray.put(hcFilePath);
						typeArray.put("1");
					}
				}
			}
			if (jsonArray.length() > 0) {
				long sdSize = FileUtils.getAvailableStoreLong(XUtils
						.getSdcardPath());
				// 下载后至少保留20MB的剩余空间
				if ((sdSize > totalsize)
						&& !((sdSize - totalsize) <= (20 * 1024 * 1024))) {
					boolean success = mMainManager.downloadFilm(
							getActivity(), jsonArray, typeArray,
							XUtils.getDownLoadPhotoPath());
					// On success the activity result is set with from_download and type 1, and the
					// toast wording depends on changeTextWaiting.
					if (success) {
						Intent intent = new Intent();
						intent.putExtra("from_download", "from_download");
						intent.putExtra("type", 1);
						getActivity().setResult(Activity.RESULT_OK,
								intent);
						if (changeTextWaiting()) {
							ToastUtils
									.showToast(R.string.toast_wifi_status_down);
						} else {
							ToastUtils
									.showToast(R.string.toast_download_now);
						}
						
					}

				} else {
					getCommonDialog(getActivity()).showAtBottom();
				}
			}
		}	
	}

	/**
	 * True only when the onlyWifi preference (default true) is set and Wi-Fi is not connected.
	 */
	private boolean changeTextWaiting() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"setNetWork", Activity.MODE_PRIVATE);
		Boolean onlyWifi = sharedPreferences.getBoolean("onlyWifi", true);
		LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
		return (!NetworkUtil.isWifiConnected(getActivity())) && onlyWifi;
	}

	@Override
	public void selectPhoto(boolean isSelect, Photo photo) {
		if (mAdapter == null || photo == null) {
			return;
		}
		// Photos not in mStarList are ignored, so selections meant for another tab don't enter
		// this list.
		if (mStarList.indexOf(photo) == -1) {
			return;
		}
		if (isSelect) {
			if (!mSelectedList.contains(photo)) {
				mSelectedList.add(photo);
			}
		} else {
			if (mSelectedList.contains(photo)) {
				mSelectedList.remove(photo);
			}
		}
		localAlbumFragmentCallback.updateTitleString(mSelectedList.size());
		updateSend2TvView();
	}

	@Override
	public void send2Tv() {
		// Only the first selected photo is sent; with several selected a toast says only one is
		// supported and the first is still sent.
		if (mSelectedList == null || mSelectedList.size() <= 0) {
			return;
		}
		if (mSelectedList.size() > 1) {
			ToastUtils.showToast(R.string.toast_push2tv_support_one);
		}

		Photo photo = mSelectedList.get(0);
		if (photo == null || TextUtils.isEmpty(photo.getPhotoUrl())) {
			return;
		}

		if (photo.isVideo()) {
			// Videos are sent with type 2 and everything else with type 1.
			mMainManager.send2Tv(2, photo.getPhotoUrl());
		} else {
			mMainManager.send2Tv(1, photo.getPhotoUrl());
		}
	}

	private void updateSend2TvView() {
		// With nothing selected the TV view is left as it was.
		if (mSelectedList.size() > 1) {
			((LocalAlbumActivity) getActivity()).updateTvPlayView(false);
		} else if (mSelectedList.size() == 1) {
			((LocalAlbumActivity) getActivity()).updateTvPlayView(true);
		}
	}

	@Override
	public void sortUpload() {
		LogEx.d(tag, "star sortupload");
		showProgress();
		// Pull-to-refresh stays off until updatePhotoDatas2UI turns it back on, and the flag makes
		// the next result reset the list.
		isuploadswitch = true;
		pullstickyGridView.setPullToRefreshEnabled(false);
		sorttype = "2";
		loadDataCache();
		hideProgress();
	}

	@Override
	public void sortTakeTime() {
		LogEx.d(tag, "star sorttaketime");
		showProgress();
		istakeswitch = true;
		pullstickyGridView.setPullToRefreshEnabled(false);
		sorttype = "0";
		loadDataCache();
		hideProgress();
	}
	
	

	/**
	 * Every shown photo is copied into mSelectedList so that the deletion reply removes all of
	 * them.
	 */
	@Override
	public void clearAll() {
		LogEx.d(tag, "star clearall");
		if (mStarList.size() > 0) {
			List<String> fileIdList = new ArrayList<String>();
			for (int i = 0, len = mStarList.size(); i < len; i++) {
				fileIdList.add(mStarList.get(i).getPhotoId());
			}
			mSelectedList.clear();
			mSelectedList.addAll(mStarList);
			showProgress();
			mMainManager.deletePhoto(fileIdList);
		}
	}

	@Override
	public void scrollToTop() {
		mGridView.setSelection(0);
	}

	@Override
	public void showProgress() {
		LogEx.d(tag, "progress dialog"+mProgressDialog);
		if (null != mProgressDialog) {
			mProgressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMainManager != null) {
			mMainManager.destroy();
		}
		
		if (mMasterDiskChangeDialog!=null) {
			mMasterDiskChangeDialog.dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must implement LocalAlbumFragmentCallback; a failed cast is swallowed, leaving
		// the field null for later calls on it.
		try {
			localAlbumFragmentCallback = (LocalAlbumFragmentCallback) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}
	
	/**
	 * Holds the fragment weakly so queued messages don't keep it alive, and drops messages once it
	 * is gone or its activity is finishing.
	 */
	private static class StarHandler extends Handler {

		private WeakReference<LocalAlbumStarFragment> mWeakReference;

		public StarHandler(LocalAlbumStarFragment fragment) {
			mWeakReference = new WeakReference<LocalAlbumStarFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			LocalAlbumStarFragment fragment = mWeakReference.get();
			if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			    return;
			}
			switch (msg.what) {
		
			// Cases 242 to 245 only show a toast.
			case 242:
				ToastUtils.showToast(R.string.toast_storage_no_space);
				break;
			case 243:
				ToastUtils.showToast(R.string.toast_masterdisk_initialization);
				break;
			case 244:
				ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
				break;
			case 245:
				ToastUtils.showToast(R.string.toast_masterdisk_format);
				break;
			// msg.obj is the page of photos and msg.arg2 the count; the page is used only when the
			// two match, and the progress dialog is hidden whenever obj is present.
			case 48:
				LogEx.d(tag, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS");
				if (msg.obj != null) {
					ArrayList<Photo> list = (ArrayList<Photo>) msg.obj;
					int curPageCount = msg.arg2;
					LogEx.d(tag, "current count : " + curPageCount);
					// 当返回的列表和当前返回的个数相等时,代表还有数据可以请求
					if (curPageCount == list.size()) {
						// 只返回一条数据时,显示加载完毕
						if (list.size() == 1) {
							fragment.pullstickyGridView.setRefreshingLabel(fragment.getResources().getString(
									R.string.pull_to_refresh_load_end));
						}
						fragment.processGettedData(list);

						// An empty page (count 0) adds nothing and shows the empty view only if
						// mStarList is also empty.
						if (curPageCount > 0) {
							fragment.mCurPager++;
							fragment.mGridView.setVisibility(View.VISIBLE);
							fragment.noContentTextView.setVisibility(View.GONE);
							fragment.localAlbumFragmentCallback.enableStarMore(); 
						} else if (fragment.mStarList!=null&& fragment.mStarList.size() <= 0) {
							fragment.mGridView.setVisibility(View.GONE);
							fragment.noContentTextView.setVisibility(View.VISIBLE);
							fragment.localAlbumFragmentCallback.disableStarMore();
						}
					}
					fragment.hideProgress();
				}
				break;
			// Any error hides the grid even if it already shows photos; -1001 picks its message by
			// box type and -1000 asks for a new login.
			case 49:
				int errorCode = msg.arg1;
				fragment.localAlbumFragmentCallback.isclearall(false);
				fragment.mGridView.setVisibility(View.GONE);
				fragment.noContentTextView.setVisibility(View.VISIBLE);
				fragment.localAlbumFragmentCallback.disableStarMore();
				if (errorCode == -1001) {
					if (XUtils.getLastBoxType() == 1) {
						ToastUtils.showToast(R.string.toast_not_external_storage);
					} else {
						ToastUtils.showToast(R.string.text_ope_error_disk_not_format);
					}
				} else if (errorCode == -1000) {
					ToastUtils.showToast(R.string.toast_device_relogin_please);
				} else {
					ToastUtils.showToast(R.string.text_ope_error);
				}

				fragment.hideProgress();
				break;
			// Removes one photo and switches to the empty view when it was the last; case 45 does
			// the same.
			case 43: {
				Photo removedPhoto = (Photo) msg.obj;
				if (removedPhoto != null) {
					fragment.mStarList.remove(removedPhoto);
					if (fragment.mStarList.size() <= 0) {
						fragment.mGridView.setVisibility(View.GONE);
						fragment.noContentTextView.setVisibility(View.VISIBLE);
						fragment.localAlbumFragmentCallback.disableStarMore();
					} else {
						fragment.localAlbumFragmentCallback.enableStarMore();
					}
					fragment.mAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 45:

				LogEx.d(tag, "MSG_PHOTO_STARCANCEL_SUCCESS_BACK");
				Photo photo = (Photo) msg.obj;
				if (photo != null) {
					fragment.mStarList.remove(photo);
					if (fragment.mStarList.size() <= 0) {
						fragment.mGridView.setVisibility(View.GONE);
						fragment.noContentTextView.setVisibility(View.VISIBLE);
						fragment.localAlbumFragmentCallback.disableStarMore(); 
					}else {
						fragment.localAlbumFragmentCallback.enableStarMore();
					}
					
					fragment.mAdapter.notifyDataSetChanged();
				}
				break;
			// The reply's photo is appended and the whole list regrouped and resorted by
			// processAddStar.
			case 44:
				LogEx.d(tag, "MSG_PHOTO_STAR_SUCCESS_BACK");
				photo = (Photo) msg.obj;
				if (photo != null) {
					fragment.processAddStar(photo);
				}
				break;
			// obj lists the photos whose deletion failed; with A, B and C selected and [B] failed,
			// A and C leave mStarList and the photo tab, the selection becomes [B] and the title
			// shows 1.
			case 40:
				ToastUtils.showToast(R.string.text_ope_error);

				List<Photo> failedPhords = (List<Photo>) msg.obj;
				if (failedPhords != null) {
					fragment.mSelectedList.removeAll(failedPhords);
					fragment.mStarList.removeAll(fragment.mSelectedList);
					fragment.mAdapter.notifyDataSetChanged();
					((LocalAlbumActivity) fragment.getActivity())
							.delData2PhotoFragment(fragment.mSelectedList, false);
					fragment.mSelectedList.clear();
					fragment.mSelectedList.addAll(failedPhords);
					fragment.localAlbumFragmentCallback
							.updateTitleString(failedPhords.size());
					fragment.hideProgress();
				}
				break;
			// All selected photos are removed; if that empties the list, mCurPager is reset and
			// refreshByV asks for data again from page 0.
			case 39:
				LogEx.d(tag, "delete photo success");
				ToastUtils.showToast(R.string.text_delete_ok);
				fragment.mStarList.removeAll(fragment.mSelectedList);
				((LocalAlbumActivity) fragment.getActivity())
						.delData2PhotoFragment(fragment.mSelectedList, false);
				fragment.localAlbumFragmentCallback.updateTitleString(0);
				if (fragment.mStarList.size() <= 0) {
					fragment.mCurPager=0;
					fragment.refreshByV();
				}
				// Leaves selection mode and clears every flag before mSelectedList itself is
				// emptied.
				fragment.update(false);
				fragment.cancelAll();
				fragment.mAdapter.notifyDataSetChanged();
				fragment.mSelectedList.clear();
				fragment.hideProgress();
				break;
			// After a successful TV play the selection is cleared and selection mode closed.
			case 251:
				ToastUtils.showToast(R.string.text_local_video_tv_play_success);
				fragment.localAlbumFragmentCallback.updateTitleString(0);
				fragment.update(false);
				fragment.cancelAll();
				break;
			case 252:
				ToastUtils.showToast(R.string.text_local_video_tv_play_fail);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The sort type is reread from preferences and the photo is appended without a duplicate
	 * check, then every photo is regrouped and the list resorted.
	 */
	private void processAddStar(Photo photo) {
		mGridView.setVisibility(View.VISIBLE);
		noContentTextView.setVisibility(View.GONE);
		localAlbumFragmentCallback.enableStarMore();
		this.sorttype = sharedPreferences.getString("star_album_sort_type", "2");
		mStarList.add(photo);
		for (int i = 0, length = mStarList.size(); i < length; i++) {
			Photo tempphoto = mStarList.get(i);
			LogEx.d(tag, "tempphoto:"+tempphoto.toString());
			sortPhotoByTime(tempphoto);
		}
		Collections.sort(mStarList, new LocalPhotoStarComparator());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * sectionMap and section are kept here; they are reset when processGettedData handles the
	 * first server page.
	 */
	private void processCacheData(List<Photo> photos) {
		sorttype = sharedPreferences.getString("star_album_sort_type", "2");
		mTempList.clear();
		mStarList.clear();
		if (null == getActivity()) {
			return;
		}
		Iterator<Photo> iterator = photos.iterator();
		while (iterator.hasNext()) {
			Photo photo = (Photo) iterator.next();
			if (null != photo) {
				mTempList.add(photo);
				sortPhotoByTime(photo);
			}
		}
		// Cached photos are shown first, then a request carrying the stored version is sent.
		updatePhotoDatas2UI();
		loadData_SortType();
	}

	/**
	 * Runs only while isfirst; the first photo's version is compared with the stored one and a
	 * mismatch empties that sort's table before inserting.
	 */
	private void insertCacheDataToDB(ArrayList<Photo> photolist) {
		if (isfirst == true) {
			if (photolist.isEmpty()) {
				return;
			} else {
				String version = photolist.get(0).getVersion();
				if (sorttype.equals("2")) {
					int photouploadcachesize = databaseProxy
							.getAllPhotoStarUploadDataCache(Cache.mCurruntHc100.hcId)
							.size();
					String dbversion = databaseProxy
							.queryPhotoStarUploadDBVersion(Cache.mCurruntHc100.hcId);
					if (!TextUtils.isEmpty(dbversion)) {
						if (!dbversion.equals(version)) {
							LogEx.w(tag, "delete upload db start");
							databaseProxy.deleteAllPhotoStarUploadDataCache(Cache.mCurruntHc100.hcId);
							LogEx.w(tag, "delete upload db end");
							photouploadcachesize = 0;
						}
					}

					// The 1000-row limit is checked before inserting, so 990 cached rows with a
					// matching version still take the whole page and can exceed 1000.
					if (databaseProxy
							.getAllPhotoStarUploadDataCache(Cache.mCurruntHc100.hcId) != null
							&& photouploadcachesize < 1000) {
						LogEx.w(tag, "insert upload db start");
						databaseProxy.inSertPhotoStarUploadDataCache(photolist);
						LogEx.w(tag, "insert upload db end");
					}

				} else if (sorttype.equals("0")) {
					int phototimecachesize = databaseProxy
							.getAllPhotoStarTimeDataCache(Cache.mCurruntHc100.hcId)
							.size();
					String dbversion = databaseProxy
							.queryPhotoStarTimeDBVersion(Cache.mCurruntHc100.hcId);
					if (!TextUtils.isEmpty(dbversion)) {
						if (!dbversion.equals(version)) {
							databaseProxy.deleteAllPhotoStarTimeDataCache(Cache.mCurruntHc100.hcId);
							phototimecachesize = 0;
						}
					}

					if (databaseProxy
							.getAllPhotoStarTimeDataCache(Cache.mCurruntHc100.hcId) != null
							&& phototimecachesize < 1000) {
						LogEx.w(tag, "insert time db start");
						databaseProxy.inSertPhotoStarTimeDataCache(photolist);
						LogEx.w(tag, "insert time db end");
					}

				}
			}
		}
	}
	
	/**
	 * 处理获取到的数据
	 * 
	 * @param photoList
	 */
	private void processGettedData(ArrayList<Photo> photoList) {
		// The refresh animation ends before anything else so it stops even when the fragment is
		// detached and the method returns early.
		pullstickyGridView.onRefreshComplete();
		insertCacheDataToDB(photoList);
		mTempList.clear();
		// isfirst stays true until onRefresh, so pages before the first pull replace the list
		// while later ones append.
		if (isuploadswitch || istakeswitch || isfirst) {
			section = 1;
			sectionMap.clear();
			mSelectedList.clear();
			mStarList.clear();
			isuploadswitch=false;
			istakeswitch = false;
		}
		if (null == getActivity()) {
			return;
		}
		//防止加星的数据重复添加
		int size ;
		List<Photo>  pList;
		// Duplicates are checked only against the last ten entries; with 25 shown photos only
		// entries 15 to 24 are compared.
		if ((size = mStarList.size())>10) {
			pList = mStarList.subList(size-10, size);
		}else {
			pList = mStarList;
		}
		for (int i = 0, len = photoList.size(); i < len; i++) {
			Photo photo = photoList.get(i);
			if (photo != null && !pList.contains(photo)) {
				mTempList.add(photo);
				
				
				// Each new photo's selected flag and its place in mSelectedList follow
				// isSelectAll.
				if (isSelectAll) {
					photo.isSelected = true;
					if (!mSelectedList.contains(photo)) {
						mSelectedList.add(photo);
					}
				} else {
					photo.isSelected = false;
					if (mSelectedList.contains(photo)) {
						mSelectedList.remove(photo);
					}
				}
				sortPhotoByTime(photo);
			}
		}
		updatePhotoDatas2UI();
	}
	
	/**
	 * 更新数据到ui
	 */
	private void updatePhotoDatas2UI() {
		// New photos are appended unsorted, pull-to-refresh is turned back on after a sort switch,
		// and the staging list is emptied for the next page.
		mStarList.addAll(mTempList);
		mAdapter.notifyDataSetChanged();
		pullstickyGridView.setPullToRefreshEnabled(true);
		mTempList.clear();
	}
}
