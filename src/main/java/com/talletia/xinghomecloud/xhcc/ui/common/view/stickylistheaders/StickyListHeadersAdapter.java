/*
 * Adapter contract for a sticky-header list: items whose positions share a header id are grouped
 * under the view that getHeaderView builds.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	public View getHeaderView(int position, View convertView, ViewGroup parent);

	public long getHeaderId(int position);

}
