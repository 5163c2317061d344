/*
 * Registers a new number from the splash screen. A password the pattern refuses is rejected first;
 * then the dialog is confirmed and the texted code is entered. The flow must land on main, logged
 * in and showing the number, with the register screen finished. @After logs out, since Cache and
 * the platform keep static state between tests.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
public class RegisterActivityTest {

	@After
	public void logOut() {
		Platform.logOut();
	}

	@Test
	public void registersWithTheTextedCodeAndLandsOnTheMainScreenLoggedIn() {
		// The first use is saved, so the splash does not take its first-run path and shows its
		// register button.
		XUtils.saveFirstUse();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.splash_layout_register);
		RegisterActivity register = next(splash, RegisterActivity.class);
		String number = Platform.newNumber();
		type(register, R.id.edit_register_account, number);
		// The '-' makes "pass-1" fail the password pattern, while "pass_1" passes it.
		type(register, R.id.edit_register_pwd, "pass-1");
		click(register, R.id.btn_register);
		assertEquals(register.getString(R.string.text_register_pwd_regex), ShadowToast.getTextOfLatestToast());
		type(register, R.id.edit_register_pwd, "pass_1");
		click(register, R.id.btn_register);
		Platform.confirm();

		RegisterCodeActivity code = next(register, RegisterCodeActivity.class);
		// smsCode waits for the code the platform texted to this number.
		type(code, R.id.edit_validation_code, Platform.smsCode(number));
		click(code, R.id.register_finish_btn);
		MainActivity main = next(code, MainActivity.class);
		assertEquals(1, Cache.cloudloginStatus);
		assertEquals(number, XUtils.getLastAccount());
		assertEquals(number, ((TextView) main.findViewById(R.id.tx_account)).getText().toString());
		// The register screen has finished itself by the time main opens.
		assertTrue(register.isFinishing());
	}
}
