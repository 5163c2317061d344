/*
 * Builds a confirmation pop-up from layout and view ids passed in by the caller, and reports the
 * user's choice through an IConfirmDialog callback. The constructor creates and shows an
 * AlertDialog, swaps its window content for the given layout, looks up the title, content and
 * button views, and wires both buttons to dismiss the dialog before notifying the listener.
 * showByString then fills in the texts, anchors the dialog to the bottom at full screen width, and
 * shows it again. The button typeface is held statically, so setButtonTypeface affects only
 * dialogs constructed after the call.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.xinghomecloud.xhcc.MyApplication;

public class UpdateDialog {
    public static final String LOG_TAG = "ConfirmDialog";
    /**
     * Shared by every instance and read only in the constructor; buttons that already exist keep
     * whatever typeface they were given.
     */
    private static Typeface mBtnTypeFace = null;
    private RelativeLayout mRlLayoutUpdateDlg = null;
    private TextView mtxtvewTitle = null;
    private TextView mtxtvewContentTitle = null;
    private TextView mtxtvewContent = null;
    private Button mbtnOK = null;
    private Button mbtnCancel = null;
    private IConfirmDialog mListener = null;
    private Dialog mdlgWaitDialog = null;
    private boolean mbShowOneBtn = false;

    public UpdateDialog() {
    }

    /**
     * With a null context nothing is built and every field stays null, so showByString does
     * nothing, isShowing returns false and dismissDialog is a no-op.
     */
    public UpdateDialog(Context context, int iThemeResId, int iViewResId, int iLayoutResId, int iTitleResId, int iContentTitleResId, int iContentResId, int iOKResId, int iCancelResId, Boolean bShowOneBtn, final IConfirmDialog listener) {
        if (context == null) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
        } else {
            AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.setCanceledOnTouchOutside(false);
            // This handler uses the listener argument directly rather than mListener, so it is
            // active even if construction stops at the button check below.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    listener.onConfirmCancel();
                }
            });
            // Showing first lets AlertDialog install its own content while it is created; the
            // setContentView that follows then replaces that content with the custom layout.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(iViewResId);
            this.mRlLayoutUpdateDlg = (RelativeLayout) window.findViewById(iLayoutResId);
            this.mtxtvewTitle = (TextView) window.findViewById(iTitleResId);
            this.mtxtvewContentTitle = (TextView) window.findViewById(iContentTitleResId);
            this.mtxtvewContent = (TextView) window.findViewById(iContentResId);
            this.mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.mbtnOK = (Button) window.findViewById(iOKResId);
            this.mbtnCancel = (Button) window.findViewById(iCancelResId);
            DisplayManager.scaleView(this.mRlLayoutUpdateDlg);
            DisplayManager.scaleView(this.mtxtvewTitle);
            DisplayManager.scaleView(this.mtxtvewContentTitle);
            DisplayManager.scaleView(this.mtxtvewContent);
            DisplayManager.scaleView(this.mbtnOK);
            DisplayManager.scaleView(this.mbtnCancel);
            // If either button id is missing, construction stops here: the dialog is already on
            // screen, but mdlgWaitDialog and mListener stay null, so the other methods cannot
            // reach it.
            if (this.mbtnOK == null || this.mbtnCancel == null) {
                return;
            }
            this.mbtnOK.setTypeface(mBtnTypeFace);
            this.mbtnCancel.setTypeface(mBtnTypeFace);
            this.mListener = listener;
            this.mdlgWaitDialog = dlg;
            this.mbShowOneBtn = bShowOneBtn.booleanValue();
            // 0 is View.VISIBLE and 8 is View.GONE, so one-button mode removes Cancel from the
            // layout entirely instead of leaving an empty gap.
            if (this.mbShowOneBtn) {
                this.mbtnOK.setVisibility(0);
                this.mbtnCancel.setVisibility(8);
            } else {
                this.mbtnOK.setVisibility(0);
                this.mbtnCancel.setVisibility(0);
            }
            // Both handlers dismiss before notifying, so the dialog is already gone when the
            // listener reacts; a null listener leaves the dialog open on click.
            this.mbtnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (UpdateDialog.this.mListener != null) {
                        if (UpdateDialog.this.mdlgWaitDialog != null) {
                            UpdateDialog.this.mdlgWaitDialog.dismiss();
                        }
                        UpdateDialog.this.mListener.onConfirmOK();
                    }
                }
            });
            this.mbtnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (UpdateDialog.this.mListener != null) {
                        if (UpdateDialog.this.mdlgWaitDialog != null) {
                            UpdateDialog.this.mdlgWaitDialog.dismiss();
                        }
                        UpdateDialog.this.mListener.onConfirmCancel();
                    }
                }
            });
        }
    }

    /**
     * Each text is applied only to views that were found, so null fields from a failed
     * construction are skipped.
     */
    public void showByString(String strTitle, String strContentTitle, String strContent, String strOK, String strCancel) {
        if (this.mtxtvewTitle != null) {
            this.mtxtvewTitle.setText(strTitle);
        }
        if (this.mtxtvewContentTitle != null) {
            this.mtxtvewContentTitle.setText(strContentTitle);
        }
        if (this.mtxtvewContent != null) {
            this.mtxtvewContent.setText(strContent);
        }
        if (this.mbtnOK != null) {
            this.mbtnOK.setText(strOK);
        }
        if (this.mbtnCancel != null) {
            this.mbtnCancel.setText(strCancel);
        }
        if (this.mdlgWaitDialog != null) {
            // 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1), which pins
            // the dialog to the bottom edge, centred, to match the bottom-in animation.
            this.mdlgWaitDialog.getWindow().setGravity(81);
            this.mdlgWaitDialog.getWindow().setWindowAnimations(R.style.pop_dialog_bottom_in_animation);
            WindowManager.LayoutParams mLayoutParams = this.mdlgWaitDialog.getWindow().getAttributes();
            // The width is taken from MyApplication.SCREEN_WIDTH, so the dialog spans the screen
            // instead of keeping the default dialog width.
            mLayoutParams.width = MyApplication.SCREEN_WIDTH;
            this.mdlgWaitDialog.getWindow().setAttributes(mLayoutParams);
            this.mdlgWaitDialog.getWindow().setAttributes(mLayoutParams);
            this.mdlgWaitDialog.show();
        }
    }

    /**
     * Returns false when construction stopped early, even if a dialog window is visible.
     */
    public boolean isShowing() {
        return this.mdlgWaitDialog != null ? this.mdlgWaitDialog.isShowing() : false;
    }

    public void dismissDialog() {
        if (this.mdlgWaitDialog != null && this.mdlgWaitDialog.isShowing()) {
            this.mdlgWaitDialog.dismiss();
        }
    }

    public void setButtonTypeface(Typeface typeface) {
        mBtnTypeFace = typeface;
    }

    /**
     * Exposes the dialog so callers can attach listeners of their own, such as a key listener; it
     * is null when construction did not finish.
     */
    public Dialog getMdlgWaitDialog() {
        return this.mdlgWaitDialog;
    }

    public interface IConfirmDialog {
        void onConfirmCancel();

        void onConfirmOK();
    }
}
