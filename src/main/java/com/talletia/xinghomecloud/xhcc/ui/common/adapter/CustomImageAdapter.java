package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of an image grid: it knows the grid it fills (for visible ranges and tag lookups) and
 * keeps the selected items.
 */
public abstract class CustomImageAdapter<T> extends CustomAdapter<T> {
    protected AbsListView mListView;
    /** getSelectedList hands out this list itself, so callers share the selection. */
    protected List<T> mSelectedList = new ArrayList<T>();

    public CustomImageAdapter(AbsListView listView, Context context, int layoutResID, List<T> list) {
        super(context, layoutResID, list);
        mListView = listView;
    }

    /** The grid holds one scroll listener, so this replaces any listener set before. */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        mListView.setOnScrollListener(listener);
    }

    public List<T> getSelectedList() {
        return mSelectedList;
    }
}
