/*
 * Quick phone-login screen built on the forgot-password layout. It prefills the number from the
 * "account" extra when that is a mobile number, else from the last backed-up cloud account.
 * afterTextChanged keeps the send button enabled only for text that XUtils.isMobileNO accepts.
 * Pressing send asks LoginManager for an SMS and opens ResetPwdActivity with the number, while the
 * account link switches to LoginActivity with it.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

/**
 * 手机快捷登录界面
 *
 */
public class ValidateLoginActivity extends BaseActivity implements TextWatcher {
    private Button mBtnGet;
    private TextView textView;
    private ValidteLoginHandler validteLoginHandler;
    private LoginManager mLoginManager;
    private EditText mEditText;
    private static final String tag = ValidateLoginActivity.class.getSimpleName();
    /**
     * The number used for the SMS request and handed to the next screen; it is set by the prefill
     * and by every edit.
     */
    private String phoneNum;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_froget_pwd);
        setImmerse(this);
        setTitle(R.string.login_from_phone);
        initBackButton(true, null);
        Intent intent = getIntent();
        // The widgets, handler and LoginManager are created only inside this block.
        if (null != intent) {
            account = intent.getStringExtra("account");
            initWidget();
            validteLoginHandler = new ValidteLoginHandler(this);
            // LoginManager gets this screen's tag and handler, so its replies are posted to
            // validteLoginHandler.
            mLoginManager = new LoginManager(tag, validteLoginHandler);
        }
    }

    /**
     * The extra account wins only if it passes the mobile-number check. The backed-up account is
     * used without that check and still enables the button.
     */
    private void initWidget() {
        mBtnGet = (Button) findViewById(R.id.get_validation);
        mBtnGet.setText(getResources().getString(R.string.send_validation));
        mEditText = (EditText) findViewById(R.id.froget_pwd_edittext);
        String lastcount = XUtils.getBackupLastCloudAccount();
        if (!TextUtils.isEmpty(account) && XUtils.isMobileNO(account)) {
            mEditText.setText(account);
            mEditText.setSelection(account.length());
            mBtnGet.setEnabled(true);
            phoneNum = account;
        } else if (!TextUtils.isEmpty(lastcount)) {
            mEditText.setText(lastcount);
            mEditText.setSelection(lastcount.length());
            mBtnGet.setEnabled(true);
            phoneNum = lastcount;
        }
        textView = (TextView) findViewById(R.id.forget_pwd_tip);
        textView.setText(getResources().getString(R.string.text_login_phone_validation));
        findViewById(R.id.login_cloud_accout_tx).setVisibility(View.VISIBLE);
        // Added after the prefill, so setText above does not reach afterTextChanged; the button
        // state for prefilled text is set by hand.
        mEditText.addTextChangedListener(this);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {

            case R.id.get_validation:
                LogEx.d(tag, phoneNum);
                // ResetPwdActivity is started right after the request, without waiting for its
                // reply.
                mLoginManager.LoginGetSms(phoneNum);
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("from_validate", "from_validate");
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
                break;
            case R.id.login_cloud_accout_tx:
                Intent mintent = new Intent(this, LoginActivity.class);
                LogEx.w(tag, "account:" + phoneNum);
                mintent.putExtra("account", phoneNum);
                startActivity(mintent);
                // This screen finishes, so going back from LoginActivity does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit overwrites phoneNum; a partial number disables the button until it validates
        // again.
        phoneNum = s.toString();
        if (XUtils.isMobileNO(phoneNum)) {
            mBtnGet.setEnabled(true);

        } else {
            mBtnGet.setEnabled(false);
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a closed screen
     * in memory.
     */
    private static class ValidteLoginHandler extends Handler {
        private WeakReference<ValidateLoginActivity> mWeakReference;

        public ValidteLoginHandler(ValidateLoginActivity activity) {
            mWeakReference = new WeakReference<ValidateLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ValidateLoginActivity activity = mWeakReference.get();
            if (activity != null) {
                // A screen that is already finishing ignores late messages.
                if (activity.isFinishing()) {
                    return;
                }

            }
        }
    }
}
