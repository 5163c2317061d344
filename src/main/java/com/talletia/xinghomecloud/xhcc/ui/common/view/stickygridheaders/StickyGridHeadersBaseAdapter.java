/*
 * Adapter contract for a sticky-header grid indexed by header: the grid asks for the header count,
 * each header's item count and its view.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public int getNumHeaders();

    public View getHeaderView(int section, View convertView, ViewGroup parent);

    public int getCountForHeader(int header);

}
