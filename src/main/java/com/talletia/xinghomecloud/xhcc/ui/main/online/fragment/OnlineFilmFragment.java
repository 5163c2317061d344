/*
 * Turns each link record held by BTDownloadMgr into a Film row for OnlineFilmAdapter. Each row
 * copies its link's name and size plus the director and actors of the current detail info, and the
 * rows are shown in a ListView. Everything is read once, when the view is created.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineFilmAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Film page of OnlineFilmActivity: one row per download link of the film last loaded by
 * BTDownloadMgr, with the film's director and actors.
 */
public class OnlineFilmFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_online_film, container, false);
		// Read once outside the loop, so every row carries the same director and actors.
		BTDownloadResourceDetailInfo detail = BTDownloadMgr.getInstance().getBTDownloadResourceDetailInfo();
		List<Film> films = new ArrayList<Film>();
		// With no link records the list stays empty and the ListView shows no rows.
		for (BTDownloadResourceLinkInfo link : BTDownloadMgr.getInstance().getBTDownloadResourceLinkInfo()) {
			Film film = new Film();
			film.fileName = link.getName();
			film.fileSize = link.getSize();
			film.fileDirector = detail.getDirector();
			// Actors are joined with " / ", so {"A", "B"} gives "A / B". The detail's default
			// empty actor array gives an empty string.
			film.fileActor = TextUtils.join(" / ", detail.getActor());
			films.add(film);
		}
		((ListView) view.findViewById(R.id.online_film_listview)).setAdapter(new OnlineFilmAdapter(getActivity(),
				R.layout.view_online_film_item, films));
		return view;
	}
}
