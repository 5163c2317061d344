/*
 * Fills one film row with the name, director, actor and size from the Film fields. The release
 * time, resource and type labels are blanked, so a recycled row shows none of its earlier values
 * in them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

/**
 * 在线影片信息适配器
 */
public class OnlineFilmAdapter extends CustomAdapter<Film> {

	public OnlineFilmAdapter(Context context, int resLayoutId, List<Film> list) {
		super(context, resLayoutId, list);
	}

	@Override
	public void convert(ViewHolder viewHolder, Film item, int position) {
		// The Film fields are read directly and passed to setText without any check for empty
		// values.
		viewHolder.getTextView(R.id.online_film_name).setText(item.fileName);
		viewHolder.getTextView(R.id.online_film_director_tx).setText(item.fileDirector);
		viewHolder.getTextView(R.id.online_film_actor_tx).setText(item.fileActor);
		// These three labels get no data from the item and are always set to the empty string.
		viewHolder.getTextView(R.id.online_film_releasetime_tx).setText("");
		viewHolder.getTextView(R.id.online_film_resource_tx).setText("");
		viewHolder.getTextView(R.id.online_film_size_tx).setText(item.fileSize);
		viewHolder.getTextView(R.id.online_film_type).setText("");
	}
}
