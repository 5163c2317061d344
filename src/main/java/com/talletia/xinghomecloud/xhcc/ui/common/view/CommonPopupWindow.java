/*
 * Shows a focusable popup anchored to a parent view and dims the owning activity's window to half
 * opacity while it is visible. Each constructor sets the size and animation, then init stores the
 * anchor and activity and reads the activity window's attribute object. show and showTopRight dim
 * the window and place the popup, and onDismiss, registered as the popup's own dismiss listener,
 * restores full opacity. The same attribute object is used for showing and dismissing, so the
 * values written back match.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pribelio.xinghomecloud.xhcc.R;

public class CommonPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener
{
    private View mParent;

    private Activity mContext;

    protected View mContentView;

    private WindowManager.LayoutParams mParams;

    private Window mWindow;

    public CommonPopupWindow(Activity context, int layoutResID, View parent)
    {
        // Inflating with a null parent drops the root's layout parameters, so the sizes given here
        // decide the popup: full width, content height.
        super(LayoutInflater.from(context).inflate(layoutResID, null),
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.pop_window_top_in_animation);
        init(context, parent);
    }

    public CommonPopupWindow(Activity context, int layoutResID, View parent,
            ViewGroup.LayoutParams layoutParams)
    {
        // Only the width and height of the given parameters are used.
        super(LayoutInflater.from(context).inflate(layoutResID, null), layoutParams.width,
                layoutParams.height);

        setAnimationStyle(R.style.pop_window_top_in_animation);
        init(context, parent);
    }

    public CommonPopupWindow(Activity context, View view, View parent,
            ViewGroup.LayoutParams layoutParams)
    {
        super(view, layoutParams.width, layoutParams.height);

        setAnimationStyle(R.style.pop_window_top_in_animation);
        init(context, parent);
    }

    private void init(Activity context, View parent)
    {
        mParent = parent;
        mContext = context;

        mContentView = getContentView();
        setParams();
    }

    public View getSelfContentView()
    {
        return mContentView;
    }

    private void setParams()
    {
        mWindow = mContext.getWindow();
        mParams = mWindow.getAttributes();
        setFocusable(true);
        // A fully transparent background gives the popup a background drawable, which
        // outside-touch dismissal uses, without changing how the content looks.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    public void show()
    {
        // Does nothing unless init ran with a non-null anchor; the popup appears directly below
        // the anchor with no offset.
        if (mParams != null && mWindow != null && mParent != null)
        {
            mParams.alpha = 0.5f;
            mWindow.setAttributes(mParams);

            this.showAsDropDown(mParent, 0, 0);
            update();
        }
    }

    public void showTopRight()
    {
        if (mParams != null && mWindow != null && mParent != null)
        {
            mParams.alpha = 0.5f;
            mWindow.setAttributes(mParams);

            int _xoff = 0;
            int _yoff = 0;

            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            // Example: parent at x=100 with width 300 and a popup width of 200 gives an
            // x offset of 200. The y offset is the parent's bottom edge.
            int _popupWidth = getWidth();
            // Before the first show the width may still be the FILL_PARENT or WRAP_CONTENT
            // constant (negative) or zero, so the content is measured without limits to get a real
            // width.
            if (_popupWidth <= 0)
            {
                mContentView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                _popupWidth = mContentView.getMeasuredWidth();
            }
            _xoff = location[0] + mParent.getWidth() - _popupWidth;
            _yoff = location[1] + mParent.getHeight();

            this.showAtLocation(mParent, Gravity.TOP, _xoff, _yoff);
            update();
        }
    }

    @Override
    public void onDismiss()
    {
        // Runs on every dismissal, including back and outside touches, because setParams registers
        // this object as the listener.
        if (mParams != null && mWindow != null)
        {
            mParams.alpha = 1.0f;
            mWindow.setAttributes(mParams);
        }
    }
}
