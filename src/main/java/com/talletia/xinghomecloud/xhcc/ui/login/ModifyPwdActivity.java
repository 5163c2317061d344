/*
 * Changes the cloud account password. Watchers on the old-password and new-password fields keep
 * oldpwd and newPwd current. They enable the finish button only when both are 1 to 28 characters
 * long. The finish button checks the new password against \w{1,28}, rejects an unchanged password
 * and calls LoginManager.ModifyPwd for the last saved account. Results return as messages to the
 * static ModifyPwdHandler. On success it stores the new password locally and in the saved account
 * row; on failure it toasts the server's error code.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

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

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class ModifyPwdActivity extends BaseActivity {
    private final static String tag = ModifyPwdActivity.class.getSimpleName();

    private View line1;
    private View line2;
    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private Button mFinishBtn;
    private String oldpwd="";
    private String newPwd="";
    private CheckBox mSeeOldPwd;
    private CheckBox mSeeNewPwd;
    private ModifyPwdHandler mModifyPwdHandler;
    private LoginManager mLoginManager;
    /**
     * Account read from XUtils.getLastAccount when the screen is created. It is both the ModifyPwd
     * target and the key for the database update after success.
     */
    private String mCurCloudAccount;
    /**
     * Database access taken from the application object. It is used only after a successful
     * change.
     */
    private DatabaseProxy databaseProxy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setImmerse(this);
        setTitle(R.string.login_modify_pwd);
        mModifyPwdHandler = new ModifyPwdHandler(this);
        // Password-change results are posted to mModifyPwdHandler.
        mLoginManager = new LoginManager(ModifyPwdActivity.class.getSimpleName(), mModifyPwdHandler);
        mCurCloudAccount = XUtils.getLastAccount();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        initBackButton(true, null);
        initWidget();
    }

    /**
     * Looks up the views, then attaches focus, text and show-password listeners. Each password
     * field has its own divider and eye toggle.
     */
    private void initWidget() {
        line1 = findViewById(R.id.set_newpwd_divider_one);
        line2 = findViewById(R.id.set_newpwd_divider_two);

        mOldPwdEdit = (EditText) findViewById(R.id.set_old_password_edittext);
        mNewPwdEdit = (EditText) findViewById(R.id.newpwd_edittext);

        mFinishBtn = (Button) findViewById(R.id.set_newpwd_finish_btn);
        mSeeOldPwd = (CheckBox)findViewById(R.id.btn_seepwd_one);
        mSeeNewPwd = (CheckBox)findViewById(R.id.btn_seepwd);

        mOldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    line1.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else {
                    line1.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });
        mOldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                oldpwd = editable.toString();
                // Enable rule shared by both watchers: both strings must be non-empty and at most
                // 28 characters. For example, old "abc" with an empty new field stays disabled,
                // and typing "x" as the new password then enables the button.
                if(!TextUtils.isEmpty(oldpwd) && oldpwd.length() <= 28){
                    if(!TextUtils.isEmpty(newPwd) && newPwd.length() <= 28){
                        mFinishBtn.setEnabled(true);
                    }else {
                        mFinishBtn.setEnabled(false);
                    }
                }else {
                    mFinishBtn.setEnabled(false);
                }
            }
        });
        mNewPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    line2.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                } else {
                    line2.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                }
            }
        });
        mNewPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the old-password watcher, so editing either field re-evaluates the same
                // rule using the other field's last value.
                newPwd = editable.toString();
                if(!TextUtils.isEmpty(oldpwd) && oldpwd.length() <= 28){
                    if(!TextUtils.isEmpty(newPwd) && newPwd.length() <= 28){
                        mFinishBtn.setEnabled(true);
                    }else {
                        mFinishBtn.setEnabled(false);
                    }
                }else {
                    mFinishBtn.setEnabled(false);
                }
            }
        });
        mSeeOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the old password as plain text and unchecked masks it. The caret
                // is then moved to the end.
                if(b){
                    mOldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mOldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mOldPwdEdit.setSelection(mOldPwdEdit.getText().length());
            }
        });
        mSeeNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same toggle for the new-password field.
                if(b){
                    mNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mNewPwdEdit.setSelection(mNewPwdEdit.getText().length());
            }
        });
    }

    /**
     * Handles only the finish button; every other id falls to default and does nothing.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.set_newpwd_finish_btn:
                // \w allows letters, digits and underscore, from 1 to 28 of them. So "abc_123"
                // passes, "abc-123" fails on the hyphen, and 29 characters fail on length.
                String regex = "\\w{1,28}";
                // The pattern is tested against newPwd as last set by the watcher. Both fields are
                // then re-read from the EditTexts before comparing and sending.
                if (newPwd.matches(regex)) {
                    oldpwd = mOldPwdEdit.getText().toString();
                    newPwd = mNewPwdEdit.getText().toString();
                    LogEx.e(tag, "mCurCloudAccount = " + mCurCloudAccount);
                    // An unchanged password is rejected locally with a toast and no request. The
                    // break leaves the switch before the progress indicator is shown.
                    if(oldpwd.equals(newPwd)){
                        ToastUtils.showToast(R.string.toast_password_old_new_not_same);
                        break;
                    }
                    // Hidden again by the handler on message 71 or 72.
                    showProgress();
                    mLoginManager.ModifyPwd(mCurCloudAccount, oldpwd, newPwd);
                } else {
                    ToastUtils.showToast(R.string.text_register_pwd_regex);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Static, with a weak reference, so pending results do not keep the activity alive. Results
     * for a missing or finishing activity are ignored.
     */
    private static class ModifyPwdHandler extends Handler {
        private WeakReference<ModifyPwdActivity> mWeakReference;

        public ModifyPwdHandler(ModifyPwdActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ModifyPwdActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Success: toasts, saves newPwd through saveLastCloudPassword, updates the stored
                // account row when a last cloud account exists, and then closes the screen.
                case 71:
                    activity.hideProgress();
                    ToastUtils.showToast(R.string.modify_pwd_success);
                    CloudAccount cloudAccount = XUtils.getLastCloudAccount();
                    XUtils.saveLastCloudPassword(activity.newPwd);
                    // the account has no stored row until a box has been used with it
                    if (cloudAccount != null) {
                        // The row receives the result of XUtils.encode with a fixed first
                        // argument, whereas saveLastCloudPassword above receives newPwd directly.
                        // The row is matched by mCurCloudAccount.
                        cloudAccount.setPassword(XUtils.encode("xinghomecloud", activity.newPwd));
                        activity.databaseProxy.updateCloudAccount(activity.mCurCloudAccount, cloudAccount.getContentValues());
                    }
                    activity.finish();
                    break;
                // Failure: progress is hidden and the mapped error text plus "(#code)" is toasted.
                // An empty code shows nothing, and the screen stays open for another try.
                case 72:
                    activity.hideProgress();
                    String returncode = (String)msg.obj;
                    if(!TextUtils.isEmpty(returncode)){
                        String errorcodestr = "(#" + returncode + ")";
                        String toaststring = XUtils.PlatLoginErrorCode(returncode);
                        ToastUtils.showToast(toaststring + errorcodestr);
                    }
                default:
                    break;
            }
        }
    }

}
