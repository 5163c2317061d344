/*
 * Lists the phone's music from the cache's music table in a ListView with a loading dialog and
 * lets the user toggle which tracks are selected. onCreateView creates the dialog, reads the list,
 * and starts initData, which sets every track's selected flag to mIsAllSelected on a worker thread
 * and then messages PhoneMusicHandler. On the thread that created it, that handler hides the
 * dialog, builds a PhoneMusicAdapter over the list, takes its selected list as mSelectedMusic, and
 * attaches it. sortMusic reorders the list by name and sends another message, which rebuilds the
 * adapter the same way. Clicks and select-all report the selection through
 * PhoneMusicFragmentCallBack.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneMusicAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicFragmentCallBack;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class PhoneMusicFragment extends BaseAlbumFragment implements PhoneMusicCallback{
	private static final String tag=PhoneMusicFragment.class.getSimpleName();
	private ListView mListView;
	private List<Music> mList = new ArrayList<Music>();
	private PhoneMusicAdapter mAdapter;
	private Cache mCache;
	private PhoneMusicHandler mPhoneMusicHandler;
	/**
	 * Starts false and is not assigned elsewhere in this file, so initData clears every track's
	 * flag.
	 */
	private boolean mIsAllSelected = false;
	private PhoneMusicFragmentCallBack phoneMusicFragmentCallback;
	private CommonProgressDialog mProgressDialog;
	/**
	 * The list returned by the adapter's getSelectedList; clicks add to and remove from that same
	 * object.
	 */
	private List<Music> mSelectedMusic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_phone_music_upload_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.phone_music_upload_list);
		mProgressDialog = XUtils.getProgressDialog(getActivity(), getResources().getString(R.string.text_loading));
		mCache = MyApplication.getInstance().getCache();
		mList = mCache.getHcMusicTable().getList();
		mPhoneMusicHandler = new PhoneMusicHandler(this);
		initData();
		initListView();
		return view;
	}

	private void initListView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Music music=mList.get(position);
				// The contains check below keeps a track from entering the selection twice.
				music.isSelected = !music.isSelected;
				if (music.isSelected) {
					if (!mSelectedMusic.contains(music)) {
						mSelectedMusic.add(music);
					}
				} else {
					mSelectedMusic.remove(music);
				}
				phoneMusicFragmentCallback.selectNum(mSelectedMusic);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		new Thread("JT_BrowseLocalMusic") {
			@Override
			public void run() {
				ListIterator<Music> iterator = mList.listIterator();
				while (iterator.hasNext()) {
					Music phoneMusic = iterator.next();
					if (mIsAllSelected) {
						phoneMusic.setSelected(true);
					} else {
						phoneMusic.setSelected(false);
					}
				}
				// The handler ignores msg.what, so this and the message from sortMusic both
				// rebuild the adapter.
				mPhoneMusicHandler.sendEmptyMessage(256);
			}
		}.start();
	}

	/**
	 * Sorts mList in place on the calling thread, stores it back in the cache's music table, then
	 * sends message 1 so the handler rebuilds the adapter over the new order.
	 */
	protected void sortMusic() {
		// sort by music name using Chinese collation
		Comparator<Music> com1 = new Comparator<Music>() {
			// The China-locale collator orders names by that locale's collation rules, not by raw
			// character codes.
			RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(Music lhs, Music rhs) {
				return collator.compare(lhs.getMusicName(), rhs.getMusicName());
			}
		};
		Collections.sort(mList, com1);
		mCache.getHcMusicTable().setList(mList);
		mPhoneMusicHandler.sendEmptyMessage(1);
	}

	/**
	 * Holds the fragment only through a WeakReference; if the fragment has been collected, the
	 * message is dropped and the dialog is left as it is.
	 */
	private static class PhoneMusicHandler extends Handler {
		private WeakReference<PhoneMusicFragment> mWeakReference;

		public PhoneMusicHandler(PhoneMusicFragment activity) {
			mWeakReference = new WeakReference<PhoneMusicFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PhoneMusicFragment activity = mWeakReference.get();
			if (activity != null) {
				// The dialog is dismissed before the adapter is built, for the initial load and
				// for a re-sort alike.
				activity.hideProgress();
				activity.mAdapter = new PhoneMusicAdapter(activity.getActivity(), R.layout.view_phone_list_item, activity.mList);
				activity.mSelectedMusic=activity.mAdapter.getSelectedList();
				activity.mListView.setAdapter(activity.mAdapter);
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
		// Reports the full list as the selection, because every track is now selected.
		phoneMusicFragmentCallback.selectNum(mList);
	}

	@Override
	public void cancelselectAll() {
		// Logs true when no adapter has been built yet.
		LogEx.e(tag, "mAdapter="+(mAdapter==null));
		mAdapter.selectAll(false);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onAttach(Activity activity) {
		try {
			// If the activity does not implement PhoneMusicFragmentCallBack, the exception is
			// swallowed and the callback stays null.
			phoneMusicFragmentCallback = (PhoneMusicFragmentCallBack) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}


	@Override
	public void showProgress() {
		LogEx.d(tag, "progress dialog"+mProgressDialog);
		// The dialog is created in onCreateView, so it is null before the view exists and the call
		// does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
