/*
 * A screen that takes a code sent to a phone number and either sets a new password or, when
 * started with the FROM_VALIDATE extra equal to FROM_VALIDATE, logs in with that code alone.
 * onCreate reads the phone number and mode from the intent, starts a 60-second resend countdown
 * and wires the fields, whose text watchers enable the finish button. doBtnAction sends the
 * request through LoginManager, which is built with ResetPwdHandler. The handler's message cases
 * update the Cache login flags, save the account through XUtils, and either open MainActivity or
 * show toasts or a dialog. cloudAccount is created in doBtnAction and read by the handler, so the
 * button press must come before the result messages.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

/**
 * The activity itself is the TextWatcher for the new password field; the code field gets its own
 * anonymous watcher in initWidget.
 */
public class ResetPwdActivity extends BaseActivity implements TextWatcher {
    private static final String tag = "ResetPwdActivity";
    /**
     * Restarted on each resend request; it locks the resend label until it finishes and is
     * cancelled in onDestroy.
     */
    private TimerCountDown timerCountDown;//倒计时
    private TextView validationTx,phoneTx;
    private Button mFinishBtn;
    private EditText mValidationEdit, mNewPwdEdit;
    private CheckBox mSeePwd;
    /**
     * phonenum comes from the intent; validation and newPwd are kept equal to the two fields' text
     * by the watchers and read later by doBtnAction and the handler.
     */
    private String phonenum, validation,newPwd;
    private CommonDialog mChangePhoneDialog;
    /**
     * Used both as the intent extra key and as the value that selects the SMS-login mode.
     */
    public static final  String  FROM_VALIDATE="from_validate";
    /**
     * Stays null when the extra is absent, which every check treats as password-reset mode.
     */
    private String fromwhere;

    private View line1,line2;

    private LoginManager mLoginManager;//登录信息管理类

    private ResetPwdHandler resetPwdHandler;

    private DatabaseProxy databaseProxy;

    /**
     * Text colours for the resend label: enabled when it can be tapped, unenabled while the
     * countdown runs.
     */
    private ColorStateList mEnableColor;
    private ColorStateList mUnEnableColor;

    /**
     * Created fresh on each finish press; the handler copies it into Cache.mCurrentCloudAccount
     * and, after a reset, stores it in the database.
     */
    private CloudAccount cloudAccount;

    @Override
   protected void  onCreate(Bundle savedInstanceState){
        LogEx.d(tag, "login resetpwdactivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpwd);
       setImmerse(this);
       setTitle(R.string.set_newpwd_title);
       initBackButton(true, null);
       // The handler must exist before LoginManager, because the manager is constructed with it.
       resetPwdHandler = new ResetPwdHandler(this);
       mLoginManager = new LoginManager(tag,resetPwdHandler);

       // Only read by the reset-success case of the handler.
       databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        // If there is no intent or no extra, phonenum and fromwhere stay null.
        Intent intent=getIntent();
        if (null!=intent)
        {
            phonenum=intent.getStringExtra("phoneNum");
            fromwhere = intent.getStringExtra(FROM_VALIDATE);
        }
        // A 60000 ms timer with 1000 ms ticks, so the label counts down by one each second for
        // about a minute. Starting it here locks the resend label as soon as the screen opens.
        timerCountDown = new TimerCountDown(60000,1000);
        timerCountDown.start();

        initWidget();
    }

    private void initWidget() {
        mEnableColor = getResources().getColorStateList(R.color.text_primary);
        mUnEnableColor = getResources().getColorStateList(R.color.text_unenable);

        validationTx = (TextView) findViewById(R.id.get_newvalidation_text);
        line1=findViewById(R.id.set_newpwd_divider_one);
        line2=findViewById(R.id.set_newpwd_divider_two);

        phoneTx = (TextView) findViewById(R.id.set_newpwd_text);
        // The explanatory text ends with the phone number that the code was sent to.
        phoneTx.setText(getResources().getString(R.string.set_newpwd_detail) + phonenum);
         mFinishBtn = (Button) findViewById(R.id.set_newpwd_finish_btn);

        mValidationEdit = (EditText)findViewById(R.id.set_validation_edittext);

        // In SMS-login mode the new-password section is hidden, the switch-to-account-login link
        // is shown, and the button and title are relabelled for logging in.
        if(!TextUtils.isEmpty(fromwhere) && fromwhere.equals(FROM_VALIDATE)) {
            findViewById(R.id.set_newpwd_second_layout).setVisibility(View.GONE);
            findViewById(R.id.account_login).setVisibility(View.VISIBLE);
            mFinishBtn.setText(getResources().getString(R.string.login));
            setTitle(R.string.login_from_phone);
        }
        // The divider under the code field is highlighted while the field has focus and greyed
        // when it loses it.
        mValidationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    line1.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else
                {
                    line1.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });
        mValidationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // In SMS-login mode a non-empty code is enough to enable the button. In reset mode
                // newPwd must also be non-empty and at most 28 characters. For example, code
                // "1234" with an empty password leaves the button disabled.
                validation = s.toString();
                if(TextUtils.isEmpty(validation)) {
                    mFinishBtn.setEnabled(false);
                } else {
                    if(!TextUtils.isEmpty(fromwhere) && fromwhere.equals(FROM_VALIDATE)) {
                        mFinishBtn.setEnabled(true);
                    } else {
                        if(!TextUtils.isEmpty(newPwd) && newPwd.length() <= 28) {
                            mFinishBtn.setEnabled(true);
                        } else {
                            mFinishBtn.setEnabled(false);
                        }
                    }
                }
            }
        });
        mNewPwdEdit = (EditText) findViewById(R.id.newpwd_edittext);
        mNewPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    line2.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else
                {
                    line2.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });

        // Password changes go to this activity's afterTextChanged.
        mNewPwdEdit.addTextChangedListener(this);

        mSeePwd = (CheckBox) findViewById(R.id.btn_seepwd);
        // Checked shows the password as plain text, unchecked masks it; afterwards the cursor is
        // put back at the end of the text.
        mSeePwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mNewPwdEdit.setSelection(mNewPwdEdit.getText().length());
            }
        });
    }

    /**
     * Dialog offering to continue with SMS verification when the login returns 14033
     */
    private void initChangePhoneDialog(){
        // The dialog is rebuilt every time the handler receives the 14033 code, so it always shows
        // the current phonenum.
        mChangePhoneDialog = new CommonDialog(this);
        mChangePhoneDialog.setTitle(R.string.text_confirm_secury);
        mChangePhoneDialog.setMessage(String.format(getString(R.string.text_change_phone_detail),phonenum),15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,40,10,40);
        mChangePhoneDialog.getContentView().setLayoutParams(lp);
        mChangePhoneDialog.setCanceledOnTouchOutside(true);
        // Confirming dismisses the dialog, asks LoginManager for a new SMS code, and opens
        // RegisterCodeActivity with fromlogin=1, the phone number and newPwd, which may be null in
        // SMS-login mode.
        mChangePhoneDialog.setPositiveButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mChangePhoneDialog.dismiss();
                mLoginManager.LoginGetSms(phonenum);
                Intent intent = new Intent(ResetPwdActivity.this,RegisterCodeActivity.class);
                intent.putExtra("fromlogin",1);
                intent.putExtra("account",phonenum);
                intent.putExtra("password", newPwd);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches clicks by view id: finish, resend the code, or switch to account login.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.set_newpwd_finish_btn:
                showProgress();
                LogEx.d("ResetPwdActivity", "phonenum:" + phonenum);
                LogEx.d("ResetPwdActivity", "validation empty:" + TextUtils.isEmpty(validation));
                LogEx.d("ResetPwdActivity", "newPwd empty:" + TextUtils.isEmpty(newPwd));
                // The account records the phone number and the current time in milliseconds; only
                // the password differs between the two modes.
                cloudAccount = new CloudAccount();

                if (!TextUtils.isEmpty(fromwhere) && fromwhere.equals(FROM_VALIDATE)) {
                    showProgress();
                    cloudAccount.setAccount(phonenum);
                    // SMS login has no password yet, so it starts empty; a success message can
                    // fill it in from its payload.
                    cloudAccount.setPassword("");
                    cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));

                    mLoginManager.LoginPlatBySms(phonenum, validation);
                } else {
                    showProgress();
                    cloudAccount.setAccount(phonenum);
                    cloudAccount.setPassword(newPwd);
                    cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
                    // Reset mode sends the phone number, the code and the new password together in
                    // one request.
                    mLoginManager.LoginResetPwdPlat(phonenum, validation, newPwd);
                }
                break;
            case R.id.get_newvalidation_text:
                // Restarting the timer disables the label again before the new code is requested.
                timerCountDown.start();
                mLoginManager.LoginGetSms(phonenum);
                break;
            case R.id.account_login:
                // Opens the account login screen and finishes this one, so Back does not return
                // here.
                startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
                this.finish();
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
        // Mirrors the code field's rule for reset mode: the button needs a non-empty code and a
        // password of 1 to 28 characters. A 29-character password disables it. There is no mode
        // check here because the password field is hidden in SMS-login mode.
        newPwd = s.toString();
        if(TextUtils.isEmpty(validation)) {
            mFinishBtn.setEnabled(false);
        } else {
            if(!TextUtils.isEmpty(newPwd) && newPwd.length() <= 28) {
                mFinishBtn.setEnabled(true);
            } else {
                mFinishBtn.setEnabled(false);
            }
        }
    }
    /*
     *@name  TimerCountDown
     *@description class for validation countdown
     */
    private class TimerCountDown extends CountDownTimer{
        public TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            validationTx.setText(getResources().getString(R.string.get_newvalidation) + " " + String.valueOf(millisUntilFinished/1000));
            validationTx.setClickable(false);
            validationTx.setTextColor(mUnEnableColor);
        }
        @Override
        public void onFinish() {

            validationTx.setText(getResources().getString(R.string.get_newvalidation));
            validationTx.setClickable(true);
            validationTx.setTextColor(mEnableColor);
        }
    }
    /**
     * The timer is cancelled so its ticks stop touching this screen's views, and the manager is
     * released after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timerCountDown) {
            timerCountDown.cancel();
        }
        if (null != mLoginManager) {
            mLoginManager.destroy();
        }
    }
    /**
     * Finishing this screen keeps it off the back stack once the user reaches the main screen.
     */
    private void ToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /*
     *@name  ResetPwdHandler
     *@description deal handler message
     */
    private static class ResetPwdHandler extends Handler {
        private WeakReference<ResetPwdActivity> mWeakReference;
        public ResetPwdHandler(ResetPwdActivity activity) {
            mWeakReference = new WeakReference<ResetPwdActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ResetPwdActivity activity = mWeakReference.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    switch (msg.what) {
                        // The payload is a result code string. The cloud login flag is reset to -1
                        // first and only set to 1 on the accepted code.
                        case 13: {
                            Cache.cloudloginStatus = -1;
                            activity.hideProgress();
                            String platcode = (String) msg.obj;
                            if (!TextUtils.isEmpty(platcode)) {
                                // Logged as a cloud login that succeeded without a binding. It is
                                // still treated as success: the flags are set, the phone number
                                // and any new password are saved, and the main screen opens.
                                if (platcode.equals("14032")) {
                                    LogEx.d(tag, "cloud login success but not bind");
                                    Cache.cloudloginStatus = 1;
                                    Cache.loginStatus = -1;
                                    if (null != activity.cloudAccount) {
                                        XUtils.saveLastCloudAccount(activity.phonenum);
                                        XUtils.backupLastCloudAccount(activity.phonenum);
                                        if (!TextUtils.isEmpty(activity.newPwd)) {
                                            XUtils.saveLastCloudPassword(activity.newPwd);
                                        }
                                        Cache.mCurrentCloudAccount = activity.cloudAccount;
                                    }
                                    activity.ToMain();
                                } else if (platcode.equals("14033")) {
                                    // This code asks the user to confirm by SMS through the dialog
                                    // instead of proceeding.
                                    activity.initChangePhoneDialog();
                                    activity.mChangePhoneDialog.showAtBottom();
                                } else {
                                    // Any other code shows XUtils' message with the code appended;
                                    // code "14099" would show that text followed by "(#14099)". A
                                    // null or empty code shows nothing except hiding the progress.
                                    String errorcodestr = "(#" + platcode + ")";
                                    String toaststring = XUtils.PlatLoginErrorCode(platcode);
                                    ToastUtils.showToast(toaststring + errorcodestr);
                                }
                            }
                            break;
                        }
                        // Both message types count as a successful login. ToMain runs before the
                        // account is saved, but finish() only marks the activity finishing, so the
                        // rest of this case still runs. A non-empty newPwd is saved first;
                        // otherwise the password in the payload is saved and written into
                        // cloudAccount.
                        case 14:
                        case 20:
                            activity.hideProgress();
                            String password= (String) msg.obj;
                            ToastUtils.showToast(R.string.text_login_success);
                            Cache.cloudloginStatus = 1;
                            Cache.loginStatus = -1;
                            activity.ToMain();
                            if (null != activity.cloudAccount) {
                                XUtils.saveLastCloudAccount(activity.phonenum);
                                XUtils.backupLastCloudAccount(activity.phonenum);
                                if (!TextUtils.isEmpty(activity.newPwd)) {
                                    XUtils.saveLastCloudPassword(activity.newPwd);
                                } else if (!TextUtils.isEmpty(password)) {
                                    XUtils.saveLastCloudPassword(password);
                                    activity.cloudAccount.setPassword(password);
                                }
                                Cache.mCurrentCloudAccount = activity.cloudAccount;
                            }
                            break;
                        // Like case 13, but the code arrives in arg1 as an int and the payload
                        // carries a password. String.valueOf of an int is never empty, so one of
                        // the three branches always runs.
                        case 21:
                            Cache.cloudloginStatus = -1;
                            activity.hideProgress();
                            String returncode = String.valueOf(msg.arg1);
                            String passwordsms = (String) msg.obj;
                            if (!TextUtils.isEmpty(returncode)) {
                                if (returncode.equals("14032")) {
                                    LogEx.d(tag, "cloud login success but not bind");
                                    Cache.cloudloginStatus = 1;
                                    Cache.loginStatus = -1;
                                    if (null != activity.cloudAccount) {
                                        XUtils.saveLastCloudAccount(activity.phonenum);
                                        XUtils.backupLastCloudAccount(activity.phonenum);
                                        // The typed password takes precedence; the password in the
                                        // message is only saved when no new password was entered.
                                        if (!TextUtils.isEmpty(activity.newPwd)) {
                                            XUtils.saveLastCloudPassword(activity.newPwd);
                                        } else if (!TextUtils.isEmpty(passwordsms)) {
                                            XUtils.saveLastCloudPassword(passwordsms);
                                            activity.cloudAccount.setPassword(passwordsms);
                                        }
                                        Cache.mCurrentCloudAccount = activity.cloudAccount;
                                    }
                                    activity.ToMain();
                                } else if (returncode.equals("14033")) {
                                    activity.initChangePhoneDialog();
                                    activity.mChangePhoneDialog.showAtBottom();
                                } else {
                                    String errorcodestr = "(#" + returncode + ")";
                                    String toaststring = XUtils.PlatLoginErrorCode(returncode);
                                    ToastUtils.showToast(toaststring + errorcodestr);
                                }
                            }
                            break;
                        case 15:
                            // A failed code request shows the failure text as a toast and leaves
                            // the code field untouched.
                            ToastUtils.showToast(R.string.toast_sms_code_fail);
                            break;
                        // The payload is a failure code mapped to a specific toast. Code "1" and
                        // any unlisted code both show the generic reset-failure text, and an empty
                        // code shows nothing.
                        case 17:
                            activity.hideProgress();
                            String failcode = (String) msg.obj;
                            if (!TextUtils.isEmpty(failcode)) {
                                if (failcode.equals("14012")) {
                                    ToastUtils.showToast(R.string.toast_validation_error);
                                } else if (failcode.equals("14011")) {
                                    ToastUtils.showToast(R.string.toast_validation_overdue);
                                } else if (failcode.equals("14013")) {
                                    ToastUtils.showToast(R.string.toast_validation_invalidation);
                                } else if (failcode.equals("13001")) {
                                    ToastUtils.showToast(R.string.toast_user_has_register);
                                } else if (failcode.equals("13002")) {
                                    ToastUtils.showToast(R.string.toast_user_has_exist);
                                } else if (failcode.equals("13003")) {
                                    ToastUtils.showToast(R.string.toast_user_not_register);
                                } else if (failcode.equals("14021")) {
                                    ToastUtils.showToast(R.string.toast_password_incorrect);
                                } else if (failcode.equals("14022")) {
                                    ToastUtils.showToast(R.string.toast_old_password_incorrect);
                                } else if (failcode.equals("14023")) {
                                    ToastUtils.showToast(R.string.toast_password_validate_fail);
                                } else if (failcode.equals("14024")) {
                                    ToastUtils.showToast(R.string.toast_password_checkout_fail);
                                } else if (failcode.equals("1")) {
                                    ToastUtils.showToast(R.string.toast_reset_pwd_fail);
                                } else {
                                    ToastUtils.showToast(R.string.toast_reset_pwd_fail);
                                }
                            }
                            break;
                        // After a successful reset the account and new password are saved and the
                        // database row keyed by the phone number is updated from cloudAccount. The
                        // handler then logs in with the stored account and password, so the screen
                        // continues into the login flow rather than stopping here.
                        case 18:
                            activity.hideProgress();
                            ToastUtils.showToast(R.string.toast_reset_pwd_success);
                            XUtils.saveLastCloudAccount(activity.phonenum);
                            XUtils.backupLastCloudAccount(activity.phonenum);
                            if (!TextUtils.isEmpty(activity.newPwd)) {
                                XUtils.saveLastCloudPassword(activity.newPwd);
                            }
                            activity.databaseProxy.updateCloudAccount(activity.phonenum, activity.cloudAccount.getContentValues());
                            activity.mLoginManager.LoginPlat(activity.cloudAccount.getAccount(),
                                    activity.cloudAccount.getPassword());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
