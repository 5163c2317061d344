/*
 * Logs in with a texted code instead of the password. The flow goes from the login screen to
 * ValidateLoginActivity, which asks for a code and opens ResetPwdActivity, where the code
 * completes the login and opens MainActivity. Afterwards the cloud login is active, and the number
 * and the password the platform sends back are kept as the last ones used. Each test logs out
 * after.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateLoginActivityTest {

	@After
	public void logOut() {
		Platform.logOut();
	}

	@Test
	public void logsInWithTheTextedCodeAndKeepsThePasswordThePlatformSends() {
		String number = Platform.account("secret_1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_account, number);
		click(login, R.id.login_phone);
		ValidateLoginActivity validate = next(login, ValidateLoginActivity.class);
		// Here ResetPwdActivity is the code entry screen that finishes this login.
		click(validate, R.id.get_validation);
		ResetPwdActivity code = next(validate, ResetPwdActivity.class);
		type(code, R.id.set_validation_edittext, Platform.smsCode(number));
		click(code, R.id.set_newpwd_finish_btn);
		next(code, MainActivity.class);
		assertEquals(1, Cache.cloudloginStatus);
		assertEquals(number, XUtils.getLastAccount());
		assertEquals("secret_1", XUtils.getLastCloudPassword());
	}
}
