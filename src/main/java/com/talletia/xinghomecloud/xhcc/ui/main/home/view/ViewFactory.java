/*
 * Builds one banner page for the home carousel: it inflates the view_banner layout as an ImageView
 * and sets its image from a drawable resource id.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

public class ViewFactory
{

    private static final String tag = ViewFactory.class.getSimpleName();

    /**
     * 根据资源id创建轮播用的ImageView
     * 
     * @param context
     * @param resId
     * @return
     */
    @SuppressLint("InflateParams")
    public static ImageView getImageView(Context context, int resId)
    {
        LogEx.d(tag, "load image url = " + resId);
        // Inflated with no parent, so the root's layout params are not applied; the pager adds it
        // to its container later.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        // Resolves the drawable through the application's resources; an unknown resId throws
        // Resources.NotFoundException.
        view.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(resId));
        return view;
    }
}
