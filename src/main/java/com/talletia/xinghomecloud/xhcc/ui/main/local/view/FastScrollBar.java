/*
 * A horizontal bar with two required children, a handle and a content view, whose ids come from
 * the FastScrollBar styleable attributes. The constructor reads the position and both ids and
 * throws if either id is missing. onFinishInflate then finds both children, throws if either is
 * absent, and orders them by position. The content starts hidden, and setPosition can reorder the
 * children later.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribelio.xinghomecloud.xhcc.R;

public class FastScrollBar extends LinearLayout {
    private RelativeLayout guideClose;

    public static final int POS_LEFT = 2;

    public static final int POS_RIGHT = 3;

    private int mPosition;

    private int mHandleId;

    private int mContentId;

    private RelativeLayout mHandle;

    private FastScrollBar sliderView;

    private View mContent;

    public FastScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FastScrollBar);

        // styleable indices: 0 position, 1 handle, 2 content
        mPosition = a.getInteger(0, POS_RIGHT);

        // The error is held until recycle has run, so the TypedArray is released even when
        // construction fails; if both ids are missing, the content error replaces the handle
        // error.
        RuntimeException e = null;

        mHandleId = a.getResourceId(1, 0);
        if (mHandleId == 0) {
            e = new IllegalArgumentException(a.getPositionDescription() + ": 抽屉把手必须制定一个子View");
        }

        mContentId = a.getResourceId(2, 0);

        if (mContentId == 0) {
            e = new IllegalArgumentException(a.getPositionDescription() + ": 抽屉内容必须制定一个子View");
        }

        a.recycle();

        if (e != null) {
            throw e;
        }

        setOrientation(HORIZONTAL);
        // Baseline alignment is off, so children are not shifted to line up their text baselines.
        setBaselineAligned(false);
    }

    /**
     * POS_RIGHT puts the content before the handle. Any other value puts the handle first.
     */
    public void setPosition(int position) {
        mPosition = position;

        setOrientation(HORIZONTAL);

        // 拆掉全部的View
        removeView(mHandle);
        removeView(mContent);

        // 放着不同的位置
        if (mPosition == POS_RIGHT) {
            addView(mContent);
            addView(mHandle);
        } else {
            addView(mHandle);
            addView(mContent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handle must be a RelativeLayout; any other view type throws a ClassCastException.
        mHandle = (RelativeLayout) findViewById(mHandleId);
        if (mHandle == null) {
            String name = getResources().getResourceEntryName(mHandleId);
            throw new RuntimeException("xml中需要添加属性：" + name);
        }
        mHandle.setClickable(true);

        mContent = findViewById(mContentId);

        if (mContent == null) {
            String name = getResources().getResourceEntryName(mContentId);
            throw new RuntimeException("xml中需要添加属性：" + name);
        }
        guideClose = (RelativeLayout) mContent.findViewById(R.id.guide_drawer_close);

        sliderView = (FastScrollBar) findViewById(R.id.local_album_slider_view);
        if (sliderView != null && guideClose != null) {
        }

        // 拆掉全部的View
        removeView(mHandle);
        removeView(mContent);

        // 放着不同的位置
        if (mPosition == POS_RIGHT) {
            addView(mContent);
            addView(mHandle);
        } else {
            addView(mHandle);
            addView(mContent);
        }

        // The content starts hidden and consumes clicks, so taps on it do not reach views behind
        // it.
        mContent.setClickable(true);
        mContent.setVisibility(View.GONE);
    }
}
