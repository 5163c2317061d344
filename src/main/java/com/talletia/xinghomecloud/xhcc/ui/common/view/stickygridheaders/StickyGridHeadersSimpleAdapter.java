/*
 * Adapter contract for a sticky-header grid that groups items by a header id for each position and
 * builds a header view per position.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	public long getHeaderId(int position);

	public View getHeaderView(int position, View convertView, ViewGroup parent);

}
