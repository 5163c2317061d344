/*
 * A popup that lists disks in view_select_stb through SelectDiskAdapter. The list passed in is
 * kept by reference and changed in place by addDisk and deleteDisk, which then tell the adapter to
 * redraw, so the caller's list changes as well.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;

import java.util.List;

public class SelectDiskMenu extends CommonPopupWindow {

    private ListView mListView;
    private List<DiskSpaceInfo> mList;
    private SelectDiskAdapter mAdapter;
    private Activity mContext;

    public SelectDiskMenu(Activity context, View parent, List<DiskSpaceInfo> mDiskList) {
        super(context, R.layout.view_select_stb, parent);
        this.mContext = context;
        this.mList = mDiskList;
        init();
    }

    private void init() {
        mContentView = getContentView();
        mListView = (ListView) mContentView.findViewById(R.id.list_select_stb);
        mAdapter = new SelectDiskAdapter(this.mContext, R.layout.view_select_stb_item, this.mList);
        mListView.setAdapter(mAdapter);
    }

    public void addDisk(DiskSpaceInfo disk) {
        // Duplicates are judged by DiskSpaceInfo equals, so an equal disk is not added again and
        // nothing is redrawn.
        if (mList != null && !mList.contains(disk)) {
            this.mList.add(disk);
            updateData();
        }
    }

    public void deleteDisk(DiskSpaceInfo disk) {
        if (mList != null && mList.contains(disk)) {
            this.mList.remove(disk);
            updateData();
        }
    }

    public void updateData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the item click listener and then dismisses the popup.
     */
    public void setOnStbClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
        this.dismiss();
    }
}
