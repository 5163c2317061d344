/*
 * Adds to the selection adapter a reference to the sticky-header list it fills. The class is
 * declared as a scroll listener but leaves the scroll callbacks to subclasses.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersListView;

import java.util.List;

public abstract class CustomMusicAdapter<T> extends CustomSelectAdapter<T>
        implements AbsListView.OnScrollListener
{
    /**
     * Holds the list passed to the constructor unchanged, so subclasses can reach it; it is null
     * if the caller passes null.
     */
    protected StickyListHeadersListView mListView = null;

    public CustomMusicAdapter(StickyListHeadersListView listView, Context context, int layoutResID,
            List<T> list)
    {
        super(context, layoutResID, list);
        mListView = listView;
    }
}
