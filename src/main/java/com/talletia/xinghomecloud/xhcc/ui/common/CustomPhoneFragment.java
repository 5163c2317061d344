/*
 * Sets up the title bar and bottom bar for a select-and-upload screen and routes their clicks to
 * abstract hooks that the subclass implements. The right title is a two-state toggle whose state
 * is a string tag on the right layout; each tap flips the tag and label and calls
 * enterAllSelectMode or enterAllCancelMode. The back, upload and save-path buttons call onBack,
 * upload and modifySavePath. A subclass calls setTitleAndBottomListener once its layout is in
 * place, because it looks up views by id. setRightLayoutTag lets the subclass bring the toggle
 * back in line with its own selection state.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

public abstract class CustomPhoneFragment extends BaseFragmentActivity
{
    protected LinearLayout mBottomLayout;

    protected RelativeLayout mLeftLayout;

    protected RelativeLayout mRightLayout;

    protected TextView mRightTitle;

    /**
     * The two tag values stored on mRightLayout. The tag, not the visible label, decides what the
     * next tap does.
     */
    public static final String MODE_SELECTALL = "selectall";

    public static final String MODE_SELECTNOTHING = "selectnothing";

    protected TextView spaceTextView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    protected void setTitleAndBottomListener()
    {
        mRightTitle = getRightTextView();
        mRightTitle.setVisibility(View.VISIBLE);
        mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));

        mRightLayout = getRightLayout();
        mRightLayout.setVisibility(View.VISIBLE);
        // The tag starts at MODE_SELECTALL, so the first tap selects everything.
        mRightLayout.setTag(MODE_SELECTALL);
        mRightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The tag names the action the next tap performs. MODE_SELECTALL selects all, then
                // switches label and tag to the undo action. A tag holding neither constant makes
                // the tap do nothing.
                if (mRightLayout.getTag().equals(MODE_SELECTALL))
                {
                    mRightTitle.setText(R.string.text_select_nothing);
                    mRightLayout.setTag(MODE_SELECTNOTHING);
                    enterAllSelectMode();

                } else if (mRightLayout.getTag().equals(MODE_SELECTNOTHING))
                {
                    mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                    mRightLayout.setTag(MODE_SELECTALL);
                    enterAllCancelMode();
                }

            }
        });

        mLeftLayout = getBackLayout();

        mLeftLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });
        findViewById(R.id.btn_start_upload).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                upload();
            }
        });
        findViewById(R.id.btn_upload_modify).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                modifySavePath();
            }
        });
        spaceTextView = (TextView)findViewById(R.id.text_free_space);
        // The text_hc_space format is filled with Cache.hcSpace as it is at this moment; this
        // class never refreshes it afterwards.
        spaceTextView.setText(String.format(getResources().getString(R.string.text_hc_space), Cache.hcSpace));
    }

    /**
     * Stores the tag and shows the matching label so the next tap acts consistently. An
     * unrecognised tag is stored but leaves the label unchanged. tag must be non-null because
     * equals is called on it. setTitleAndBottomListener must run first, since it assigns
     * mRightLayout and mRightTitle.
     */
    public void setRightLayoutTag(String tag)
    {
        mRightLayout.setTag(tag);
        if (tag.equals(MODE_SELECTNOTHING))
        {
            mRightTitle.setText(R.string.text_select_nothing);
        }
        else if (tag.equals(MODE_SELECTALL))
        {
            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
        }
    }

    protected abstract void onBack();

    protected abstract void enterAllCancelMode();

    protected abstract void enterAllSelectMode();

    protected abstract void cancel();

    protected abstract void upload();

    protected abstract void modifySavePath();
}
