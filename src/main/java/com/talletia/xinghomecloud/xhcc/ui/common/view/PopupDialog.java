/*
 * Provides a dialog that closes on an outside touch and can appear centered, pinned to the bottom,
 * or pinned to the top. It keeps the window's attribute object from construction and writes it
 * back on each show, so a width set by a bottom or top show stays for later centered shows.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

public class PopupDialog extends Dialog
{

    private WindowManager.LayoutParams mLayoutParams ;

    /**
     * Read while fields are initialized, which runs after the Dialog constructor, so the window
     * already exists.
     */
    private Window mWindow = getWindow();

    public PopupDialog(Context context)
    {
        super(context, R.style.pop_dialogTheme);
        setCanceledOnTouchOutside(true);
        mLayoutParams = mWindow.getAttributes();
    }
    
    @Override
    public void show()
    {
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }

    /**
     * Width becomes the stored screen width, and the window slides in from the bottom.
     */
    public void showAtBottom()
    {
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mWindow.setWindowAnimations(R.style.pop_dialog_bottom_in_animation);
        mLayoutParams.width = MyApplication.SCREEN_WIDTH;
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }

    public void showAtTop()
    {
        mWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mWindow.setWindowAnimations(R.style.pop_dialog_top_in_animation);
        mLayoutParams.width = MyApplication.SCREEN_WIDTH;
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }
}
