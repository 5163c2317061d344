/*
 * Binds each Hc100 to a row showing its name, or its hcId when the name is empty. A check mark
 * appears only on the row matching Cache.mCurruntHc100, and only while loginStatus is 1.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class SelectStbAdapter extends CustomAdapter<Hc100> {

    private static final String tag = SelectStbAdapter.class.getSimpleName();

    public SelectStbAdapter(Context context, int resLayoutId, List<Hc100> list) {
        super(context, resLayoutId, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, Hc100 hc100, int position) {
        TextView stbname = viewHolder.getTextView(R.id.stb_name);
        ImageView curImageView = viewHolder.getImageView(R.id.stb_selected);
        if (TextUtils.isEmpty(hc100.name)) {
            stbname.setText(hc100.hcId);
        }else {
            stbname.setText(hc100.name);
        }
        // Every branch sets the mark's visibility, so a reused row never keeps a stale mark. With
        // no current box cached, all marks are hidden.
        if (Cache.mCurruntHc100 != null) {
            LogEx.d(tag, "hcid = " + hc100.hcId + "; current hcid =  " + Cache.mCurruntHc100.hcId);
            // The null check on hcId guards the equals call.
            if ((hc100.hcId != null)
                    && (hc100.hcId.equals(Cache.mCurruntHc100.hcId))
                    && Cache.loginStatus == 1) {
                curImageView.setVisibility(View.VISIBLE);
            } else {
                curImageView.setVisibility(View.GONE);
            }
        } else {
            curImageView.setVisibility(View.GONE);
            LogEx.d(tag, "mCurrent hc100 = null");
        }
    }
}
