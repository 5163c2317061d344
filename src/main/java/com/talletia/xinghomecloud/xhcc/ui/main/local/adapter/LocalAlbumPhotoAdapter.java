/*
 * Binds Photo items into a sticky-header grid, showing a placeholder, a selection mark and a
 * thumbnail per cell. Until the first scroll-state change, convert asks HcImageLoader to load each
 * thumbnail with the visible range. After that it only looks in the cache, and loadImage fills in
 * the cells once scrolling stops or while setLoad(true) is in effect. Each ImageView is tagged
 * with its cache path so loadImage can find it again with findViewWithTag. Headers group items by
 * getSection and show a year-month taken from either the upload time or the photo time, chosen by
 * a stored sort preference.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomImageAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.MD5;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.List;

public class LocalAlbumPhotoAdapter extends CustomImageAdapter<Photo> implements StickyGridHeadersSimpleAdapter, AbsListView.OnScrollListener {
	private static final String tag = LocalAlbumPhotoAdapter.class.getSimpleName();
	/**
	 * Latest visible range reported by onScroll, in grid positions; the end is exclusive (first
	 * visible plus visible count).
	 */
	private int mStartIndex;
	private int mEndIndex;
	/**
	 * When true, each cell shows the selection mark in its selected or unselected state.
	 */
	public boolean mIsVisible = false;
	/**
	 * Switches convert between full loading (false) and cache-only loading (true); any
	 * scroll-state change sets it.
	 */
	private boolean mIsInit = false;
	/**
	 * Set by setLoad and cleared on every scroll-state change; while true, onScroll loads the
	 * visible range.
	 */
	private boolean isLoad = false;
	private boolean isLoadLast = false;
	/**
	 * Scratch builder shared by the two cache-path helpers, emptied after each path so the next
	 * one starts blank.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	private String mCacheDir;

	private OnFastScrllListener onFastScrllListener;
	private SharedPreferences sharedPreferences = XUtils.getDefaultPref();
	private String sorttype;
	private String mStrUpload;
	/**
	 * Start index seen by the previous onScroll call, used to skip repeat loads for the same
	 * position.
	 */
	private int mLastStartIndex;
	/**
	 * The range recorded at the last idle state; onScrollStateChanged compares against this pair
	 * to decide whether to reload.
	 */
	private int mStartIndexTmp;
	private int mEndIndexEnd;
	/**
	 * Chooses the preference key read by getHeaderView: 0 reads album_sort_type, 1 reads
	 * star_album_sort_type, and other values leave sorttype as it was.
	 */
	private int mcurrentIndex;

	public LocalAlbumPhotoAdapter(AbsListView listView, Context context, int resLayoutId, List<Photo> list, int currentIndex) {
		super(listView, context, resLayoutId, list);
		mCacheDir = XUtils.getCacheDir();
		mcurrentIndex = currentIndex;
		// Registers this adapter for scroll events so that onScroll and onScrollStateChanged drive
		// the deferred loading.
		addOnScrollListener(this);
		mStrUpload = mContext.getString(R.string.text_upload_in);
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one, and it receives every scroll
	 * event before this adapter handles it.
	 */
	public void addOnFastScrollListener(OnFastScrllListener listener) {
		onFastScrllListener = listener;
	}

	@Override
	public void convert(ViewHolder viewHolder, Photo item, int position) {
		ImageView imageView = viewHolder.getImageView(R.id.local_album_photo_img);
		ImageView imgSelect = viewHolder.getImageView(R.id.local_album_select_btn);
		ImageView isVideo = viewHolder.getImageView(R.id.is_video);
		if (mIsVisible) {
			imgSelect.setVisibility(View.VISIBLE);
			if (item.isSelected) {
				imgSelect.setBackgroundResource(R.drawable.icon_video_edit_selected);
			} else {
				imgSelect.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
			}
		} else {
			imgSelect.setVisibility(View.GONE);
		}
		// Before any scrolling, show the type's placeholder and request a load directly, passing
		// the grid's current first and last visible positions.
		if (!mIsInit) {
			if (item.isVideo()) {
				isVideo.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(MyApplication.getInstance().getResources()
						.getDrawable(R.drawable.icon_video_thumbnail_default));
			} else {
				isVideo.setVisibility(View.GONE);
				imageView.setImageDrawable(MyApplication.getInstance().getResources()
						.getDrawable(R.drawable.icon_img_default));
			}

			// A thumbnail id and URL are both needed for the cached-thumbnail path; otherwise the
			// photo id and path are used, keyed by an MD5 of the thumbnail path.
			if (!TextUtils.isEmpty(item.getThumbNailId()) && !TextUtils.isEmpty(item.getThumbNailUrl())) {
				String cachePath = getCachePath(item);
				// The tag is the key loadImage later uses with findViewWithTag to reach this view.
				imageView.setTag(cachePath);
				HcImageLoader.getInstance().loadImage(item.getThumbNailUrl(), cachePath, item.getThumbNailId(), imageView, false, position, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
			} else if (!TextUtils.isEmpty(item.getPhotoId()) && !TextUtils.isEmpty(item.getPhotoPath())) {
				//没有缩略图路径和缩略图id
				LogEx.e(tag, "thumbnail id is null");
				String realtimecachePath = getPhotoIdCachePath(item);
				imageView.setTag(realtimecachePath);
				HcImageLoader.getInstance().loadImage(item.getPhotoId(), item.getPhotoPath(), item.getPhotoName(), "0", realtimecachePath, imageView, false, position, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
			}

		} else {
			if (item.isVideo()) {
				isVideo.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getThumbNailId()) && !TextUtils.isEmpty(item.getThumbNailUrl())) {
					String cachePath = getCachePath(item);
					imageView.setTag(cachePath);
					HcImageLoader.getInstance().loadImageFromCache(cachePath, imageView, R.drawable.icon_video_thumbnail_default);
				} else if (!TextUtils.isEmpty(item.getPhotoId()) && !TextUtils.isEmpty(item.getPhotoPath())) {
					String realtimecachePath = getPhotoIdCachePath(item);
					imageView.setTag(realtimecachePath);
					HcImageLoader.getInstance().loadImageFromCache(realtimecachePath, imageView, R.drawable.icon_video_thumbnail_default);
				} else {
					// Clearing the tag stops loadImage from matching a recycled view to a stale
					// path.
					imageView.setTag(null);
					imageView.setImageDrawable(MyApplication.getInstance().getResources()
							.getDrawable(R.drawable.icon_video_thumbnail_default));
				}
			} else {
				isVideo.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.getThumbNailId()) && !TextUtils.isEmpty(item.getThumbNailUrl())) {
					String cachePath = getCachePath(item);
					imageView.setTag(cachePath);
					HcImageLoader.getInstance().loadImageFromCache(cachePath, imageView, R.drawable.icon_img_default);
				} else if (!TextUtils.isEmpty(item.getPhotoId()) && !TextUtils.isEmpty(item.getPhotoPath())) {
					//没有缩略图路径和缩略图id
					LogEx.e(tag, "thumbnail id is null too");
					String realtimecachePath = getPhotoIdCachePath(item);
					imageView.setTag(realtimecachePath);
					HcImageLoader.getInstance().loadImageFromCache(realtimecachePath, imageView, R.drawable.icon_img_default);
				} else {
					imageView.setImageDrawable(MyApplication.getInstance().getResources()
							.getDrawable(R.drawable.icon_img_default));
				}
			}
		}
	}

	public void setInitState(boolean state) {
		mIsInit = state;
	}

	/**
	 * Clears mSelectedList first, so deselecting leaves it empty and selecting rebuilds it in list
	 * order.
	 */
	public void selectAll(boolean isSelect) {
		mSelectedList.clear();
		int len = mList.size();
		for (int i = 0; i < len; i++) {
			Photo item = mList.get(i);
			item.isSelected = isSelect;
			if (isSelect) {
				mSelectedList.add(item);
			}
		}
	}

	@Override
	public long getHeaderId(int position) {
		return mList.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title, viewGroup, false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
			mHeaderHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_menu_bg));
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		// With an empty list, the inflated or recycled view is returned without text.
		if (mList.size() == 0) {
			return convertView;
		}
		Photo item = mList.get(position);
		if (item != null) {
			String time = "";
			if (mcurrentIndex == 0) {
				sorttype = sharedPreferences.getString("album_sort_type", "2");
			} else if (mcurrentIndex == 1) {
				sorttype = sharedPreferences.getString("star_album_sort_type", "2");
			}

			// For sort type "2" the header uses the upload time, falling back to the modify time,
			// and is formatted with the upload string; otherwise it uses the photo time, with the
			// same fallback. If neither converts, the text is left unchanged.
			if ("2".equals(sorttype)) {
				if (!TextUtils.isEmpty(item.getPhotoUploadTime())) {
					time = DateUtil.convertPhotoTime_ToYM(item.getPhotoUploadTime());
				}
				if (TextUtils.isEmpty(time)) {
					time = DateUtil.convertPhotoTime_ToYM(item.getPhotoModifyTime());
				}
				if (!TextUtils.isEmpty(time)) {
					mHeaderHolder.mTextView.setText(String.format(mStrUpload, time));
				}

			} else {
				time = DateUtil.convertPhotoTime_ToYM(item.getPhotoDateTime());
				if (TextUtils.isEmpty(time)) {
					time = DateUtil.convertPhotoTime_ToYM(item.getPhotoModifyTime());
				}
				if (!TextUtils.isEmpty(time)) {
					mHeaderHolder.mTextView.setText(time);
				}
			}
		}
		return convertView;
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (onFastScrllListener != null) {
			onFastScrllListener.onScrollStateChanged(absListView, scrollState);
		}
		// From here on convert stays cache-only unless setInitState(false) is called.
		mIsInit = true;
		LogEx.d(tag, "onScrollStateChanged");
		isLoad = false;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			LogEx.d(tag, "STATE_IDLE");
			LogEx.d(tag, "mStartIndex + mEndIndex:" + mStartIndex + mEndIndex);
			// The range is reloaded only when both ends differ from the last idle range. For
			// example, last idle 0..12 and now 6..18 reloads, but 0..12 followed by 3..12 does
			// not.
			if (mStartIndex != mStartIndexTmp && mEndIndex != mEndIndexEnd) {
				// Loader resources are cleared before loading the new range.
				HcImageLoader.getInstance().clearViewResource();
				loadImage(mStartIndex, mEndIndex);
			}
			mStartIndexTmp = mStartIndex;
			mEndIndexEnd = mEndIndex;
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onFastScrllListener != null) {
			onFastScrllListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// For example, firstVisibleItem 6 with visibleItemCount 12 gives the range 6..18.
		mStartIndex = firstVisibleItem;
		mEndIndex = firstVisibleItem + visibleItemCount;
		LogEx.d(tag, "isLoad:" + isLoad);
		if (isLoad) {
			// Loads when the start moved since the last call, or when isLoad has just turned true.
			if (mLastStartIndex != mStartIndex || isLoad != isLoadLast) {
				LogEx.d(tag, "onScroll load image");
				loadImage(mStartIndex, mEndIndex);
			}
		}
		isLoadLast = isLoad;
		mLastStartIndex = mStartIndex;
	}

	/**
	 * The indexes are grid positions that include header cells, and transLatePosition maps each
	 * one to a list index. Only cells whose view still carries the matching cache-path tag are
	 * loaded, and the translated range bounds are passed to the loader.
	 */
	public void loadImage(int startIndex, int endIndex) {
		if (mList.isEmpty()) {
			return;
		}

		int tempstart = ((StickyGridHeadersGridView) mListView).transLatePosition(startIndex);
		int tempEnd = ((StickyGridHeadersGridView) mListView).transLatePosition(endIndex);
		String cachePath = "";
		ImageView img = null;
		Photo photo = null;
		for (int i = startIndex; i < endIndex; i++) {
			int start_index = ((StickyGridHeadersGridView) mListView).transLatePosition(i);
			// Positions that translate to a negative index are skipped.
			if (start_index >= 0) {
				photo = mList.get(start_index);

				if (photo != null) {
					// Reset on each pass so a view found for an earlier photo is never reused.
					img = null;
					if (!TextUtils.isEmpty(photo.getThumbNailId()) && !TextUtils.isEmpty(photo.getThumbNailUrl())) {
						cachePath = getCachePath(photo);
						img = (ImageView) mListView.findViewWithTag(cachePath);
					} else if (!TextUtils.isEmpty(photo.getPhotoId()) && !TextUtils.isEmpty(photo.getPhotoPath())) {
						cachePath = getPhotoIdCachePath(photo);
						img = (ImageView) mListView.findViewWithTag(cachePath);
					}

					if (img != null) {
						if (!TextUtils.isEmpty(photo.getThumbNailId()) && !TextUtils.isEmpty(photo.getThumbNailUrl())) {
							HcImageLoader.getInstance().loadImage(
									photo.getThumbNailUrl(), cachePath,
									photo.getThumbNailId(), img, false,
									start_index, tempstart, tempEnd);
						} else if (!TextUtils.isEmpty(photo.getPhotoId()) && !TextUtils.isEmpty(photo.getPhotoPath())) {
							//没有缩略图路径和缩略图id
							LogEx.e(tag, "thumbnail id is null");
							HcImageLoader.getInstance().loadImage(
									photo.getPhotoId(), photo.getPhotoPath(), photo.getPhotoName(), "0",
									cachePath, img, false,
									start_index, tempstart, tempEnd);
						} else {
							HcImageLoader.getInstance().removeResource(img);
							if (photo.isVideo()) {
								img.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_thumbnail_default));
							} else {
								img.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_img_default));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Enables loading inside onScroll until the next scroll-state change resets it.
	 */
	public void setLoad(boolean b) {
		this.isLoad = b;
	}

	public interface OnFastScrllListener {
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView absListView, int scrollState);
	}

	/**
	 * Joins the cache directory and the thumbnail id; for example, "/c" and "abc" give "/c/abc".
	 */
	private String getCachePath(Photo photo) {
		String cachePath = stringBuilder.append(mCacheDir).append(File.separator).append(photo.getThumbNailId()).toString();
		stringBuilder.setLength(0);
		return cachePath;
	}


	/**
	 * Builds photoPath/.thumbnail/name.thumbnail and stores it under the cache directory as its
	 * MD5. For example, "/sd/DCIM" and "a.jpg" hash "/sd/DCIM/.thumbnail/a.jpg.thumbnail".
	 */
	private String getPhotoIdCachePath(Photo item) {
		String realtimephotopath = item.getPhotoPath() + File.separator + ".thumbnail" + File.separator + item.getPhotoName() + ".thumbnail";

		String cachePath = stringBuilder.append(mCacheDir).append(File.separator).append(MD5.md5Encrypt(realtimephotopath)).toString();
		stringBuilder.setLength(0);
		return cachePath;
	}
}
