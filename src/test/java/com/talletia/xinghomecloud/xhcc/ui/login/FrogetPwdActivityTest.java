/*
 * Walks the forgotten-password flow from the login screen. The test types a fresh account's
 * number, asks for a code and reaches the reset screen. A wrong code is refused with a toast; the
 * code from the SMS file then sets the new password and logs in to main. The @After step logs out,
 * because Cache and the platform keep their static state between tests.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrogetPwdActivityTest {

	@After
	public void logOut() {
		Platform.logOut();
	}

	@Test
	public void resetsAForgottenPasswordWithTheTextedCodeAndLogsInWithTheNewOne() {
		String number = Platform.account("secret_1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_account, number);
		click(login, R.id.froget_pwd);
		FrogetPwdActivity forgot = next(login, FrogetPwdActivity.class);
		click(forgot, R.id.get_validation);
		ResetPwdActivity reset = next(forgot, ResetPwdActivity.class);
		// smsCode waits until the platform has written an entry for the number and returns its
		// first word.
		String code = Platform.smsCode(number);
		type(reset, R.id.newpwd_edittext, "secret_2");
		// The guess is made to differ from the real code: "000001" if the texted code is "000000",
		// otherwise "000000".
		type(reset, R.id.set_validation_edittext, code.equals("000000") ? "000001" : "000000");
		click(reset, R.id.set_newpwd_finish_btn);
		String wrongCode = reset.getString(R.string.toast_validation_error);
		waitFor("wrong code refused", () -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.set_validation_edittext, code);
		click(reset, R.id.set_newpwd_finish_btn);
		next(reset, MainActivity.class);
		assertEquals(1, Cache.cloudloginStatus);
		assertEquals("secret_2", XUtils.getLastCloudPassword());
	}
}
