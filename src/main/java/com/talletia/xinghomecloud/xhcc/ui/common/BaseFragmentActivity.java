/*
 * FragmentActivity counterpart of BaseActivity's title bar helpers, for screens that host support
 * fragments. It loads the default status bar tint in onCreate and reports resume and pause to
 * StatService, but requests no window feature and creates no progress dialog. Each title bar
 * helper looks its view up by a fixed ID, so the subclass's layout must contain those views before
 * the helpers are used. The back arrow and back text getters are public here, unlike in
 * BaseActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.StatusBarCompat;

public class BaseFragmentActivity extends FragmentActivity {

    protected int mImmerseColor;

    /**
     * Only defers to the default back handling; subclasses can override it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Default tint, replaced by setImmerse(activity, color).
        mImmerseColor = getResources().getColor(R.color.immerse_color);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Stores the color first so the one-argument form applies it and later calls reuse it.
     */
    protected void setImmerse(Activity activity, int color) {
        mImmerseColor = color;
        setImmerse(activity);
    }

    protected void setImmerse(Activity activity) {
        StatusBarCompat.compat(this, mImmerseColor);
    }

    /**
     * Writes into the title bar TextView instead of the window title, and throws if the layout
     * lacks titelbar_title.
     */
    @Override
    public void setTitle(int id) {
        TextView tvName = (TextView) findViewById(R.id.titelbar_title);
        tvName.setText(id);
    }

    protected void setTitle(String title) {
        TextView tvName = (TextView) findViewById(R.id.titelbar_title);
        tvName.setText(title);
    }

    protected TextView getTitleView() {
        return (TextView) findViewById(R.id.titelbar_title);
    }

    /**
     * Starts the intent when one is given, then always finishes; the listener is set even when the
     * layout is hidden.
     */
    protected void initBackButton(boolean visible, final Intent intent) {
        RelativeLayout layoutBack = (RelativeLayout) findViewById(R.id.titlebar_layout_left);
        layoutBack.setVisibility((visible) ? View.VISIBLE : View.GONE);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (intent != null) {
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    protected RelativeLayout getBackLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_left);
    }

    public ImageView getBackView() {
        return (ImageView) findViewById(R.id.titlebar_back);
    }

    public TextView getBackTextView() {
        return (TextView) findViewById(R.id.titlebar_back_text);
    }

    protected void setLeftTitle(int id) {
        // Looks up the same view that getBackTextView returns.
        TextView rightName = (TextView) findViewById(R.id.titlebar_back_text);
        rightName.setText(id);
    }

    protected void setLeftTitle(String title) {
        TextView rightName = (TextView) findViewById(R.id.titlebar_back_text);
        rightName.setText(title);
    }

    protected ImageView getRightView() {
        return (ImageView) findViewById(R.id.titlebar_right_image);
    }

    protected TextView getRightTextView() {
        return (TextView) findViewById(R.id.titlebar_right_text);
    }

    protected void setRightTitle(int id) {
        TextView rightName = getRightTextView();
        rightName.setText(id);
    }

    protected void setRightTitle(String title) {
        TextView rightName = getRightTextView();
        rightName.setText(title);
    }

    protected RelativeLayout getRightLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause report below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
