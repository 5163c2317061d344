/*
 * Binds each hot resource to a grid cell. The poster is reset to a placeholder and then loaded
 * from getFilmURL into a cache location derived from the resource id. A formatted score or a blank
 * is shown, and the URL-decoded film name is set when decoding yields text.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.http.HotResourceData;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 所有热点资源适配器
 */

public class HotResourceAdapter extends CustomAdapter<HotResourceData> {
    private Context mContext;
    public HotResourceAdapter(Context context, int resLayoutId, List<HotResourceData> list) {
        super(context, resLayoutId, list);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, HotResourceData hotResourceData, int position) {
        ImageView thumbnail = viewHolder.getImageView(R.id.online_resource_image);
        // The placeholder is set first, so a recycled cell does not keep the previous poster while
        // the new one loads, or when there is no URL at all.
        thumbnail.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.bg_preview_video));

        TextView name = viewHolder.getTextView(R.id.online_resource_name);
        TextView scoreTextView = viewHolder.getTextView(R.id.online_resource_score);
        String filename = "";
        try {
            // The name is decoded from getFilmName, and a malformed escape leaves filename empty
            // so the name label is not touched.
            filename = URLDecoder.decode(hotResourceData.getFilmName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(hotResourceData.getFilmURL())) {
            String cachePath  = XUtils.getCacheDir(hotResourceData.getRes_id());
            // The position goes to the loader along with the target view.
            HcImageLoader.getInstance().loadImage(hotResourceData.getFilmURL(), cachePath ,thumbnail,position, -1,-1);
        }
        String score = hotResourceData.getScore();
        if (!TextUtils.isEmpty(score)) {
            score = String.format(mContext.getResources().getString(R.string.btdownload_score), score);
            scoreTextView.setText(score);
        } else {
            // The score label is cleared rather than left alone, so a recycled cell shows no stale
            // score.
            scoreTextView.setText("");
        }
        if (!TextUtils.isEmpty(filename)) {
            name.setText(filename);
        }
    }

}
