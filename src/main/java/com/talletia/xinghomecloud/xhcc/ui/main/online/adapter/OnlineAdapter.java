/*
 * Grid adapter for online resources in which each cell shows a center-cropped thumbnail and the
 * URL-decoded film name. getView inflates or recycles the cell and convert binds it. The thumbnail
 * is loaded into a cache file named after the decoded name under one base directory read at
 * construction.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.IResource;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 在线资源的Adapter 此Adapter被多个界面所用，如电影，电视剧，综艺，动漫
 */
public class OnlineAdapter extends AutoGridAdapter<IResource> {

	@SuppressWarnings("unused")
	private static final String tag = OnlineAdapter.class.getSimpleName();
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	/**
	 * This is the base cache directory, read once in the constructor.
	 */
	private String mCacheDir;
	/**
	 * One buffer is reused by getCachePath and emptied after each path is built.
	 */
	private StringBuilder stringBuilder = new StringBuilder();

	public OnlineAdapter(Context context, List<IResource> list) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mCacheDir = XUtils.getCacheDir();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_common_gridview_video_item, null);
			// A new cell gets a fresh holder stored as its tag, and a recycled cell hands its
			// holder back.
			mViewHolder = new ViewHolder();
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mThumbnail = (ImageView) convertView.findViewById(R.id.online_resource_image);
		// CENTER_CROP fills the thumbnail area and trims posters whose aspect ratio differs.
		mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mViewHolder.mThumbName = (TextView) convertView.findViewById(R.id.online_resource_name);

		// Positions come from getCount, which is list.size, so list.get stays in range.
		convert(mViewHolder, list.get(position), position);
		return convertView;
	}

	private void convert(ViewHolder viewHolder, IResource item, int position) {
		String filename = "";
		try {
			// A malformed escape throws IllegalArgumentException and leaves filename empty, so the
			// name label is not set.
			filename = URLDecoder.decode(item.getFilmName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The poster's cache file is keyed by the decoded name, not by a resource id.
		String cachePath = getCachePath(filename);
		if (!TextUtils.isEmpty(item.getFilmURL())) {
			HcImageLoader.getInstance().loadImage(item.getFilmURL(), cachePath,viewHolder.mThumbnail, position, -1,-1);
		}
		if (!TextUtils.isEmpty(filename)) {
			viewHolder.mThumbName.setText(filename);
		}
	}

	class ViewHolder {
		TextView mThumbName;
		ImageView mThumbnail;
	}

	/**
	 * Joins the base directory and the name with the platform separator, so base "/cache" and
	 * "Movie" give "/cache/Movie". Resetting the length afterwards keeps the next call from
	 * appending to this path.
	 */
	private String getCachePath(String imgPath) {
		String galleryImageCache = stringBuilder.append(mCacheDir)
				.append(File.separator).append(imgPath).toString();
		stringBuilder.setLength(0);
		return galleryImageCache;
	}

}
