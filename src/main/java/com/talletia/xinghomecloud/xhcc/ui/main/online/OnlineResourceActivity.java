/*
 * Shows online resources as two GridViews, series and movies, filled with locally built
 * placeholder entries, plus a bottom dialog for adding a download link. onCreate runs initWidget
 * first, which hides the search button, reveals the download entry and looks up the grids.
 * initData comes after because it needs those grid fields. Any series cell opens
 * OnlineSeriesActivity and any movie cell opens OnlineFilmActivity, whatever the position. Both
 * the title-bar back button and the system back key close a showing dialog first.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.IResource;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Series;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineResourceAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnlineResourceActivity extends BaseActivity {

    private GridView mMovieGridView;
    private GridView mSeriesGridView;

    private List<IResource> mSeriesList = new ArrayList<IResource>();
    private List<IResource> mMovieList = new ArrayList<IResource>();
    private CommonDialog mAddDownload;

    private OnlineResourceAdapter mSeriesAdapter;
    private OnlineResourceAdapter mMovieAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_resource);

        setImmerse(this);

        initWidget();
        initData();
    }

    private void initWidget() {
        // On this screen the search button is hidden while the download entry and its add button
        // are shown.
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        findViewById(R.id.online_layout_download).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_add_download).setVisibility(View.VISIBLE);

        mAddDownload = new CommonDialog(this);
        mAddDownload.setTitle(R.string.text_add_download_link);
        mAddDownload.setContentView(R.layout.view_common_dialog_editview);
        // The positive button only closes the dialog; the typed link is not read.
        mAddDownload.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAddDownload.dismiss();
            }
        });

        mMovieGridView = (GridView) findViewById(R.id.online_movies_gridview);
        mSeriesGridView = (GridView) findViewById(R.id.online_series_gridview);
    }

    private void initData() {
        // Six series entries with one fixed name and no thumbnail address; the films below follow
        // the same pattern with three entries.
        for (int i = 0; i < 6; i ++) {
            Series series = new Series();
            series.seriesName = "琅琊榜";
            mSeriesList.add(series);
        }

        // Series and movie grids use the same item layout resource, each with its own adapter over
        // its own list.
        mSeriesAdapter = new OnlineResourceAdapter(this, R.layout.view_common_gridview_video_item,
                mSeriesList);
        mSeriesGridView.setAdapter(mSeriesAdapter);
        mSeriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position and id are ignored, so every series cell opens the same
                // detail screen.
                startActivity(new Intent(OnlineResourceActivity.this, OnlineSeriesActivity.class));
            }
        });

        for (int i = 0; i < 3; i ++) {
            Film film = new Film();
            film.fileName = "火星救援";
            mMovieList.add(film);
        }

        mMovieAdapter = new OnlineResourceAdapter(this, R.layout.view_common_gridview_video_item,
                mMovieList);
        mMovieGridView.setAdapter(mMovieAdapter);
        mMovieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(OnlineResourceActivity.this, OnlineFilmActivity.class));
            }
        });
    }

    /**
     * Dispatches by view id: the title-bar left area dismisses a showing dialog before finishing,
     * and the add-download area opens the dialog anchored at the bottom.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.online_titlebar_layout_left:
                if (mAddDownload != null && mAddDownload.isShowing()) {
                    mAddDownload.dismiss();
                }
                finish();
                break;
            case R.id.layout_add_download:
                mAddDownload.showAtBottom();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes a showing dialog; the default back handling runs only
        // when no dialog is showing.
        if (mAddDownload != null && mAddDownload.isShowing()) {
            mAddDownload.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
