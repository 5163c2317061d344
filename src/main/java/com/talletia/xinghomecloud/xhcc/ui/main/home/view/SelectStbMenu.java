/*
 * Shows a popup list of Hc100 entries to pick from. The constructor stores the given list, builds
 * the content view and binds the list to a SelectStbAdapter. addHc100 and deleteHc100 then edit
 * that stored list and notify the adapter to redraw.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.main.home.adapter.SelectStbAdapter;

import java.util.ArrayList;

public class SelectStbMenu extends CommonPopupWindow
{
    private Activity mContext;

    private ListView mListView;

    private ArrayList<Hc100> mHcList;

    private SelectStbAdapter mSelectStbAdapter;

    public SelectStbMenu(Activity context, View parent, ArrayList<Hc100> hcList)
    {
        super(context, R.layout.view_select_stb, parent);
        this.mContext = context;
        this.mHcList = hcList;
        // init needs mContext and mHcList set first, as it passes both to the adapter.
        init();
    }

    private void init()
    {
        mContentView = getContentView();
        mListView = (ListView) mContentView.findViewById(R.id.list_select_stb);
        mSelectStbAdapter = new SelectStbAdapter(mContext, R.layout.view_select_stb_item, mHcList);
        mListView.setAdapter(mSelectStbAdapter);
    }

    public void addHc100(Hc100 hc100)
    {
        // contains compares with equals, so a duplicate entry or a null list is ignored and the
        // adapter is not notified.
        if ((mHcList != null) && (!mHcList.contains(hc100)))
        {
            mHcList.add(hc100);
            updateData();
        }
    }

    public void deleteHc100(Hc100 hc100)
    {
        // Removes the first equal entry; an absent item or a null list changes nothing.
        if ((mHcList != null) && (mHcList.contains(hc100)))
        {
            mHcList.remove(hc100);
            updateData();
        }
    }

    public void updateData()
    {
        if (mSelectStbAdapter != null)
        {
            mSelectStbAdapter.notifyDataSetChanged();
        }
    }

    public void setOnStbClickListener(AdapterView.OnItemClickListener listener)
    {
        if (mListView != null)
        {
            mListView.setOnItemClickListener(listener);
        }
        dismiss();
    }
}
