/*
 * Takes a six-digit SMS code and either registers the account or, when started with fromlogin set
 * to 1, updates its bindings through LoginManager. Results come back as messages on
 * RegisteCodeHandler. A successful registration or binding update calls autoLogin. A successful
 * login, or the login failure code 14032, stores the cloud account in Cache and XUtils, finishes
 * RegisterActivity through its static instance and opens MainActivity. A 60-second CountDownTimer,
 * started in onCreate, keeps the resend text disabled until it runs out.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class RegisterCodeActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String tag = RegisterCodeActivity.class
            .getSimpleName();
    private Button btnRegister;
    private EditText validationEditText;
    private TextView validationText, accountText;
    private LoginManager mLoginManager;
    private String account;
    /**
     * Replaced by the password extra when an intent is present; getStringExtra gives null if the
     * extra is missing.
     */
    private String pwd = "";
    private TimerCountDown timerCountDown;
    private ColorStateList mEnableColor, mUnEnableColor;
    private RegisteCodeHandler mRegisteCodeHandler;
    /**
     * A value of 1 selects the login and binding flow, and any other value selects registration;
     * it is read with a default of 0.
     */
    private int fromwhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        setImmerse(this);
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra("account"); // 手机号
            pwd = intent.getStringExtra("password");
            fromwhere = intent.getIntExtra("fromlogin", 0);
        }
        // The title and the button text further down both follow fromwhere, so both flows share
        // this one layout.
        if (fromwhere == 1) {
            setTitle(R.string.text_input_validation);
        } else {
            setTitle(R.string.register);
        }
        initBackButton(true, null);
        mRegisteCodeHandler = new RegisteCodeHandler(this);
        mLoginManager = new LoginManager(RegisterCodeActivity.class
                .getSimpleName(), mRegisteCodeHandler);
        // Counts 60000 ms in 1000 ms steps. It starts at once because the caller has already
        // requested the first SMS.
        timerCountDown = new TimerCountDown(60 * 1000, 1000);
        timerCountDown.start();
        initWidget();
    }

    private void initWidget() {
        // Colours for the resend text, used as the countdown toggles it between clickable and not
        // clickable.
        mEnableColor = getResources().getColorStateList(R.color.text_primary);
        mUnEnableColor = getResources().getColorStateList(R.color.text_unenable);
        validationText = (TextView) findViewById(R.id.get_newvalidation_text);
        validationEditText = (EditText) findViewById(R.id.edit_validation_code);
        accountText = (TextView) findViewById(R.id.send_phonenumber_text);
        accountText.setText(account);
        btnRegister = (Button) findViewById(R.id.register_finish_btn);
        if (fromwhere == 1) {
            btnRegister.setText(R.string.login);
        } else {
            btnRegister.setText(R.string.set_newpwd_finish);
        }
        btnRegister.setOnClickListener(this);
        validationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String smscode = s.toString();
                // Only exactly six characters enable the button: "12345" and "1234567" leave it
                // disabled, "123456" enables it.
                if (!TextUtils.isEmpty(smscode) && smscode.length() == 6) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerCountDown != null) {
            // Stopping the timer keeps onTick and onFinish from touching views after the screen is
            // destroyed.
            timerCountDown.cancel();
        }
        if (mLoginManager != null) {
            mLoginManager.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.get_newvalidation_text: // 重新获取验证码
                // Calling start again restarts the countdown from the full 60 seconds, alongside
                // the new SMS request.
                timerCountDown.start();
                mLoginManager.LoginGetSms(account);
                break;
            case R.id.register_finish_btn:
                String smscode = validationEditText.getText().toString();
                LogEx.d(tag, "account:" + account);
                // The progress indicator is hidden again by the failure branches of the handler or
                // on login success.
                showProgress();
                // Note the argument order: bindings take the password before the code, while
                // registration takes the code before the password.
                if (fromwhere == 1) {
                    mLoginManager.UpdateAllBindings(account, pwd, smscode);
                } else {
                    mLoginManager.RegisterPlat(account, smscode, pwd);
                }
                break;
            default:
                break;
        }
    }

    private static class RegisteCodeHandler extends Handler {
        private WeakReference<RegisterCodeActivity> mWeakReference;

        public RegisteCodeHandler(RegisterCodeActivity activity) {
            mWeakReference = new WeakReference<RegisterCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a destroyed activity be collected; messages arriving after
            // that, or while it is finishing, are dropped.
            RegisterCodeActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 62: // 注册失败
                    activity.hideProgress();
                    // msg.obj is cast to a String error code. Code 13001 gets its own text
                    // followed by "(#13001)", and any other code is formatted into the generic
                    // registration failure text.
                    String errorcode = (String) msg.obj;
                    if (errorcode.equals("13001")) {
                        ToastUtils.showToast(activity.getResources().getString(
                                R.string.toast_user_has_register)
                                + "(#" + errorcode + ")");
                    } else {
                        ToastUtils.showToast(String.format(activity
                                .getResources().getString(
                                        R.string.text_register_fail), errorcode));
                    }
                    break;
                case 61: // 注册成功
                    ToastUtils.showToast(R.string.text_register_success);
                    // Progress is left visible because autoLogin immediately starts the login
                    // request.
                    activity.autoLogin();
                    break;
                case 14: // 登录成功
                    ToastUtils.showToast(R.string.text_login_success);
                    activity.hideProgress();
                    // Records the cloud login state and builds a CloudAccount stamped with the
                    // current time in milliseconds, written as a decimal string.
                    Cache.cloudloginStatus = 1;
                    Cache.loginStatus = -1;
                    CloudAccount cloudAccount = new CloudAccount();
                    cloudAccount.setAccount(activity.account);
                    cloudAccount.setPassword(activity.pwd);
                    cloudAccount.setTime(String.valueOf(System
                            .currentTimeMillis()));
                    XUtils.saveLastCloudAccount(activity.account);
                    XUtils.backupLastCloudAccount(activity.account);
                    // The password is saved only when non-empty, whereas the account is always
                    // saved and backed up.
                    if (!TextUtils.isEmpty(activity.pwd)) {
                        XUtils.saveLastCloudPassword(activity.pwd);
                    }
                    Cache.mCurrentCloudAccount = cloudAccount;
                    // Finishing RegisterActivity through its static reference keeps it off the
                    // back stack; ToMain then finishes this screen as well.
                    if (RegisterActivity.instance != null) {
                        RegisterActivity.instance.finish();
                    }
                    activity.ToMain();
                    break;
                case 13: // 登录失败
                    // The status is set to -1 first and is overwritten with 1 only in the 14032
                    // branch. An empty return code just hides progress, with no toast.
                    Cache.cloudloginStatus = -1;
                    activity.hideProgress();
                    String returncode = (String) msg.obj;
                    if (!TextUtils.isEmpty(returncode)) {
                        // This code is handled like a successful login, with the same cache,
                        // storage and navigation steps, except that the password is saved without
                        // the emptiness check.
                        if (returncode.equals("14032")) {
                            LogEx.d(tag, "cloud login success but not bind");
                            Cache.cloudloginStatus = 1;
                            Cache.loginStatus = -1;
                            CloudAccount cloudAccount1 = new CloudAccount();
                            cloudAccount1.setAccount(activity.account);
                            cloudAccount1.setPassword(activity.pwd);
                            cloudAccount1.setTime(String.valueOf(System
                                    .currentTimeMillis()));
                            XUtils.saveLastCloudAccount(activity.account);
                            XUtils.backupLastCloudAccount(activity.account);
                            XUtils.saveLastCloudPassword(activity.pwd);
                            Cache.mCurrentCloudAccount = cloudAccount1;
                            if (RegisterActivity.instance != null) {
                                RegisterActivity.instance.finish();
                            }
                            activity.ToMain();
                        } else {
                            String errorcodestr = "(#" + returncode + ")";
                            // Any other code is turned into text by PlatLoginErrorCode, with the
                            // raw code appended; for example, code X shows that text followed by
                            // "(#X)".
                            String toaststring = XUtils
                                    .PlatLoginErrorCode(returncode);
                            ToastUtils.showToast(toaststring + errorcodestr);
                        }
                    }
                    break;
                case 15: // 获取验证码失败
                    // The failure text is shown as a toast, so the typed code stays in the field.
                    ToastUtils.showToast(R.string.toast_sms_code_fail);
                    break;
                case 64:
                    LogEx.d(tag, "MSG_UPDATE_BINDES_SUCCESS");
                    // After the bindings are updated, the user is logged in with the account and
                    // password passed in from the login flow.
                    activity.autoLogin();
                    break;
                case 65:
                    LogEx.e(tag, "MSG_UPDATE_BINDES_ERROR");
                    activity.hideProgress();
                    String errorcode2 = (String) msg.obj;
                    // The binding error code is formatted into the login failure text, and no
                    // login is attempted.
                    ToastUtils.showToast(String.format(activity.getResources()
                                    .getString(R.string.text_login_fail_errorcode),
                            errorcode2));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A non-static inner class, so it can reach validationText and the two colour lists of the
     * enclosing activity.
     */
    private class TimerCountDown extends CountDownTimer {
        public TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 59500 ms remaining shows the resend text followed by "
            // 59". The text stays unclickable while ticking.
            validationText.setText(getResources().getString(
                    R.string.get_newvalidation)
                    + " " + String.valueOf(millisUntilFinished / 1000));
            validationText.setClickable(false);
            validationText.setTextColor(mUnEnableColor);
        }

        @Override
        public void onFinish() {
            validationText.setText(getResources().getString(
                    R.string.get_newvalidation));
            // Once the countdown ends, the resend text becomes clickable again in the enabled
            // colour.
            validationText.setClickable(true);
            validationText.setTextColor(mEnableColor);
        }
    }

    private void ToMain() {
        // Starts MainActivity and then finishes this screen, so back from main does not return to
        // code entry.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void autoLogin() {
        // Called by the handler after registration or a binding update; the result of LoginPlat
        // comes back to the handler as a login success or failure message.
        showProgress();
        mLoginManager.LoginPlat(account, pwd);
    }
}
