/*
 * Collects a phone number, asks LoginManager to send an SMS code to it, and opens ResetPwdActivity
 * with the same number. onCreate fills the field from the "account" extra when it is a valid
 * mobile number, and otherwise from the last backed-up cloud account. afterTextChanged then keeps
 * phoneNum and the button's enabled state in step with each edit. The handler receives
 * LoginManager messages but acts on none of them.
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

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class FrogetPwdActivity extends BaseActivity implements TextWatcher {

    private static final String tag = FrogetPwdActivity.class.getSimpleName();
    private FrogetPwdHandler frogetPwdHandler;
    private LoginManager mLoginManager;
    private String phoneNum;

    private EditText mEditText;

    private Button mBtnGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_froget_pwd);
        setImmerse(this);
        setTitle(R.string.froget_pwd);
        initBackButton(true, null);

        Intent intent = getIntent();
        // All setup happens inside this check; with a null intent, the views, handler and manager
        // stay unset.
        if (intent != null) {
            String account = intent.getStringExtra("account");

            frogetPwdHandler = new FrogetPwdHandler(this);
            mLoginManager = new LoginManager(tag, frogetPwdHandler);

            mEditText = (EditText) findViewById(R.id.froget_pwd_edittext);
            mBtnGet = (Button) findViewById(R.id.get_validation);

            // The fallback account is not checked with isMobileNO, yet it still enables the
            // button.
            String lastcount = XUtils.getBackupLastCloudAccount();
            if (!TextUtils.isEmpty(account) && XUtils.isMobileNO(account)) {
                mEditText.setText(account);
                mEditText.setSelection(account.length());
                mBtnGet.setEnabled(true);
                phoneNum = account;
            } else if (!TextUtils.isEmpty(lastcount)){
                mEditText.setText(lastcount);
                mEditText.setSelection(lastcount.length());
                mBtnGet.setEnabled(true);
                phoneNum = lastcount;
            }
            // Added after the field is pre-filled, so setText above does not reach
            // afterTextChanged; that is why phoneNum is set directly in both branches.
            mEditText.addTextChangedListener(this);
        }
    }



    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.get_validation:
                LogEx.d(tag, phoneNum);
                // The SMS request is sent and ResetPwdActivity opens at once, without waiting for
                // a LoginManager result; the number is passed in the "phoneNum" extra.
                mLoginManager.LoginGetSms(phoneNum);
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Holds the activity weakly; its handleMessage looks up the activity and takes no action.
     */
    private static class FrogetPwdHandler extends Handler {

        private WeakReference<FrogetPwdActivity> mWeakReference;

        public FrogetPwdHandler(FrogetPwdActivity activity) {
            mWeakReference = new WeakReference<FrogetPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FrogetPwdActivity activity = mWeakReference.get();
            if (activity != null && activity.isFinishing()) {
            }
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
        // Every edit updates phoneNum, even when the number is invalid; only the button's enabled
        // state depends on isMobileNO.
        phoneNum = s.toString();
        if (XUtils.isMobileNO(phoneNum)) {
            mBtnGet.setEnabled(true);
        } else {
            mBtnGet.setEnabled(false);
        }
    }
}
