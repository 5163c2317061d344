package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Source of the tiles of AutoScrollLayout and AutoGridLayout: one view per item of list, built
 * once when the adapter is set.
 */
public abstract class AutoGridAdapter<T> {
	protected Context context;
	protected List<T> list;

	public AutoGridAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	/** Image address of the item, for adapters whose tiles have one. */
	public abstract String getUrl(int position);

	public abstract View getView(int position, View convertView);
}
