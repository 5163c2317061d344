/*
 * Builds one row for each category code in the list, each with a title and a horizontal gallery of
 * at most six hot resources from the application cache. getView inflates or recycles the row, and
 * convert maps the code to a title string and one of the cached lists. initView then rebuilds the
 * gallery from that list, loading each poster and wiring it to open the detail screen. The
 * mViewHolder field carries the current row from getView into convert and initView.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.http.HotResourceData;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class AutoScrollAdapter extends AutoGridAdapter<String> {
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder mViewHolder;
	/**
	 * This is the application-wide cache whose hot-resource table supplies the list for each
	 * category.
	 */
	private Cache mCache;

	public AutoScrollAdapter(Context context, List<String> list) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mCache = MyApplication.getInstance().getCache();
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getUrl(int position) {
		return "";
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView) {
		// A new row gets a fresh holder stored as its tag, and a recycled row hands its holder
		// back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_hot_resource_item,
					null);
			mViewHolder = new ViewHolder();
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The views are looked up again on every call, recycled or not, so the holder always
		// points into the row being bound.
		mViewHolder.classtype = (TextView) convertView
				.findViewById(R.id.hot_search_film_tx);
		mViewHolder.totaltx = (TextView) convertView
				.findViewById(R.id.hot_search_film_total_tx);
		mViewHolder.gallery = (LinearLayout) convertView
				.findViewById(R.id.film_gallery);
		// This guard skips binding when the list is empty.
		if (!list.isEmpty()) {
			convert(mViewHolder, list.get(position), position);
		}
		return convertView;
	}

	/**
	 * For a code other than "1" to "4", nothing is set, so a recycled row keeps its previous title
	 * and gallery.
	 */
	private void convert(ViewHolder viewHolder, String video_class, int position) {
		// 分类：1 电影，2 电视剧，3 综艺，4 动漫
		if (video_class.equals(String.valueOf(1))) {
			viewHolder.classtype.setText(context.getResources().getString(R.string.text_online_movies));
			initView(mViewHolder.gallery, mCache.getHotResourceTable().getFilmList());
		} else if (video_class.equals(String.valueOf(2))) {
			viewHolder.classtype.setText(context.getResources().getString(R.string.text_online_series));
			initView(mViewHolder.gallery, mCache.getHotResourceTable().getSeriesList());
		} else if (video_class.equals(String.valueOf(3))) {
			viewHolder.classtype.setText(context.getResources().getString(R.string.online_variety));
			initView(mViewHolder.gallery,mCache.getHotResourceTable().getVarietyList());
		} else if (video_class.equals(String.valueOf(4))) {
			viewHolder.classtype.setText(context.getResources().getString(R.string.online_animation));
			initView(mViewHolder.gallery, mCache.getHotResourceTable().getAnimationList());
		}
	}

	/**
	 * Rebuilds one gallery from a category list, inflating a poster item for each entry shown.
	 */
	@SuppressLint("InflateParams")
	private void initView(LinearLayout gallery, List<HotResourceData> list) {
		int length = list.size();
		View galleryItem = null;
		ImageView galleryImage;
		TextView galleryScore;
		TextView galleryName;

		// Items from the category this row last showed are removed before refilling.
		gallery.removeAllViews();
		for (int i = 0; i < length; i++) {
			final HotResourceData hotResourceData = list.get(i);
			// A null entry is skipped, but the cap below counts list positions, not items shown.
			// With eight entries and a null at index 2, indices 0, 1, 3, 4 and 5 appear, five
			// items in all.
			if (hotResourceData == null) {
				continue;
			}
			if (i >= 6) {// 一行只显示前6项信息
				return;
			}
			galleryItem = mInflater.inflate(
					R.layout.view_common_gridview_video_item, null, false);
			galleryImage = (ImageView) galleryItem
					.findViewById(R.id.online_resource_image);
			galleryScore = (TextView) galleryItem
					.findViewById(R.id.online_resource_score);
			galleryName = (TextView) galleryItem
					.findViewById(R.id.online_resource_name);

			String galleryNameStr = "";

			// The name is URL-decoded, so "The%20Film" becomes "The Film". A malformed escape
			// throws IllegalArgumentException, which leaves the name empty and the label unset.
			try {
				galleryNameStr = URLDecoder.decode(hotResourceData.getName(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(hotResourceData.getPoster_img())) {
				// The poster's cache location is derived from the resource id.
				String cachePath = XUtils.getCacheDir(hotResourceData.getRes_id());
				HcImageLoader.getInstance().loadImage(hotResourceData.getPoster_img(), cachePath,galleryImage, i, -1, -1);
			}
			String score = hotResourceData.getScore();
			if (!TextUtils.isEmpty(score)) {
				// The raw score is placed into the btdownload_score format string.
				score = String.format(context.getResources().getString(R.string.btdownload_score), score);
				galleryScore.setText(score);
			}
			if (!TextUtils.isEmpty(galleryNameStr)) {
				galleryName.setText(galleryNameStr);
			}
			// The detail screen is given getFilmName, the id, the score and getFilmURL as its
			// poster, while the gallery item itself shows getName and loads getPoster_img.
			galleryImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BTDownloadDetailActivity.class);
					intent.putExtra("resource_type", hotResourceData.getVideoassort());
					intent.putExtra("resource_name", hotResourceData.getFilmName());
					intent.putExtra("resource_id", hotResourceData.getRes_id());
					intent.putExtra("resource_rating", hotResourceData.getScore());
					intent.putExtra("resource_poster", hotResourceData.getFilmURL());
					context.startActivity(intent);
				}
			});
			gallery.addView(galleryItem);
		}
	}

	/**
	 * Holds the title, total label and gallery of one category row.
	 */
	class ViewHolder {
		TextView classtype;
		TextView totaltx;
		LinearLayout gallery;
	}
}
