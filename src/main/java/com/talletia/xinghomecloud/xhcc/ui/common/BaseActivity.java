/*
 * Base activity for screens that share a custom title bar. onCreate removes the window title,
 * loads the default status bar tint and builds one loading dialog that showProgress and
 * hideProgress reuse. The title bar helpers look views up by fixed IDs, so a subclass must set a
 * layout containing those views before calling the helpers, or the setters throw
 * NullPointerException. The class also builds a storage-full dialog, forwards cast-to-TV requests
 * to MainManager, checks connectivity with a toast on failure, and reports resume and pause to
 * StatService.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.StatusBarCompat;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

public class BaseActivity extends Activity {
    private static final String tag = BaseActivity.class.getSimpleName();
    /**
     * Created once in onCreate and dismissed in onDestroy.
     */
    private CommonProgressDialog mProgressDialog;

    protected CommonDialog mPhoneStorageFullDialog;

    /**
     * Holds the immerse_color resource until setImmerse(activity, color) replaces it.
     */
    protected int mImmerseColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mImmerseColor = getResources().getColor(R.color.immerse_color);
        if (mProgressDialog == null) {
            mProgressDialog = getProgressDialog(this, getResources().getString(R.string.text_loading));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogEx.d(tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * The color is stored first so the one-argument setImmerse applies it and later calls reuse
     * it.
     */
    protected void setImmerse(Activity activity, int color) {
        mImmerseColor = color;
        setImmerse(activity);
    }

    protected void setImmerse(Activity activity) {
        // Tints this activity's status bar with the stored color.
        StatusBarCompat.compat(this, mImmerseColor);
    }

    /**
     * Overrides Activity.setTitle so the text goes into the title bar TextView rather than the
     * window title.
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
     * A click starts the given intent if one was passed and then always finishes this activity;
     * with a null intent it acts as a plain back button. The listener is attached even when the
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

    protected ImageView getBackView() {
        return (ImageView) findViewById(R.id.titlebar_back);
    }

    protected TextView getBackTextView() {
        return (TextView) findViewById(R.id.titlebar_back_text);
    }

    protected ImageView getBackTwoView() {
        return (ImageView) findViewById(R.id.title_two_back);
    }

    protected RelativeLayout getBackTwoLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_left_two);
    }

    /**
     * Sets the text shown beside the back arrow on the left of the title bar.
     */
    protected void setLeftTitle(int id) {
        TextView rightName = getBackTextView();
        rightName.setText(id);
    }

    protected void setLeftTitle(String title) {
        TextView rightName = getBackTextView();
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

    protected LinearLayout getMiddleLayout() {
        return (LinearLayout) findViewById(R.id.title_layout);
    }

    protected ImageView getMiddleImgView() {
        return (ImageView) findViewById(R.id.home_more_stb);
    }

    /**
     * The dialog can be closed with the back key or by touching outside it.
     */
    public CommonProgressDialog getProgressDialog(Context context, String msg) {
        CommonProgressDialog dialog = new CommonProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds a storage-full notice with 40-pixel top and bottom margins around its content and one
     * button that only dismisses it. Each call returns a new dialog.
     */
    public CommonDialog getCommonDialog(final Context context) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(R.string.phone_storage_insufficient);
        commonDialog.setMessage(R.string.add_download_task_fail, 15);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, 40, 0, 40);
        commonDialog.getContentView().setLayoutParams(layoutParam);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);

        Button mOkButton = (Button) commonDialog.getButtomView().findViewById(R.id.btn_disk_change_ok);
        mOkButton.setText(R.string.text_know);

        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss(); 
            }
        });
        return commonDialog;
    }

    /**
     * The null checks make these methods do nothing if they are called before onCreate has created
     * the dialog.
     */
    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Unlike the other progress methods this one has no null check, so it must only be called
     * after onCreate.
     */
    public void setProgressCanceledOnTounchOutside(boolean isTouch) {
        mProgressDialog.setCancelable(isTouch);
        mProgressDialog.setCanceledOnTouchOutside(isTouch);
    }

    public void setProgressContent(String content) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgressContent(content);
        }
    }

    /**
     * Both cast helpers only forward to MainManager; send2Tv takes the type before the path.
     */
    protected void send2TvPlay(MainManager manager, String path, int type) {
        manager.send2Tv(type, path);
    }

    protected void send2TvSameScreenPlay(MainManager manager, int type, String path, String leftpath, String rightpath,
            String direction, String length) {
        manager.send2TvSameScreen(type, path, leftpath, rightpath, direction, length);
    }

    /**
     * Shows the no-wifi toast and returns false when Wi-Fi is not connected, so callers can simply
     * stop on false.
     */
    protected boolean isWifiConnected() {
        boolean wifiConnected = true;
        if (!NetworkUtil.isWifiConnected(getApplicationContext())) {
            ToastUtils.showToast(R.string.text_no_wifi);
            wifiConnected = false;
        }
        return wifiConnected;
    }

    /**
     * Any network counts here, yet the same no-wifi message is shown on failure.
     */
    protected boolean isNetworkAvailable() {
        boolean networkAvailable = true;
        if (!NetworkUtil.checkNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(R.string.text_no_wifi);
            networkAvailable = false;
        }
        return networkAvailable;
    }
    
    @Override
    protected void onResume() {  
        super.onResume();  
        // Each onResume report is paired with an onPause report below.
        StatService.onResume(this);  
    }
    
    @Override
    protected void onPause () {
      super.onPause ();
      StatService.onPause (this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to a window that is being
        // destroyed.
        hideProgress();
        super.onDestroy();
    }
}
