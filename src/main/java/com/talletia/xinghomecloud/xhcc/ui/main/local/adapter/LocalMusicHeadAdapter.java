/*
 * Backs a sticky-header list of local music, and can group tracks into sections whose headers show
 * an upload month. The section grouping, header ids and section index lookups apply only when the
 * "music_sort_type" preference is "2", its default. Callers must call updateData after the list
 * changes, because the section arrays are built once there and read by the SectionIndexer methods.
 * Each row's album image is tagged with a cache path built from the track id. The scroll callbacks
 * later find that image by its tag and load thumbnails for the visible range when scrolling stops.
 * Ticking a row keeps the track's own selected flag and the shared selected list in step.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomMusicAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicHeadAdapter extends CustomMusicAdapter<Music>
		implements StickyListHeadersAdapter, SectionIndexer,
		OnScrollListener {

	/**
	 * Read in convert on every bind, so a change shows up only after rows are bound again.
	 */
	public boolean isCheckBoxVisible = true;
	private HeadCheckBoxClickListener mheadcheckboxClickListener;
	private SharedPreferences sharedPreferences;
	private String mStrUpload;
	private Context mContext;
	/**
	 * List positions where each section starts, rebuilt by updateData; the letters array below
	 * runs in parallel with it.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;
	private static final String tag = LocalMusicHeadAdapter.class.getSimpleName();
	private String mCacheDir;
	/**
	 * Visible range saved by onScroll; the end is exclusive and is read again when scrolling
	 * stops.
	 */
	private int mStartIndex;
	private int mEndIndex;
	/**
	 * Together with mLastStartIndex, lets onScroll reload images only when the start index or this
	 * flag changed since the previous callback.
	 */
	private boolean isLoad = false;
	private boolean isLoadLast = false;
	private int mLastStartIndex;
	/**
	 * Shared by every getCachePath call and cleared after each one, so each path starts from an
	 * empty builder.
	 */
	private StringBuilder stringBuilder = new StringBuilder();

	public LocalMusicHeadAdapter(StickyListHeadersListView listView,
			Context context, int resLayoutId, List<Music> list) {
		super(listView, context, resLayoutId, list);
		mCacheDir = XUtils.getCacheDir();
		this.mContext = context;
		// The adapter listens to scrolling itself so it can reload thumbnails once the list
		// settles.
		listView.setOnScrollListener(this);
		mStrUpload = mContext.getString(R.string.text_upload_in);
	}

	public interface HeadCheckBoxClickListener {
		void checkBoxIsChecked(boolean isChecked);
	}

	public void setHeadCheckBoxClickListener(
			HeadCheckBoxClickListener headcheckboxClickListener) {
		this.mheadcheckboxClickListener = headcheckboxClickListener;
	}

	public void updateData() {
		// Order matters: getSectionLetters sizes and indexes its result from mSectionIndices, so
		// the indices must be rebuilt first.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * 初始化mSectionIndices
	 */
	private int[] getSectionIndices() {
		// Records the index of each item whose section differs from the one before, so the list
		// must already be sorted by section. For sections [3,3,5,5,5,7] the result is [0,2,5]; an
		// empty or null list gives an empty array.
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (mList != null && mList.size() > 0) {
			int lastFirstChar = mList.get(0).getSection();
			sectionIndices.add(0);
			for (int i = 1, length = mList.size(); i < length; i++) {
				if (mList.get(i).getSection() != lastFirstChar) {
					lastFirstChar = mList.get(i).getSection();
					sectionIndices.add(i);
				}
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * 初始化mSectionLetters
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			// Uses the upload time of each section's first item as that section's label.
			letters[i] = mList.get(mSectionIndices[i]).getClientuploadtime();
		}
		return letters;
	}

	@Override
	public void convert(final ViewHolder viewHolder, final Music music,int position) {
		ImageView imgAlbum = viewHolder.getImageView(R.id.phone_dir_item_image);
		final TextView musicName = viewHolder.getTextView(R.id.phone_dir_item_name);
		TextView musicActor = viewHolder.getTextView(R.id.phone_dir_item_count);
		TextView musicDur = viewHolder.getTextView(R.id.phone_dir_item_time);
		final ImageView checkBox = viewHolder.getImageView(R.id.phone_dir_select_btn);
		RelativeLayout checkLayout = viewHolder.getRelativeLayout(R.id.check_layout);
		// Resets to the default icon first, because a recycled row may still show an earlier
		// track's art.
		imgAlbum.setImageDrawable(MyApplication.getInstance().getResources()
				.getDrawable(R.drawable.icon_music_default));
		String cachePath = getCachePath(music);
		// The tag is how loadImage later finds this ImageView through findViewWithTag.
		imgAlbum.setTag(cachePath);
		if (isCheckBoxVisible) {
			checkLayout.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}
		String musicname = music.getMusicName();
		// Strips only the last extension, so "song.live.mp3" shows as "song.live"; a name with no
		// dot is left whole.
		int dotIndex = musicname.lastIndexOf(".");
		if (dotIndex != (-1)) {
			musicname = musicname.substring(0, dotIndex);
		}
		musicName.setText(musicname);
		if (TextUtils.isEmpty(music.getMusicActor())) {
			musicActor.setText(R.string.text_music_unknown);
		} else {
			musicActor.setText(music.getMusicActor());
		}
		if (!TextUtils.isEmpty(music.getMusicDuration())) {
			musicDur.setText(music.getMusicDuration());
		} else {
			musicDur.setText(R.string.text_music_unknown);
		}
		if (!TextUtils.isEmpty(music.getThumbNailUrl())) {
			HcImageLoader.getInstance().loadImage(music.getThumbNailUrl(),
					cachePath, music.getMusicId(), imgAlbum, false, position, mListView.getFirstVisiblePosition(),
					mListView.getLastVisiblePosition());
		}
		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles selection, keeps mSelectedList free of duplicates and tells the listener
				// the new state.
				if (!music.isSelected()) {
					if (!mSelectedList.contains(music)) {
						mSelectedList.add(music);
					}
					music.setSelected(true);
					checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
					if (mheadcheckboxClickListener != null) {
						mheadcheckboxClickListener.checkBoxIsChecked(true);
					}
				} else {
					mSelectedList.remove(music);
					music.setSelected(false);
					checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
					if (mheadcheckboxClickListener != null) {
						mheadcheckboxClickListener.checkBoxIsChecked(false);
					}
				}
			}
		});
		// Syncs the shared list and the icon with the track's own flag on every bind, so a
		// recycled view never keeps an earlier row's state.
		if (music.isSelected()) {
			if (!mSelectedList.contains(music)) {
				mSelectedList.add(music);
			}
			checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
		} else {
			mSelectedList.remove(music);
			checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
		}
	}

	@Override
	public Object[] getSections() {
		return getSortType().equals("2") ? mSectionLetters : null;
	}

	@Override
	public int getPositionForSection(int section) {
		int position = -1;
		// Clamps out-of-range sections to the nearest valid one; with no sections the result is 0,
		// and outside sort type "2" it is -1.
		if (getSortType().equals("2")) {
			if (mSectionIndices.length == 0) {
				position = 0;
			} else {
				if (section >= mSectionIndices.length) {
					section = mSectionIndices.length - 1;
				} else if (section < 0) {
					section = 0;
				}
				position = mSectionIndices[section];
			}
		} else {
			position = -1;
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (getSortType().equals("2")) {
			// Returns the last section starting at or before the position: with indices [0,2,5],
			// position 3 stops at i=2 and gives 1, while position 6 passes every start and gives
			// 2.
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (position < mSectionIndices[i]) {
					return i - 1;
				}
			}
			return mSectionIndices.length - 1;
		} else {
			return -1;
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LocalAlbumPhotoAdapter.HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new LocalAlbumPhotoAdapter.HeaderViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.view_local_album_photo_title, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView
					.findViewById(R.id.header);
			mHeaderHolder.mTextView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bottom_menu_bg));
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (LocalAlbumPhotoAdapter.HeaderViewHolder) convertView.getTag();
		}
		// Sort type "0" hides the header, and type "2" shows the upload month. Any other value
		// leaves the view as it was recycled.
		if (getSortType().equals("0")) {
			mHeaderHolder.mTextView.setVisibility(View.GONE);
		} else if (getSortType().equals("2")) {
			mHeaderHolder.mTextView.setVisibility(View.VISIBLE);
			Music music = mList.get(position);
			if (music != null) {
				String time = DateUtil.convertPhotoTime_ToYM(music
						.getClientuploadtime());
				if (!TextUtils.isEmpty(time)) {
					// mStrUpload is a format string taking the month text as its single argument.
					mHeaderHolder.mTextView.setText(String.format(mStrUpload,
							time));
				} else {
					mHeaderHolder.mTextView.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Equal section values give equal ids, so the sticky list draws one header per section;
		// otherwise all rows share id -1.
		return getSortType().equals("2") ? mList.get(position).getSection()
				: -1;
	}

	public void selectAll() {
		int len = mList.size();
		for (int i = 0; i < len; i++) {
			mList.get(i).setSelected(true);
			if (!mSelectedList.contains(mList.get(i))) {
				mSelectedList.add(mList.get(i));
			}
		}
	}

	/**
	 * Removes only items in the current list, so other entries in mSelectedList stay.
	 */
	public void cancelAll() {
		int len = mList.size();
		for (int i = 0; i < len; i++) {
			mList.get(i).setSelected(false);
			mSelectedList.remove(mList.get(i));
		}
	}

	private String getCachePath(Music music) {
		String cachePath = stringBuilder.append(mCacheDir)
				.append(File.separator).append(music.getMusicId()).toString();
		stringBuilder.setLength(0);
		return cachePath;
	}

	private String getSortType() {
		// Reread on every call, so a changed preference takes effect at once.
		sharedPreferences = XUtils.getDefaultPref();
		String sorttype = sharedPreferences.getString("music_sort_type", "2");
		return sorttype;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state change clears the flag, so onScroll will not load again until it is set.
		isLoad = false;

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			LogEx.d(tag, "STATE_IDLE");
			LogEx.d(tag, "mStartIndex + mEndIndex:" + mStartIndex + mEndIndex);
			// When scrolling stops, image resources are cleared and the last visible range is
			// loaded again.
			HcImageLoader.getInstance().clearViewResource();
			loadImage(mStartIndex, mEndIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mStartIndex = firstVisibleItem;
		mEndIndex = firstVisibleItem + visibleItemCount;
		LogEx.d(tag, "isLoad:" + isLoad);

		// Loads only while the flag is set and either the start index or the flag changed since
		// the last callback, which avoids reloading on every scroll pixel.
		if (isLoad) {
			if (mLastStartIndex != mStartIndex || isLoad != isLoadLast) {
				LogEx.d(tag, "onScroll load image");
				loadImage(mStartIndex, mEndIndex);
			}
		}
		isLoadLast = isLoad;
		mLastStartIndex = mStartIndex;

	}

	private void loadImage(int start, int end) {
		for (int i = start; i < end; i++) {
			// Skips negative indices that the visible range can report.
			if (i < 0) {
				continue;
			}
			Music m = mList.get(i);
			if (m == null) {
				continue;
			}
			String cachePath = getCachePath(m);
			// Rows that are not on screen have no view with this tag and are skipped.
			ImageView img = (ImageView) mListView.findViewWithTag(cachePath);
			if (img == null) {
				continue;
			}
			// Without an id or a thumbnail URL, the default icon is shown and any image the loader
			// holds for this view is dropped.
			if (TextUtils.isEmpty(m.getMusicId())
					|| TextUtils.isEmpty(m.getThumbNailUrl())) {
				HcImageLoader.getInstance().removeResource(img);
				img.setImageDrawable(MyApplication.getInstance().getResources()
						.getDrawable(R.drawable.icon_music_default));
				continue;
			}
			HcImageLoader.getInstance().loadImage(m.getThumbNailUrl(),
					cachePath, m.getMusicId(), img, false, i, mStartIndex, mEndIndex);
		}
	}

}
