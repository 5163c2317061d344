/*
 * Inflates the series detail layout and sets its text to the introduction in BTDownloadMgr's
 * current detail info. The text is read once at view creation, so it does not change when another
 * detail is loaded later.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;

/**
 * Detail page of OnlineSeriesActivity: the introduction of the series last loaded by BTDownloadMgr.
 */
public class OnlineSeriesContentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_online_detail_content, container, false);
		((TextView) view.findViewById(R.id.online_video_content_detail)).setText(BTDownloadMgr.getInstance()
				.getBTDownloadResourceDetailInfo().getIntro());
		return view;
	}
}
