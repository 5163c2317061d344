package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

/**
 * Episode grid of one series: each cell shows the episode number (its serial number, or its place
 * in the list when the box sent none). isVisible switches the select icons on.
 */
public class LocalVideoSeriesEditAdapter extends CustomSelectAdapter<Film> {
	public boolean isVisible;

	public LocalVideoSeriesEditAdapter(Activity activity, int resLayoutId, List<Film> list) {
		super(activity, resLayoutId, list);
	}

	@Override
	public void convert(ViewHolder viewHolder, Film film, int position) {
		String number = film.getSetSerialNo();
		viewHolder.getTextView(R.id.local_video_series_num)
				.setText(TextUtils.isEmpty(number) ? String.valueOf(position + 1) : number);
		ImageView imgSelect = viewHolder.getImageView(R.id.local_video_series_select_btn);
		if (isVisible) {
			imgSelect.setVisibility(View.VISIBLE);
			imgSelect.setImageResource(film.isSelected ? R.drawable.icon_video_series_selected
					: R.drawable.icon_video_series_unselect);
		} else {
			imgSelect.setVisibility(View.GONE);
		}
	}

	/**
	 * true selects every episode and false clears all; mSelectedList gets no duplicates. The
	 * caller refreshes the grid.
	 */
	public void selectAll(boolean isSelect) {
		for (Film film : mList) {
			film.isSelected = isSelect;
			if (!isSelect) {
				mSelectedList.remove(film);
			} else if (!mSelectedList.contains(film)) {
				mSelectedList.add(film);
			}
		}
	}
}
