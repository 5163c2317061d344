/*
 * Abstract base activity whose title bar holds a select-all / select-nothing toggle, with the
 * current mode kept in the right layout's tag. setTitleAndBottomListener wires that toggle, the
 * back area, the start-upload button and the save-path button to abstract hooks that subclasses
 * implement. It must run after setContentView with a layout that contains the title bar plus
 * btn_start_upload, btn_upload_modify and text_free_space.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

public abstract class CustomPhoneActivity extends BaseActivity {

    /**
     * Tag values for the right layout; the tag records which action the next tap performs.
     */
    public static final String MODE_SELECTALL = "selectall";
    public static final String MODE_SELECTNOTHING = "selectnothing";

    protected RelativeLayout mLeftLayout;
    protected LinearLayout mBottomLayout;
    protected RelativeLayout mRightLayout;
    protected TextView mRightTitle;
    protected TextView spaceTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /***
     * 创建按钮监听
     */
    protected void setTitleAndBottomListener() {
        // Starts in select-all mode, with label and tag set together so the first tap selects
        // everything.
        mRightTitle = getRightTextView();
        mRightTitle.setVisibility(View.VISIBLE);
        mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));

        mRightLayout = getRightLayout();
        mRightLayout.setVisibility(View.VISIBLE);
        mRightLayout.setTag(MODE_SELECTALL);
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the label and tag together before calling the hook, so the label
                // always names the next action.
                if (mRightLayout.getTag().equals(MODE_SELECTALL)) {
                    mRightTitle.setText(R.string.text_select_nothing);
                    mRightLayout.setTag(MODE_SELECTNOTHING);
                    enterAllSelectMode();
                } else if (mRightLayout.getTag().equals(MODE_SELECTNOTHING)) {
                    mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                    mRightLayout.setTag(MODE_SELECTALL);
                    enterAllCancelMode();
                }
            }
        });

        mLeftLayout = getBackLayout();
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack();
            }
        });
        findViewById(R.id.btn_start_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        findViewById(R.id.btn_upload_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySavePath();
            }
        });
        spaceTextView=(TextView)findViewById(R.id.text_free_space);
        // Cache.hcSpace is read once here, and the label is not refreshed if the value later
        // changes.
        spaceTextView.setText(String.format(getResources().getString(R.string.text_hc_space), Cache.hcSpace));
    }

    /**
     * Lets a subclass sync the toggle after its own selection changes, without calling either
     * hook. A tag other than the two modes changes the tag but leaves the label as it was. It must
     * follow setTitleAndBottomListener, which sets mRightLayout and mRightTitle.
     */
    public void setRightLayoutTag(String tag) {
        mRightLayout.setTag(tag);
        if (tag.equals(MODE_SELECTNOTHING)) {
            mRightTitle.setText(R.string.text_select_nothing);
        } else if (tag.equals(MODE_SELECTALL)) {
            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
        }
    }

    /**
     * Called when a tap finds the toggle in select-all mode; enterAllCancelMode is called for the
     * opposite tap.
     */
    protected abstract void enterAllSelectMode();

    protected abstract void enterAllCancelMode();

    /**
     * Called when the left title bar area is tapped; this class does not finish the activity there
     * itself.
     */
    protected abstract void onBack();

    protected abstract void upload();

    protected abstract void modifySavePath();

    protected abstract void cancel();

}
