/*
 * Builds one Series cell per episode, numbered from 1 up to the episode count in BTDownloadMgr's
 * current detail info. The cells are shown in a grid through OnlineSeriesAdpter. Only seriesIndex
 * is set on each cell.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Series;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineSeriesAdpter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode page of OnlineSeriesActivity: a grid of the episodes (1 to the episode count) of the
 * series last loaded by BTDownloadMgr.
 */
public class OnlineSeriesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_online_series, container, false);
		List<Series> episodes = new ArrayList<Series>();
		// series is a plain int that defaults to 0, so a detail without it, such as a film's,
		// gives an empty grid.
		int count = BTDownloadMgr.getInstance().getBTDownloadResourceDetailInfo().getSeries();
		// The loop runs from 1 to count inclusive, so a count of 3 gives the indexes "1", "2" and
		// "3".
		for (int i = 1; i <= count; i++) {
			Series series = new Series();
			series.seriesIndex = String.valueOf(i);
			episodes.add(series);
		}
		((GridView) view.findViewById(R.id.online_video_gridview)).setAdapter(new OnlineSeriesAdpter(getActivity(),
				R.layout.view_online_detail_item, episodes));
		return view;
	}
}
