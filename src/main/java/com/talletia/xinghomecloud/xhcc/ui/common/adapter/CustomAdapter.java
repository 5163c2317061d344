/*
 * Base list adapter that maps positions straight onto mList and leaves binding each row to the
 * subclass through convert, reusing a recycled row's ViewHolder where one exists.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mList: every row is inflated from the layout given to the constructor,
 * wrapped in a ViewHolder and bound by the subclass in convert.
 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mList;
    private final int mLayoutResID;

    public CustomAdapter(Context context, int layoutResID, List<T> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutResID = layoutResID;
        // The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row must have been made here, because its tag is cast to ViewHolder.
        ViewHolder holder = convertView == null
                ? new ViewHolder(mLayoutInflater.inflate(mLayoutResID, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, mList.get(position), position);
        return holder.mConvertView;
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
