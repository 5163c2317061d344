/*
 * Binds each Hc100 to a box-list row: a label, a connection text, and a check mark for the box
 * currently logged in. A row whose mestatus and linktype are both "2" is drawn in the secondary
 * color, without its IP, and labelled not connected. The check mark never appears when the adapter
 * is built for the "MyBox" view.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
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

public class AddSTBAdapter extends CustomAdapter<Hc100> {

    private static final String tag = AddSTBAdapter.class.getSimpleName();
    private boolean isFromMyBox=false;
    private ColorStateList unColorStateList;
    private ColorStateList enColorStateList;
    /**
     * Scratch value for the label of the row being bound; each convert call overwrites it.
     */
    private String stbnameip;

    public AddSTBAdapter(Context context, int resLayoutId, List<Hc100> list,boolean isFromMyBox) {
        super(context, resLayoutId, list);
        this.mContext = context;
        this.isFromMyBox=isFromMyBox;
        // Both color lists are loaded once here and reused for every row.
        unColorStateList=context.getResources().getColorStateList(R.color.text_secondary);
        enColorStateList=context.getResources().getColorStateList(R.color.text_primary);
    }

    @Override
    public void convert(ViewHolder viewHolder, Hc100 hc100, int position) {
        TextView stbname = viewHolder.getTextView(R.id.stb_name_ip);
        TextView connectdeviceTextView= viewHolder.getTextView(R.id.stb_connect_device_num);
        ImageView curImageView = viewHolder.getImageView(R.id.add_stb_selected);
        viewHolder.getTextView(R.id.stb_unbind);
        // The label falls back to hcId when name is empty.
        if (TextUtils.isEmpty(hc100.name)) {
            stbnameip = hc100.hcId;
        }else {
            stbnameip = hc100.name;
        }

        if (!TextUtils.isEmpty(hc100.innerIp)) {
            if ("2".equals(hc100.mestatus) && "2".equals(hc100.linktype)) {
                stbname.setText(stbnameip);
            }else {
                // Produces "label(IP:innerIp)", e.g. name "Den" becomes "Den(IP:" followed by the
                // address and ")".
                stbname.setText(stbnameip + "(IP:" + hc100.innerIp + ")");
            }
        }else {
            stbname.setText(stbnameip);
        }

        if (Cache.mCurruntHc100 != null) {
            LogEx.d(tag, "hcid = " + hc100.hcId + "; current hcid =  " + Cache.mCurruntHc100.hcId +
                    "ip:"+hc100.innerIp);
            LogEx.d(tag, "loginstatus:"+Cache.loginStatus);
            // A row counts as current only if its hcId is non-null, matches the cached current
            // box, and loginStatus is 1; such a row always uses the primary color.
            if ((hc100.hcId != null) && (hc100.hcId.equals(Cache.mCurruntHc100.hcId)) && Cache
                    .loginStatus == 1) {
                stbname.setGravity(Gravity.CENTER_VERTICAL);
                stbname.setTextColor(enColorStateList);
                if (!isFromMyBox) {
                    curImageView.setVisibility(View.VISIBLE);
                }
                setconntectType(hc100.linktype,hc100.mestatus,connectdeviceTextView);
            } else {
                stbname.setGravity(Gravity.CENTER_VERTICAL);
                // 连接方式:Notconnected
                if ("2".equals(hc100.mestatus) && "2".equals(hc100.linktype)) {
                    stbname.setTextColor(unColorStateList);
                }else {
                    stbname.setTextColor(enColorStateList);
                }
                // Row views may be reused, so the check mark is hidden explicitly on every
                // non-current row.
                curImageView.setVisibility(View.GONE);
                setconntectType(hc100.linktype,hc100.mestatus,connectdeviceTextView);
            }
        } else {
            stbname.setGravity(Gravity.CENTER_VERTICAL);
            // 连接方式:Notconnected
            if ("2".equals(hc100.mestatus) && "2".equals(hc100.linktype)) {
                stbname.setTextColor(unColorStateList);
            }else {
                stbname.setTextColor(enColorStateList);
            }

            curImageView.setVisibility(View.GONE);
            setconntectType(hc100.linktype,hc100.mestatus,connectdeviceTextView);
            LogEx.d(tag, "mCurrent hc100 = null");
        }
    }

    /**
     * Sets no text when mestatus is empty. linktype "1" or "3" always gives the same-network text.
     * Otherwise mestatus "0" or "1" gives same-network and "2" gives not connected; any other
     * mestatus leaves the text as it was.
     */
    private void setconntectType(String linktype, String type,TextView textView) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
            if ("1".equals(linktype) || "3".equals(linktype)) {
                textView.setText(R.string.text_same_net_connect);
            } else {
                if ("0".equals(type)) {
                    textView.setText(R.string.text_same_net_connect);
                }else if ("1".equals(type)) {
                    textView.setText(R.string.text_same_net_connect);
                }else if ("2".equals(type)) {
                    textView.setText(R.string.text_not_connect);
                }
            }

    }

}
