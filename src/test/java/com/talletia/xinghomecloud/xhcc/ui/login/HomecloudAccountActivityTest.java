/*
 * Logs in, opens the account screen from main and checks the number it shows. It then changes the
 * password on the modify screen and logs out through the confirm dialog. Logging out clears the
 * last account but keeps the number as the backup account. No @After logout is needed, since the
 * test ends logged out.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomecloudAccountActivityTest {

	@Test
	public void changesThePasswordThenLogsOut() {
		String number = Platform.account("secret_1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_account, number);
		type(login, R.id.edit_login_pwd, "secret_1");
		click(login, R.id.btn_login);
		MainActivity main = next(login, MainActivity.class);
		click(main, R.id.tx_account);
		HomecloudAccountActivity account = next(main, HomecloudAccountActivity.class);
		assertEquals(number, ((TextView) account.findViewById(R.id.setting_homecloud_account_count_tx)).getText().toString());

		click(account, R.id.setting_homecloud_account_modify_pwd);
		ModifyPwdActivity modify = next(account, ModifyPwdActivity.class);
		type(modify, R.id.set_old_password_edittext, "secret_1");
		type(modify, R.id.newpwd_edittext, "secret_2");
		click(modify, R.id.set_newpwd_finish_btn);
		// The modify screen finishing is the sign the platform accepted the change; the toast and
		// the saved password are checked after it.
		waitFor("password changed", modify::isFinishing);
		assertEquals(modify.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("secret_2", XUtils.getLastCloudPassword());

		// The logout goes through a confirm dialog and returns to the splash screen.
		click(account, R.id.setting_not_login_homecloud_account);
		Platform.confirm();
		next(account, SplashActivity.class);
		assertEquals(-1, Cache.cloudloginStatus);
		assertEquals("", XUtils.getLastAccount());
		// Only the backup account still holds the number after logout.
		assertEquals(number, XUtils.getBackupLastCloudAccount());
	}
}
