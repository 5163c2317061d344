/*
 * Extends the base list adapter with a list of selected items and a loading dialog, which the
 * constructor creates once. Subclasses fill the selection list and call showProgress and
 * hideProgress around slow work.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomSelectAdapter<T> extends CustomAdapter<T>
{
    /**
     * Starts empty and is handed out directly by getSelectedList, so a caller that changes the
     * returned list changes the adapter's own selection.
     */
    protected List<T> mSelectedList = new ArrayList<T>();

    private CommonProgressDialog mProgressDialog;

    public CustomSelectAdapter(Context context, int layoutResID, List<T> list)
    {
        super(context, layoutResID, list);
        if (mProgressDialog == null)
        {
            mProgressDialog = getProgressDialog(context,
                    context.getResources().getString(R.string.text_loading));
        }
    }

    public List<T> getSelectedList()
    {
        return mSelectedList;
    }

    /**
     * Builds a new dialog on every call, which closes on back or on a touch outside it.
     */
    public CommonProgressDialog getProgressDialog(Context context, String textId)
    {
        CommonProgressDialog progressDialog = new CommonProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * Both toggles do nothing when no dialog exists, so they can be called in any order.
     */
    public void showProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.show();
        }
    }

    public void hideProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }
}
