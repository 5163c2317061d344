/*
 * Drives a password login for an account whose box binding is recorded against another phone,
 * through the SMS code screen to MainActivity, and checks that the cloud login status becomes 1.
 * Each test logs out afterwards, so the static Cache and platform state do not carry into the next
 * test.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterCodeActivityTest {

	@After
	public void logOut() {
		Platform.logOut();
	}

	@Test
	public void logInOnANewPhoneConfirmsByCodeAndMovesTheBoxBindingsHere() {
		String number = Platform.account("secret_1");
		// Records the scanned box's id under the number, and another phone under "phone." plus the
		// number, in bindings.properties, so the login meets a binding held elsewhere.
		Platform.set("bindings.properties", number, AppTestSupport.scanBox(AppTestSupport.boxDir()).hcId);
		Platform.set("bindings.properties", "phone." + number, "the-old-phone");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_account, number);
		type(login, R.id.edit_login_pwd, "secret_1");
		click(login, R.id.btn_login);
		Platform.confirm();

		RegisterCodeActivity code = next(login, RegisterCodeActivity.class);
		type(code, R.id.edit_validation_code, Platform.smsCode(number));
		click(code, R.id.register_finish_btn);
		next(code, MainActivity.class);
		assertEquals(1, Cache.cloudloginStatus);
	}
}
