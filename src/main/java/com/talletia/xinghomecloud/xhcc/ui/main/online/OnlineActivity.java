/*
 * Shows a home screen of online resources as two grid sections, series and films, filled with
 * placeholder entries built locally, plus a bottom dialog for adding a download link. onCreate
 * sets the layout, then initWidget finds the views and builds the dialog, then initData fills both
 * lists and attaches adapters. That order matters because initData uses the grid fields that
 * initWidget assigns. Tapping any series tile opens OnlineSeriesActivity and any film tile opens
 * OnlineFilmActivity, whatever the position. The dialog is shared state: the title-bar back button
 * and the system back key both close it first when it is showing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.IResource;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Series;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线资源
 */
public class OnlineActivity extends BaseActivity {
    private static final String tag = OnlineActivity.class.getSimpleName();
    private AutoGridLayout mAutoGridSeriesLayout;
    private AutoGridLayout mAutoGridFilmLayout;
    private List<IResource> mFilmList = new ArrayList<IResource>();
    private List<IResource> mSeriesList = new ArrayList<IResource>();
    private CommonDialog mAddDownload;

    private OnlineAdapter mOnlineSeriesAdapter;
    private OnlineAdapter mOnlineFilmAdapter;


    /**
     * Thumbnail addresses read by both loops in initData: series take indices 0 to 5 and films
     * take the last three. With these 8 entries, films use 5, 6 and 7, so indices 5 appears in
     * both sections.
     */
    private String[] mImageUrls = new String[] {
            "http://img3.douban.com/view/photo/photo/public/p2249526036.jpg",
            "http://img3.douban.com/view/photo/photo/public/p2189079713.jpg",
            "http://img4.doubanio.com/view/photo/photo/public/p2189079729.jpg",
            "http://img3.douban.com/view/photo/photo/public/p544537671.jpg",
            "http://img3.douban.com/view/photo/photo/public/p1615438940.jpg",
            "http://img3.douban.com/view/photo/photo/public/p636593730.jpg",
            "http://img3.douban.com/view/photo/photo/public/p2189079721.jpg",
            "http://img4.doubanio.com/view/photo/photo/public/p2189079708.jpg",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);

        setImmerse(this);

        initWidget();
        initData();
    }

    private void initWidget() {
        findViewById(R.id.online_layout_download).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_add_download).setVisibility(View.VISIBLE);

        // The dialog's positive button only dismisses it; the entered link is not read here.
        mAddDownload = new CommonDialog(this);
        mAddDownload.setTitle(R.string.text_add_download_link);
        mAddDownload.setContentView(R.layout.view_common_dialog_editview);
        mAddDownload.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAddDownload.dismiss();
            }
        });

        mAutoGridSeriesLayout = (AutoGridLayout) findViewById(R.id.auto_grid_layout);
        mAutoGridFilmLayout = (AutoGridLayout) findViewById(R.id.auto_grid_film_layout);
    }

    private void initData() {
        // Builds six series entries, all with the same fixed name; the bound must stay at or below
        // mImageUrls.length or the index lookup throws.
        for (int i = 0; i < 6; i ++) {
            Series onlineSeries = new Series();
            onlineSeries.seriesName = "琅琊榜";
            onlineSeries.thumbNailUrl = mImageUrls[i];
            mSeriesList.add(onlineSeries);
        }

        mOnlineSeriesAdapter = new OnlineAdapter(this, mSeriesList);
        mAutoGridSeriesLayout.setAdapter(mOnlineSeriesAdapter);
        // The click position is ignored, so every tile opens the same series screen.
        mAutoGridSeriesLayout.setOnItemClickListener(new AutoGridLayout.OnItemClickListener() {

            @Override
            public void onItem(View view, int position) {
                startActivity(new Intent(OnlineActivity.this, OnlineSeriesActivity.class));
            }
        });

        // Starting at length minus 3 gives the films the last three addresses for any array of at
        // least three entries; with 8 entries i runs 5, 6, 7.
        for (int i = mImageUrls.length - 3; i < mImageUrls.length; i ++) {
            Film onlineFilm = new Film();
            onlineFilm.fileName = "火星救援";
            onlineFilm.thumbNailUrl = mImageUrls[i];
            mFilmList.add(onlineFilm);
        }

        mOnlineFilmAdapter = new OnlineAdapter(this, mFilmList);
        mAutoGridFilmLayout.setAdapter(mOnlineFilmAdapter);
        mAutoGridFilmLayout.setOnItemClickListener(new AutoGridLayout.OnItemClickListener() {

            @Override
            public void onItem(View view, int position) {
                startActivity(new Intent(OnlineActivity.this, OnlineFilmActivity.class));
            }
        });
    }

    /**
     * Dispatches clicks by view id: the title-bar left area closes a showing dialog and then
     * finishes, and the add-download area opens the dialog anchored at the bottom.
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
                // mAddDownload is assigned in initWidget during onCreate, before any click can
                // reach this method.
                mAddDownload.showAtBottom();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes a showing dialog; the activity finishes on a press made
        // when no dialog is showing.
        if (mAddDownload != null && mAddDownload.isShowing()) {
            mAddDownload.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
