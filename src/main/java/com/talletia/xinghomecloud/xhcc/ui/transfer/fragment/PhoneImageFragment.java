/*
 * Shows the phone's photos, taken from the cache's photo table, in a grid with sticky section
 * headers and lets the user toggle which ones are selected. onCreateView reads the list, then
 * initData numbers sections on a worker thread and posts a message to PhoneImageHandler. That
 * handler runs on the thread that created it and builds the adapter over the same list, takes the
 * adapter's selected list as mSelectedPhoto, and attaches it to the grid. Item clicks, selectAll
 * and cancelselectAll change selection through the Photo flags and the adapter, and report the
 * selection to the hosting activity through PhoneImageFragmentCallBack.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneImageAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageFragmentCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PhoneImageFragment extends BaseAlbumFragment implements PhoneImageCallback {

	private StickyGridHeadersGridView mGridView;
	private PhoneImageAdapter mAdapter;
	private List<Photo> mGridList = new ArrayList<Photo>();
	private Cache mCache;
	private PhoneImageHandler mPhoneImageHandler;
	/**
	 * Next section number to hand out; it starts at 1 and grows by one for each new modify-time
	 * value.
	 */
	private int section = 1;
	/**
	 * Maps each photoModifyTime string to its section number, so photos with equal strings share
	 * one header.
	 */
	private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();
	private PhoneImageFragmentCallBack phoneimageFragmentCallback;
	/**
	 * Holds the list returned by the adapter's getSelectedList, so adds and removes here change
	 * that same list object.
	 */
	private List<Photo> mSelectedPhoto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_phone_image_upload_fragment,
				container, false);
		mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.phone_image_upload_list);
		mCache = MyApplication.getInstance().getCache();
		mGridList = mCache.getHcPhotoTable().getList();
		mPhoneImageHandler = new PhoneImageHandler(this);
		initData();
		initGridView();
		return view;
	}

	private void initGridView() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Photo photo = mGridList.get(position);
				// The flag lives on the Photo the adapter draws, while mSelectedPhoto tracks the
				// same photos as a list; the contains check keeps a photo from being added twice.
				photo.isSelected=!photo.isSelected;
				if (photo.isSelected) {
					if (!mSelectedPhoto.contains(photo)) {
						mSelectedPhoto.add(photo);
					}
				} else {
					mSelectedPhoto.remove(photo);
				}
				// Passes the whole current selection, not only the photo just clicked.
				phoneimageFragmentCallback.selectNum(mSelectedPhoto);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		new Thread("JT_BrowseLocalImage") {
			@Override
			public void run() {
				ListIterator<Photo> iterator = mGridList.listIterator();
				while (iterator.hasNext()) {
					Photo phoneImage = iterator.next();
					String ym = phoneImage.photoModifyTime;
					// Example: times A, A, B, A give sections 1, 1, 2, 1, and section ends at 3.
					if (!sectionMap.containsKey(ym)) {
						phoneImage.setSection(section);
						sectionMap.put(ym, section);
						section++;
					} else {
						phoneImage.setSection(sectionMap.get(ym));
					}
				}
				// handleMessage ignores msg.what, so any message sent here triggers the adapter
				// build.
				mPhoneImageHandler.sendEmptyMessage(256);
			}
		}.start();
	}

	@Override
	public void processItemClick(Photo photo, int position) {

	}

	/**
	 * Holds the fragment only through a WeakReference; if the fragment has been collected when the
	 * message arrives, nothing is built.
	 */
	private static class PhoneImageHandler extends Handler {
		private WeakReference<PhoneImageFragment> mWeakReference;

		public PhoneImageHandler(PhoneImageFragment activity) {
			mWeakReference = new WeakReference<PhoneImageFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PhoneImageFragment activity = mWeakReference.get();
			if (activity != null) {
				activity.mAdapter = new PhoneImageAdapter(activity.mGridView,
						activity.getActivity(),
						R.layout.view_local_album_photo_item,
						activity.mGridList);
				activity.mSelectedPhoto = activity.mAdapter.getSelectedList();
				activity.mGridView.setAdapter(activity.mAdapter);
			}
		}
	}

	@Override
	public void processItemSelect(Photo photo) {

	}

	@Override
	public void selectAll() {
		mAdapter.selectAll(true);
		mAdapter.notifyDataSetChanged();
		// Reports the full grid list as the selection, because every photo is now selected.
		phoneimageFragmentCallback.selectNum(mGridList);
	}

	@Override
	public void cancelselectAll() {
		// Unlike selectAll, this does not call selectNum.
		mAdapter.selectAll(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		// If the activity does not implement PhoneImageFragmentCallBack, the cast exception is
		// swallowed and the callback stays null.
		try {
			phoneimageFragmentCallback = (PhoneImageFragmentCallBack) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

}
