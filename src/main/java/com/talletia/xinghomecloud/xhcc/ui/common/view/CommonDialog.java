/*
 * Builds a centered popup dialog from a fixed frame: a title, a content area that can be swapped,
 * and a bottom button bar, which callers then fill. The constructor sets the frame layout first
 * and only then runs init, because init looks up the frame's views and every setter relies on
 * those lookups. Each call to setContentView, setMessage or setBottomButton clears the area's
 * previous children before adding new ones. A separate loading dialog is made once per instance
 * and toggled with showProgress and hideProgress.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class CommonDialog extends PopupDialog
{
    private LinearLayout mRootView;

    private LinearLayout mContentView;

    private View mBottomView;

    private LinearLayout mBtnLayout;

    private TextView mTitle;

    private Button mPositiveButton;

    private Button mNegativeButton;

    protected Context mContext = null;
    
    private final static String tag = "CommonDialog";

    private CommonProgressDialog mProgressDialog;

    public CommonDialog(Context context)
    {
        super(context);
        // Calls the superclass version because this class overrides setContentView(int) to inflate
        // into the inner content area, which does not exist until the frame is set here.
        super.setContentView(R.layout.view_common_dialog);
        LogEx.d(tag,"common dialog");
        mContext = context;
        init();
        if (mProgressDialog == null)
        {
            mProgressDialog = getProgressDialog(context,
                    context.getResources().getString(R.string.text_loading));
        }
    }

    public void init()
    {
        mRootView = (LinearLayout) findViewById(R.id.comm_dialog_root);

        mTitle = (TextView) findViewById(R.id.comm_dialog_title);

        mContentView = (LinearLayout) findViewById(R.id.comm_dialog_content);

        mBottomView = (View) findViewById(R.id.comm_dialog_bottom_menu_line);

        mBtnLayout = (LinearLayout) findViewById(R.id.comm_dialog_bottom);

        mPositiveButton = (Button) findViewById(R.id.comm_dialog_positive_button);

        mNegativeButton = (Button) findViewById(R.id.comm_dialog_negative_button);
        // By default the negative button only closes the dialog; a later call with a non-null
        // listener replaces this handler.
        mNegativeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public CommonProgressDialog getProgressDialog(Context context, String textId)
    {
        CommonProgressDialog progressDialog = new CommonProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    public void showProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.show();
        }
    }

    public void hideProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

    public LinearLayout getRootView()
    {
        return mRootView;
    }

    /**
     * Only the inner area changes, and the title and buttons stay. Old children are removed first,
     * so one inflated view remains. Passing the area as parent with attach set to false keeps the
     * layout's own parameters.
     */
    public void setContentView(int layoutResID)
    {
        mContentView.removeAllViewsInLayout();
        mContentView.addView(LayoutInflater.from(mContext).inflate(layoutResID, mContentView,
                false));
    }

    public LinearLayout getContentView()
    {
        return mContentView;
    }

    public void setContentView(View view)
    {
        mContentView.removeAllViewsInLayout();
        mContentView.addView(view);
    }

    /**
     * A null or empty title hides the view with GONE so it takes no space, instead of showing a
     * blank line.
     */
    public void setTitle(CharSequence title)
    {
        if (title == null || title.length() == 0)
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * A negative id hides the title; zero and positive values go to setText as string resource
     * ids.
     */
    public void setTitle(int stringId)
    {
        if (stringId < 0)
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(stringId);
        }
    }

    public void setTitleSize(int size)
    {
        mTitle.setTextSize(size);
    }

    /**
     * Inflates a fresh message view on each call and puts it in place of any earlier content, so a
     * later setContentView drops the message.
     */
    public void setMessage(CharSequence message)
    {
        TextView messageView = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.view_common_dialog_message, mContentView, false);
        messageView.setText(message);
        // Replaces the inflated view's parameters so the text wraps its size in both directions.
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(messageView);
    }

    /**
     * Same as the single-argument version, but the text size is applied to the new view before it
     * is shown.
     */
    public void setMessage(CharSequence message, int size)
    {
        TextView messageView = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.view_common_dialog_message, mContentView, false);
        messageView.setText(message);
        messageView.setTextSize(size);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(messageView);
    }

    /**
     * Resolves the string resource and hands it to the text version.
     */
    public void setMessage(int messageId)
    {
        setMessage(mContext.getResources().getString(messageId));
    }

    public void setMessage(int messageId, int size)
    {
        setMessage(mContext.getResources().getString(messageId), size);
    }

    /**
     * Clears the bar's children and inflates the given layout into it, using the bar's layout
     * parameters.
     */
    public void setBottomButton(int layoutResID)
    {
        mBtnLayout.removeAllViewsInLayout();
        mBtnLayout.addView(LayoutInflater.from(mContext)
                .inflate(layoutResID, mBtnLayout, false));
    }
    
    public void setBottomBackgroud(int color){
        mBtnLayout.setBackgroundColor(color);
    }

    public LinearLayout getButtomView()
    {
        return mBtnLayout;
    }

    /**
     * Hiding uses GONE, so the divider line also frees its space.
     */
    public void setBottomLineVisible(boolean isvisible)
    {
        if (isvisible)
        {
            mBottomView.setVisibility(View.VISIBLE);
        }
        else
        {
            mBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * With a null listener only the label changes and the current click handler stays.
     */
    public void setPositiveButton(int messageId, final View.OnClickListener listener)
    {
        mPositiveButton.setText(messageId);
        if (listener != null)
        {
            mPositiveButton.setOnClickListener(listener);
            dismiss();
        }
    }
    
    public void setPositiveButtonText(CharSequence message){
        mPositiveButton.setText(message);
    }
    
    /**
     * Looks the button up inside the bar, so a layout holding this id must first be put there with
     * setBottomButton; otherwise findViewById returns null and setting the listener throws.
     */
    public void setMasterDiskChangeButtonClickListener(View.OnClickListener listener)
    {
       Button btnDiskChangeOk = (Button) this.getButtomView().findViewById(R.id.btn_disk_change_ok);
       btnDiskChangeOk.setOnClickListener(listener);
    }
    
    /**
     * Same rule as above: the bar must already hold a layout with this id.
     */
    public void setFolderopButtonClickListener(View.OnClickListener listener)
    {
       Button btnFolderop = (Button) this.getButtomView().findViewById(R.id.btn_folderop);
       btnFolderop.setOnClickListener(listener);
    }
    
    /**
     * Does nothing when the listener or the button is null.
     */
    public void setPositiveButtonClickListener(final View.OnClickListener listener)
    {
        if (listener != null && mPositiveButton != null)
        {
            mPositiveButton.setOnClickListener(listener);
            dismiss();
        }
    }

    /**
     * Changes only the negative button's label.
     */
    public void setNavigationButtonText(CharSequence message)
    {
        mNegativeButton.setText(message);
    }

    /**
     * With a null listener only the label changes, so the default close handler from init stays.
     */
    public void setNegativeButton(int messageId, final View.OnClickListener listener)
    {
        mNegativeButton.setText(messageId);
        if (listener != null)
        {
            mNegativeButton.setOnClickListener(listener);
            dismiss();
        }
    }

    public void setNegativeButtonClickListener(final View.OnClickListener listener)
    {
        if (listener != null && mNegativeButton != null)
        {
            mNegativeButton.setOnClickListener(listener);
            dismiss();
        }
    }
}
