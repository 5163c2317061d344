/*
 * Base class for the category pages. A subclass only picks its list from the cached hot resource
 * table. onCreateView shows that list as a poster grid, or a placeholder image when the list is
 * empty. A click reads the item at the clicked position from the same list object and passes its
 * type, name, id, score and poster address as extras to BTDownloadDetailActivity. Of the host
 * callbacks only scrollToTop acts, and it needs onCreateView to have set mGridView.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.http.HotResourceData;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HotResourceTable;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumPhotoFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.HotResourceAdapter;

import java.util.List;

/**
 * One page of TotalDownloadActivity: all hot resources of one category (loaded into the cache by
 * DownloadActivity) as a poster grid; a poster opens the resource's detail screen. Of the host's
 * callback only scrollToTop does something here.
 */
abstract class TotalResourceFragment extends Fragment implements LocalAlbumPhotoFragmentCallback {
	private GridView mGridView;

	/** The category's list in the hot resource table. */
	abstract List<HotResourceData> getResourceList(HotResourceTable table);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_total_film_fragment, container, false);
		// final so the click listener can index it; the grid's positions map directly onto this
		// list.
		final List<HotResourceData> list = getResourceList(MyApplication.getInstance().getCache().getHotResourceTable());
		// Checked once at view creation: an empty list shows the placeholder, any other list hides
		// it.
		view.findViewById(R.id.online_total_film_no_content_img).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		mGridView = (GridView) view.findViewById(R.id.online_total_film_list);
		mGridView.setAdapter(new HotResourceAdapter(getActivity(), R.layout.view_common_gridview_video_item, list));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid was built from this same list, so the position matches an item in it.
				HotResourceData data = list.get(position);
				Intent intent = new Intent(getActivity(), BTDownloadDetailActivity.class);
				intent.putExtra("resource_type", data.getVideoassort());
				intent.putExtra("resource_name", data.getFilmName());
				intent.putExtra("resource_id", data.getRes_id());
				intent.putExtra("resource_rating", data.getScore());
				intent.putExtra("resource_poster", data.getFilmURL());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void scrollToTop() {
		// setSelection(0) jumps to the first poster without a scroll animation. It must run after
		// onCreateView, which assigns mGridView.
		mGridView.setSelection(0);
	}

	/**
	 * This and the callbacks below serve photo pages and do nothing on this page.
	 */
	@Override
	public void update(boolean editFlag) {
	}

	@Override
	public void selectPhoto(boolean selecte, Photo photo) {
	}

	@Override
	public void sortTakeTime() {
	}

	@Override
	public void sortUpload() {
	}

	@Override
	public void send2Tv() {
	}

	@Override
	public void deletePhoto() {
	}

	@Override
	public void downloadPhoto() {
	}

	@Override
	public void selectAll() {
	}

	@Override
	public void cancelAll() {
	}

	@Override
	public void clearAll() {
	}
}
