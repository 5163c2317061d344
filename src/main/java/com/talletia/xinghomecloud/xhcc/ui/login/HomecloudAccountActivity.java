/*
 * Shows the stored cloud account and offers three actions: change the password, open the box
 * screen, or log out through a confirmation dialog. onCreate reads the last account, shows it
 * through initWidget, and builds the dialog in initDialog, which onClick relies on. Confirming
 * logout clears cached login state and stored credentials, calls the SDK logout, and restarts the
 * task at SplashActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

public class HomecloudAccountActivity extends BaseActivity implements View.OnClickListener {
    private CommonDialog dialog;
    private String mCurCloudAccount;
    private TextView account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homecloud_account);
        setImmerse(this);
        setTitle(R.string.text_homecloud_account);
        initBackButton(true, null);
        // Read before initWidget, which puts this value into the account label.
        mCurCloudAccount = XUtils.getLastAccount();
        initWidget();
        initDialog();
    }
    private void initWidget() {
        account = (TextView) findViewById(R.id.setting_homecloud_account_count_tx);
        account.setText(mCurCloudAccount);
        findViewById(R.id.setting_homecloud_account_modify_pwd).setOnClickListener(this);
        findViewById(R.id.setting_not_login_homecloud_account).setOnClickListener(this);
        findViewById(R.id.setting_homecloud_mybox).setOnClickListener(this);
    }

    private void initDialog() {
        dialog = new CommonDialog(this);
        dialog.setTitle(R.string.login_out);
        dialog.setMessage(R.string.login_out_sure);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 above and below the dialog content.
        params.setMargins(0, 40, 0, 40);
        dialog.getContentView().setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cached status fields are set to -1 before the stored account and password
                // are removed and the SDK logout runs.
                Cache.cloudloginStatus = -1;
                Cache.loginStatus = -1;
                // commit writes the preference synchronously, so the flag is stored before
                // SplashActivity starts.
                XUtils.getDefaultPref().edit().putBoolean("first_dialog", true).commit();
                XUtils.removeLastAccount();
                XUtils.removeLastCloudPassword();
                CloudUIInterface.Logout();
                // makeRestartActivityTask builds an intent that clears the current task and
                // relaunches it with SplashActivity as its root, so back cannot return to the
                // screens left behind.
                Intent intent = Intent.makeRestartActivityTask(new ComponentName(HomecloudAccountActivity.this,
                        SplashActivity.class));
                startActivity(intent);
                finish();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.setting_not_login_homecloud_account:
            // Logout goes through the confirmation dialog; nothing is cleared until its positive
            // button is pressed.
            dialog.showAtBottom();
            break;
        case R.id.setting_homecloud_account_modify_pwd:
            startActivity(new Intent(this, ModifyPwdActivity.class));
            break;
        case R.id.setting_homecloud_mybox:
            Intent intent = new Intent(this, AddSTBActivity.class);
            intent.putExtra("MyBox", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
