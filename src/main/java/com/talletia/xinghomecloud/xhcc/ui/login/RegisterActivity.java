/*
 * Collects a phone number and password for registration, and enables the register button only
 * while XUtils.isMobileNO accepts the number and the password is non-empty and at most 28
 * characters. Each field has its own text watcher that stores the text in account or pwd and
 * recomputes that same condition, so the button state is correct whichever field is edited last.
 * Pressing the button checks the password against a word-character pattern and then shows a
 * confirmation dialog. The dialog's positive button asks LoginManager for an SMS code and opens
 * RegisterCodeActivity with the number and password. The static instance field lets that next
 * screen close this one once login succeeds.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {
    private static final String tag = RegisterActivity.class.getSimpleName();
    private View line1, line2;
    private EditText mEditAccount, mEditPwd;
    private Button mBtn;
    private CheckBox mSeePwd;
    private String account;
    private String pwd;
    /**
     * Set in onCreate so RegisterCodeActivity can finish this screen after a successful login.
     * Cleared in onDestroy.
     */
    public static RegisterActivity instance = null;
    private LoginManager mLoginManager;
    private CommonDialog dialog;
    private RegisterHandler mRegisterHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        instance = this;
        setImmerse(this);
        setTitle(R.string.register);
        initBackButton(true, null);
        // The handler must exist before LoginManager is built on the next line, because the
        // manager is given it as its callback target.
        mRegisterHandler = new RegisterHandler(this);
        mLoginManager = new LoginManager(tag, mRegisterHandler);
        initWidget();
    }

    private void initWidget() {
        // The title bar's right text becomes a login link; its click reaches doBtnAction as the
        // titlebar_layout_right case.
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(getResources().getString(R.string.login));
        getRightLayout().setOnClickListener(this);
        line1 = (View) findViewById(R.id.register_divider_one);
        line2 = (View) findViewById(R.id.register_divider_two);
        mBtn = (Button) findViewById(R.id.btn_register);
        mBtn.setOnClickListener(this);
        mEditAccount = (EditText) findViewById(R.id.edit_register_account);
        mEditAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Highlights the divider under the account field while it has focus and greys
                    // it out otherwise; the password field does the same with line2.
                    line1.setBackgroundColor(getResources().getColor(
                            R.color.edit_divider_line_color));
                } else {
                    line1.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }

        });
        mEditAccount.addTextChangedListener(this);
        mEditPwd = (EditText) findViewById(R.id.edit_register_pwd);
        mEditPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line2.setBackgroundColor(getResources().getColor(
                            R.color.edit_divider_line_color));
                } else {
                    line2.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }

        });
        mEditPwd.addTextChangedListener(new TextWatcher() {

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
                // Uses the same enabling rule as the account watcher, so typing in either field
                // leaves the button in the right state. Example: with a valid number, an empty
                // password keeps the button disabled and typing "a" enables it. The 28-character
                // cap matches the upper bound of the pattern checked on click.
                pwd = s.toString();
                if (XUtils.isMobileNO(account) && !TextUtils.isEmpty(pwd)
                        && pwd.length() <= 28) {
                    mBtn.setEnabled(true);
                } else {
                    mBtn.setEnabled(false);
                }
            }
        });
        mSeePwd = (CheckBox) findViewById(R.id.btn_register_seepwd);
        mSeePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mEditPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEditPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Moves the caret back to the end of the text after the transformation method is
                // swapped, so the user keeps typing where they left off.
                mEditPwd.setSelection(mEditPwd.getText().length());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this screen, so destroying an
        // older instance cannot wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
        if (mRegisterHandler != null) {
            // Passing null removes every pending callback and message for this handler.
            mRegisterHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    public void doBtnAction(View view) {

        switch (view.getId()) {
        case R.id.btn_register: // 注册

            LogEx.e(tag, "注册");
            // pwd is non-null here because the button is enabled only when it is non-empty. Java's
            // \w covers only ASCII letters, digits and underscore, so "abc_123" passes, while "abc
            // 123" or "abc-123" falls through to the toast below.
            String regex = "\\w{1,28}"; // 密码只允许字母、数字和下划线，长度1到28
            if (pwd.matches(regex)) {
                dialog = new CommonDialog(this);
                dialog.setTitle(getString(R.string.text_register_dialog_title));
                dialog.setMessage(String.format(
                        getString(R.string.text_register_dialog_message),
                        account));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so this adds 40 px above and below the dialog content
                // regardless of screen density.
                params.setMargins(0, 40, 0, 40);
                dialog.getContentView().setLayoutParams(params);
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first SMS is requested here, and RegisterCodeActivity starts its
                        // resend countdown as soon as it is created. No fromlogin extra is added,
                        // so that screen reads the default 0 and runs in registration mode.
                        mLoginManager.LoginGetSms(account);
                        Intent intent = new Intent(RegisterActivity.this,
                                RegisterCodeActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("password", pwd);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.showAtBottom();
            } else {
                ToastUtils.showToast(R.string.text_register_pwd_regex);
            }
            break;
        case R.id.titlebar_layout_right:
            // Closes the registration screen before opening the login screen, so going back from
            // login does not return here.
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            break;
        default:
            break;

        }
    }

    /**
     * Holds only a weak reference, so queued messages do not keep a destroyed activity alive.
     * handleMessage returns early when the activity is gone or finishing and does nothing
     * otherwise.
     */
    private static class RegisterHandler extends Handler {
        private WeakReference<RegisterActivity> mWeakReference;

        public RegisterHandler(RegisterActivity activity) {
            mWeakReference = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stores the latest account text and applies the same rule as the password watcher. If the
        // password was typed first, the button only becomes enabled once the number passes
        // isMobileNO.
        account = s.toString();
        if (XUtils.isMobileNO(account) && !TextUtils.isEmpty(pwd)
                && pwd.length() <= 28) {
            mBtn.setEnabled(true);
        } else {
            mBtn.setEnabled(false);
        }
    }

}
