/*
 * Signs a user in to a cloud account with a phone number and a password. Text watchers on both
 * fields keep account and pwd current. They enable the login button only when the account passes
 * XUtils.isMobileNO and the password is 1 to 28 characters long. Tapping login builds a
 * CloudAccount snapshot and calls LoginManager.LoginPlat. Results come back as messages to the
 * static LoginHandler, which saves the credentials and opens the main screen, shows a phone-change
 * dialog that leads to SMS verification, or toasts an error. Other buttons open the registration,
 * password-recovery or SMS-login screens.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private final static String tag = LoginActivity.class.getSimpleName();
    private EditText mLoginEdit;
    private EditText mLoginPwdEdit;
    private Button mLoginBtn;

    /**
     * Latest account and password text, kept current by the two text watchers. The enable check,
     * the login request and the saved credentials all read these fields rather than the EditTexts.
     */
    private String account = "";
    private String pwd = "";

    private LoginHandler mLoginHandler;
    private LoginManager mLoginManager;
    /**
     * Phone number passed in through the "account" extra. When it is non-empty and passes
     * isMobileNO, it is preferred over the backed-up account for prefilling.
     */
    private String m_poneNum = "";

    /**
     * Snapshot built on each login tap. The handler saves credentials and sets
     * Cache.mCurrentCloudAccount only when it is non-null.
     */
    private CloudAccount cloudAccount;
    private View line1;
    private View line2;
    public final static int FROM_LOGIN = 1;
    private CheckBox mSeePwd;
    /**
     * Set on the login tap and never cleared. Until then the handler ignores login results, apart
     * from updating the Cache status fields.
     */
    private boolean isClickLogin = false;
    private CommonDialog mChangePhoneDialog;
    /**
     * True when the screen was opened with the isIntoBySetting extra. A successful login then just
     * finishes this screen instead of opening MainActivity.
     */
    private boolean isIntoBySetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_from_clound_account);
        setImmerse(this);
        initBackButton(true, null);
        // The handler, the manager and the widgets are created only inside this branch, so every
        // later use of them depends on an intent being present here.
        Intent intent = getIntent();
        if(intent != null){
            m_poneNum = intent.getStringExtra("account");
            mLoginHandler = new LoginHandler(this);
            // Login results are posted to mLoginHandler. The manager is released in onDestroy.
            mLoginManager = new LoginManager(tag, mLoginHandler);
            isIntoBySetting = getIntent().getBooleanExtra("isIntoBySetting", false);
            initWidget();
        }
    }

    /**
     * Wires the title-bar register link, prefills the account field and installs the focus, text
     * and show-password listeners.
     */
    private void initWidget() {
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(getResources().getString(R.string.text_register));
        getRightLayout().setOnClickListener(this);
        line1 = findViewById(R.id.login_divider_one);
        line2 = findViewById(R.id.login_divider_two);
        mLoginEdit = (EditText) findViewById(R.id.edit_login_account);
        // Backup value is read first. It stays in account unless a valid phone number from the
        // intent overrides it below.
        account = XUtils.getBackupLastCloudAccount();
        // If the extra is empty or rejected by isMobileNO, the backup account fills the field
        // instead, when there is one.
        if(!TextUtils.isEmpty(m_poneNum) && XUtils.isMobileNO(m_poneNum)){
            mLoginEdit.setText(m_poneNum);
            mLoginEdit.setSelection(m_poneNum.length());
            // The account text watcher is attached only afterwards, so setText above does not
            // update account. It is set here by hand to match the field.
            account = m_poneNum;
        }else if(!TextUtils.isEmpty(account)){
            mLoginEdit.setText(account);
            mLoginEdit.setSelection(account.length());
        }
        // The divider under the account field changes colour as the field gains or loses focus.
        mLoginEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    line1.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else {
                    line1.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });
        // Attached after prefilling. The initial setText therefore cannot run afterTextChanged
        // while mLoginBtn is still unassigned; it is looked up further down.
        mLoginEdit.addTextChangedListener(this);

        mLoginPwdEdit = (EditText) findViewById(R.id.edit_login_pwd);
        mLoginPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    line2.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else {
                    line2.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });
        mLoginPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                pwd = editable.toString();
                // Same rule as the account watcher. For example, with an accepted account, a
                // 28-character password enables the button, while an empty or 29-character one
                // disables it.
                if(XUtils.isMobileNO(account) && !TextUtils.isEmpty(pwd) && pwd.length() <= 28){
                    mLoginBtn.setEnabled(true);
                }else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mSeePwd = (CheckBox)findViewById(R.id.btn_login_seepwd);
        mSeePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text and unchecked masks it. Afterwards the
                // caret is put back at the end of the text.
                if(b){
                    mLoginPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mLoginPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mLoginPwdEdit.setSelection(mLoginPwdEdit.getText().length());
            }
        });
    }

    /**
     * Built anew each time the server answers 14033, with the current account formatted into the
     * message.
     */
    private void initChangePhoneDialog(){
        mChangePhoneDialog = new CommonDialog(this);

        mChangePhoneDialog.setTitle(R.string.text_confirm_secury);
        mChangePhoneDialog.setMessage(String.format(getString(R.string.text_change_phone_detail), account), 15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(10, 40, 10, 40);
        mChangePhoneDialog.getContentView().setLayoutParams(params);
        mChangePhoneDialog.setCanceledOnTouchOutside(true);
        // Confirming closes the dialog and requests an SMS code for the account. It then opens
        // RegisterCodeActivity with fromlogin set to 1 and the entered account and password.
        mChangePhoneDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChangePhoneDialog.dismiss();
                mLoginManager.LoginGetSms(account);
                Intent intent = new Intent(LoginActivity.this, RegisterCodeActivity.class);
                intent.putExtra("fromlogin", 1);
                intent.putExtra("account", account);
                intent.putExtra("password", pwd);
                startActivity(intent);
            }
        });
    }

    /**
     * Releases the manager. Messages still queued are dropped by the handler's null and
     * isFinishing check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLoginManager != null){
            mLoginManager.destroy();
        }
    }

    /**
     * Forwards every click, including the title-bar register layout, to doBtnAction, which
     * branches on the view id.
     */
    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                LogEx.d(tag, "account:" + account);
                // Lets LoginHandler act on the results of this attempt.
                isClickLogin = true;
                cloudAccount = new CloudAccount();
                cloudAccount.setAccount(account);
                cloudAccount.setPassword(pwd);
                // Timestamp of this attempt, stored in milliseconds as a string.
                cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
                // The progress indicator stays up until the handler receives message 13 or 14,
                // which hide it.
                showProgress();
                mLoginManager.LoginPlat(account, pwd);
                break;
            case R.id.froget_pwd:
                Intent intent = new Intent(this,FrogetPwdActivity.class);
                LogEx.w(tag, "account:" + account);
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            case R.id.login_phone:
                Intent intent2 = new Intent(this,ValidateLoginActivity.class);
                LogEx.w(tag, "account:" + account);
                intent2.putExtra("account", account);
                startActivity(intent2);
                // Finished so that the SMS-login screen replaces this one.
                finish();
                break;
            case R.id.btn_login_same_net:
                // Clears the saved account and cloud password before opening the main screen.
                XUtils.removeLastAccount();
                XUtils.removeLastCloudPassword();
                Intent intent3 = new Intent(this,MainActivity.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.titlebar_layout_right:
                Intent intent4 = new Intent(this, RegisterActivity.class);
                startActivity(intent4);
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
        // Runs only for the account field. It recomputes the button state with the stored pwd, so
        // editing either field applies the same rule.
        account = s.toString();
        if(XUtils.isMobileNO(account) && !TextUtils.isEmpty(pwd) && pwd.length() <= 28){
            mLoginBtn.setEnabled(true);
        }else {
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * Opens MainActivity and closes this screen so that Back does not return to the login form.
     */
    private void ToMain(){
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static, with a weak reference, so queued login results do not keep a destroyed activity
     * alive. Results that arrive after the activity is gone or finishing are dropped.
     */
    private static class LoginHandler extends Handler {

        private WeakReference<LoginActivity> mWeakReference;

        public LoginHandler(LoginActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Cloud status is reset to -1 and progress is hidden whether or not login was
                // tapped. After a tap, the return code in msg.obj picks one of three outcomes; a
                // null or empty code shows nothing.
                case 13:
                    Cache.cloudloginStatus = -1;
                    activity.hideProgress();
                    if (activity.isClickLogin) {
                        String returncode = (String)msg.obj;
                        if(!TextUtils.isEmpty(returncode)){
                            // Handled like a success: the credentials are saved, Cache.loginStatus
                            // is set to -1 and the main screen opens.
                            if(returncode.equals("14032")){
                                LogEx.d(tag, "cloud login success but not bind");
                                Cache.cloudloginStatus = 1;
                                Cache.loginStatus = -1;
                                if(activity.cloudAccount!=null) {
                                    XUtils.saveLastCloudAccount(activity.account);
                                    XUtils.backupLastCloudAccount(activity.account);
                                    XUtils.saveLastCloudPassword(activity.pwd);
                                    Cache.mCurrentCloudAccount =activity.cloudAccount;
                                }
                                activity.ToMain();
                            }else if(returncode.equals("14033")){
                                // Shows the phone-change dialog at the bottom of the screen.
                                activity.initChangePhoneDialog();
                                activity.mChangePhoneDialog.showAtBottom();
                            }else {
                                // Any other code shows the mapped message plus the raw code. For
                                // example, code 12345 yields the mapped text followed by
                                // "(#12345)".
                                String errorcodestr = "(#" + returncode + ")";
                                String toaststring = XUtils.PlatLoginErrorCode(returncode);
                                ToastUtils.showToast(toaststring + errorcodestr);
                            }
                        }
                    }
                    break;
                // Marks the cloud login as successful in Cache even without a tap. The toast, the
                // saving and the navigation run only after a tap.
                case 14:
                    Cache.cloudloginStatus = 1;
                    Cache.loginStatus = -1;
                    if (activity.isClickLogin) {
                        ToastUtils.showToast(R.string.text_login_success);
                        if(activity.cloudAccount!=null) {
                            XUtils.saveLastCloudAccount(activity.account);
                            XUtils.backupLastCloudAccount(activity.account);
                            XUtils.saveLastCloudPassword(activity.pwd);
                            Cache.mCurrentCloudAccount =activity.cloudAccount;
                        }
                        activity.hideProgress();
                        // When opened from settings, the screen just closes and returns there.
                        if(activity.isIntoBySetting){
                            LogEx.d(tag, "from setting finish");
                            activity.finish();
                        } else {
                            activity.ToMain();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
