/*
 * Shows only the phone photos that have no recorded upload, in a grid with sticky section headers,
 * and lets the user select them. onCreateView copies the cache's photo list into temptotalPhotos.
 * loadData asks the database for the uploaded paths of the current device, scoped to the first
 * photo's parent folder and the value "3", and removes every photo whose decoded URL is in that
 * result. It then reports the remaining count to PhoneImageActivity. After that, initData numbers
 * sections on a worker thread and messages PhoneImageUnuploadHandler, which builds the adapter
 * over the filtered copy. Selection works as in PhoneImageFragment.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneImageActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneImageAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageFragmentCallBack;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PhoneImageUnuploadFragment extends BaseAlbumFragment implements PhoneImageCallback {

	private StickyGridHeadersGridView mGridView;
	private PhoneImageAdapter mAdapter;
	private Cache mCache;
	private PhoneImageUnuploadHandler mPhoneImageUnuploadHandler;
	private int section = 1;
	private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();
	/**
	 * Paths returned by getAllUploadPhoto; it stays an empty list when no query is made.
	 */
	private List<String> transferUps = new ArrayList<String>();
	/**
	 * totalPhotos is the cache's own list; temptotalPhotos is the copy that is filtered and shown,
	 * so the cache list keeps every photo.
	 */
	private List<Photo> totalPhotos = new ArrayList();
	private List<Photo> temptotalPhotos = new ArrayList();

	private PhoneImageFragmentCallBack phoneimageFragmentCallback;
	private List<Photo> mSelectedPhoto;
	private DatabaseProxy databaseProxy;
	private static final String tag = PhoneImageUnuploadFragment.class
			.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.view_phone_image_upload_fragment, container,
						false);
		mGridView = (StickyGridHeadersGridView) view
				.findViewById(R.id.phone_image_upload_list);
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();
		mCache = MyApplication.getInstance().getCache();
		totalPhotos = mCache.getHcPhotoTable().getList();
		// The fields outlive the view, so the copy, the section map and the counter are reset each
		// time the view is created; initData sets sectionMap to null when done, so it must be
		// rebuilt here.
		temptotalPhotos.clear();
		temptotalPhotos.addAll(totalPhotos);
		sectionMap = new ArrayMap<String, Integer>();
		section = 1;
		mPhoneImageUnuploadHandler = new PhoneImageUnuploadHandler(this);
		loadData();
		initData();
		initGridView();
		return view;
	}

	private void loadData() {
		LogEx.d(tag, "start");
		// With no photos nothing is filtered and setData is not called.
		if (totalPhotos == null || totalPhotos.size() <= 0) {
			return;
		}
		// Only the first photo's parent path scopes the query, so photos in other folders are
		// matched against that folder's records.
		String parentpathString=FileUtils.getParentPath(totalPhotos.get(0).photoUrl);
		// Without a current device or with an empty hcId, no query is made and the empty
		// transferUps check below returns early.
		if (Cache.mCurruntHc100!=null&&!TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
			transferUps = databaseProxy.getAllUploadPhoto(Cache.mCurruntHc100.hcId,parentpathString,"3");
		}
		if (transferUps == null || transferUps.size() == 0) {
			return;
		}
		// From here on only temptotalPhotos is used.
		totalPhotos = null;
		for (Iterator<Photo> iterat = temptotalPhotos.iterator(); iterat
				.hasNext();) {
			Photo photo = iterat.next();
			// escape stray '%' characters so the URL decoder does not fail
			String Filename = photo.photoUrl.replaceAll("%(?![0-9a-fA-F]{2})",
					"%25").replace("+", "%2B");
			try {
				// If decoding throws, Filename keeps the escaped form and is compared as is.
				Filename = URLDecoder.decode(Filename, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The match is an exact string comparison against the entries of transferUps.
			if (transferUps.contains(Filename)) {
				iterat.remove();
			}
		}
		LogEx.d(tag, "end");
		// The surviving count goes to the host as a string, so the host must be a
		// PhoneImageActivity for the cast below.
		LogEx.w(tag, "temptotalPhotos size" + temptotalPhotos.size());
		((PhoneImageActivity)getActivity()).setData(String.valueOf(temptotalPhotos.size()));
	}

	private void initData() {
		new Thread("JT_BrowseLocalImage") {
			@Override
			public void run() {
				ListIterator<Photo> iterator = temptotalPhotos.listIterator();
				while (iterator.hasNext()) {
					Photo phoneImage = iterator.next();
					String ym = phoneImage.photoModifyTime;
					if (!sectionMap.containsKey(ym)) {
						phoneImage.setSection(section);
						sectionMap.put(ym, section);
						section++;
					} else {
						phoneImage.setSection(sectionMap.get(ym));
					}
				}
				// The map is dropped once numbering ends; onCreateView creates a new one before
				// the next run.
				sectionMap=null;
				mPhoneImageUnuploadHandler
						.sendEmptyMessage(257);
			}
		}.start();
	}

	private void initGridView() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions come from temptotalPhotos, the same list the adapter was built on.
				if (position >= 0) {
					Photo photo = temptotalPhotos.get(position);
					photo.isSelected = !photo.isSelected;
					if (photo.isSelected) {
						if (!mSelectedPhoto.contains(photo))
							mSelectedPhoto.add(photo);
					} else {
						mSelectedPhoto.remove(photo);
					}
					phoneimageFragmentCallback.selectNum(mSelectedPhoto);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private static class PhoneImageUnuploadHandler extends Handler {
		private WeakReference<PhoneImageUnuploadFragment> mWeakReference;

		public PhoneImageUnuploadHandler(PhoneImageUnuploadFragment activity) {
			mWeakReference = new WeakReference<PhoneImageUnuploadFragment>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PhoneImageUnuploadFragment activity = mWeakReference.get();
			if (activity != null) {
				activity.mAdapter = new PhoneImageAdapter(activity.mGridView,
						activity.getActivity(),
						R.layout.view_local_album_photo_item,
						activity.temptotalPhotos);
				activity.mSelectedPhoto = activity.mAdapter.getSelectedList();
				activity.mGridView.setAdapter(activity.mAdapter);
			}
		}

	}

	@Override
	public void processItemClick(Photo photo, int position) {

	}

	@Override
	public void processItemSelect(Photo photo) {

	}

	@Override
	public void selectAll() {
		mAdapter.selectAll(true);
		mAdapter.notifyDataSetChanged();
		// Reports the whole filtered list as the selection.
		phoneimageFragmentCallback.selectNum(temptotalPhotos);
	}

	@Override
	public void cancelselectAll() {
		mAdapter.selectAll(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			phoneimageFragmentCallback = (PhoneImageFragmentCallBack) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

}
