/*
 * Supplies the film list of the cached hot resource table to the poster grid of
 * TotalResourceFragment.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import com.talletia.xinghomecloud.xhcc.http.HotResourceData;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HotResourceTable;

import java.util.List;

/**
 * Page of TotalDownloadActivity with all hot film resources.
 */
public class TotalFilmFragment extends TotalResourceFragment {
	@Override
	List<HotResourceData> getResourceList(HotResourceTable table) {
		return table.getFilmList();
	}
}
