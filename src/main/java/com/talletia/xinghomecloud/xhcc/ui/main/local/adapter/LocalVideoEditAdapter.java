/*
 * Binds local video items into a grid with sticky headers and a selection mode. A series row shows
 * the series name, while other rows show the file name or the video title and have the extension
 * removed. Thumbnails load through the shared image loader and are cached under a path built from
 * the thumbnail id. When the "film_sort_type" preference is "2", items are grouped by section and
 * the headers show the upload month.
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.List;

public class LocalVideoEditAdapter extends CustomSelectAdapter<Film> implements StickyGridHeadersSimpleAdapter{

    private static final String tag = LocalVideoEditAdapter.class.getSimpleName();
    /**
     * Controls whether the select icon is shown at all; when true, the icon reflects each film's
     * isSelected flag.
     */
    public boolean isvisible;
    private String sorttype;
    private SharedPreferences sharedPreferences;

	private StringBuilder stringBuilder = new StringBuilder();
	private String mCacheDir;
	private AbsListView mListView;
	/**
	 * The grid view is kept only to pass its visible range to the image loader.
	 */
	public LocalVideoEditAdapter(AbsListView gridView,Context context, int resLayoutId, List<Film> list) {
        super(context, resLayoutId, list);
        mListView = gridView;
        mCacheDir = XUtils.getCacheDir();
        sharedPreferences = XUtils.getDefaultPref();
    }

    @Override
    public void convert(ViewHolder viewHolder, Film film, int position) {
        TextView localvideoedititemTextView = viewHolder.getTextView(R.id.local_video_edit_resource_name);
        ImageView thumNail = viewHolder.getImageView(R.id.local_video_edit_resource_image);

        // Starts from the placeholder preview so a recycled cell does not show another film's
        // thumbnail.
        thumNail.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.bg_preview_video));

        ImageView seriesTypeImg = viewHolder.getImageView(R.id.local_video_series_type);

        String cachePath = getCachePath(film);
        // Serial type must be an integer string, since Integer.valueOf parses it; type 1 marks a
        // series and shows the series name with a badge.
        if (Integer.valueOf(film.getSerialType()).intValue() == 1){
        	String seriesName = film.getSerialName();
        	int dotIndex = seriesName.lastIndexOf(".");
            if (dotIndex != (-1)) {
                seriesName = seriesName.substring(0, dotIndex);
            }
            seriesName = XUtils.processVideoName(seriesName);
            localvideoedititemTextView.setText(seriesName);
        	seriesTypeImg.setVisibility(View.VISIBLE);
        }else {
        	seriesTypeImg.setVisibility(View.GONE);
        	String filmname = film.getFileName();
            // For source "4", a non-empty video title replaces the file name.
            if ("4".equals(film.getSrcFrom()) && !TextUtils.isEmpty(film.getVideotitle())) {
                filmname = film.getVideotitle();
            }
            // Only the text after the last dot is removed, so "clip.part1.mp4" becomes
            // "clip.part1" before processVideoName runs.
            int dotIndex = filmname.lastIndexOf(".");
            if (dotIndex != (-1)) {
                filmname = filmname.substring(0, dotIndex);
            }
            filmname = XUtils.processVideoName(filmname);
            localvideoedititemTextView.setText(filmname);
        }
        ImageView imgSelect = viewHolder.getImageView(R.id.local_video_select_btn);


        if (isvisible) {
            imgSelect.setVisibility(View.VISIBLE);
            if(film.isSelected) {
                imgSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_edit_selected));
            }else {
                imgSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_episode_edit_unselect));
            }
        } else {
            imgSelect.setVisibility(View.GONE);
        }

        LogEx.d(tag,"getfilename:"+film.getFileName()+"getThumbNailName:"+ film.getThumbNailName() + "thumbnailpath:" +film.getThumbNailPath()+"getThumbNailUrl:"+film.getThumbNailUrl());
        // The loader is called only when both thumbnail name and path exist; the URL itself is not
        // checked here.
        if(!TextUtils.isEmpty(film.getThumbNailName()) && !TextUtils.isEmpty(film.getThumbNailPath()))
        {
        	HcImageLoader.getInstance().loadImage(film.getThumbNailUrl(), cachePath, film.getThumbNailId(), thumNail, false, position, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
        }
    }

    @Override
    public long getHeaderId(int position) {
    	// Under sort type "2", equal section values give one shared header; otherwise every item
    	// shares id -1.
    	sorttype = sharedPreferences.getString("film_sort_type", "2");
    	return sorttype.equals("2")?mList.get(position).getSection():-1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
    	sorttype = sharedPreferences.getString("film_sort_type", "2");
    	LocalAlbumPhotoAdapter.HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new LocalAlbumPhotoAdapter.HeaderViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
			mHeaderHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_menu_bg));
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (LocalAlbumPhotoAdapter.HeaderViewHolder) convertView.getTag();
		}
		Film film = mList.get(position);
		if (film != null) {
			// The header is hidden when the upload time is empty or the sort type is not "2".
			if("2".equals(sorttype)){
				if(!TextUtils.isEmpty(film.getClientuploadtime())){
					mHeaderHolder.mTextView.setVisibility(View.VISIBLE);
					mHeaderHolder.mTextView.setText(DateUtil.convertPhotoTime_ToYM(film.getClientuploadtime()));
				}else {
					mHeaderHolder.mTextView.setVisibility(View.GONE);
				}
			}else {
				mHeaderHolder.mTextView.setVisibility(View.GONE);
			}
		}
        return convertView;
    }

    /**
     * Sets every film in the current list to one state and adds or removes it from mSelectedList
     * to match, without adding duplicates.
     */
    public void selectAll(boolean isSelect) {
        int len = mList.size();
        for (int i=0; i<len; i++) {
            Film film = mList.get(i);
            film.isSelected = isSelect;
            if (isSelect) {
                if (!mSelectedList.contains(film)) {
                    mSelectedList.add(film);
                }
            } else {
                mSelectedList.remove(film);
            }
        }
    }
    /**
     * Reuses one builder and clears it after each call, giving cacheDir/thumbNailId.
     */
    private String getCachePath(Film film) {
		String cachePath = stringBuilder.append(mCacheDir).append(File.separator)
				.append(film.getThumbNailId()).toString();
		stringBuilder.setLength(0);
		return cachePath;
	}
}
