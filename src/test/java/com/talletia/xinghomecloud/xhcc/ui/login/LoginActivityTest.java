/*
 * Covers the login screen: a wrong password is refused with the platform's message and code, and
 * then the right one logs in. The account buttons start disabled, and the login button enables
 * only for an 11-digit number and a password of at most 28 characters. The same-network button
 * clears the saved account, and a box from the add list is then logged in without a cloud login.
 * @After logs out, since Cache and the platform keep static state between tests.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void logOut() {
		Platform.logOut();
	}

	@Test
	public void refusesAWrongPasswordWithThePlatformsMessageThenLogsIn() {
		String number = Platform.account("secret_1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_account, number);
		type(login, R.id.edit_login_pwd, "secret_2");
		click(login, R.id.btn_login);
		// The toast is the localized message followed by the platform's code in parentheses.
		String refused = login.getString(R.string.toast_password_incorrect) + "(#14021)";
		waitFor("refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.edit_login_pwd, "secret_1");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		assertEquals(1, Cache.cloudloginStatus);
		assertEquals(number, XUtils.getLastAccount());
		assertEquals("secret_1", XUtils.getLastCloudPassword());
	}

	/** On a new phone, with both fields empty, Log in, Register and both "Send code" buttons cannot be tapped. */
	@Test
	public void accountButtonsStartDisabledWithEmptyFields() {
		// Each check builds a fresh screen, so the fields are empty and nothing is carried over
		// from other checks.
		assertFalse(enabled(LoginActivity.class, R.id.btn_login));
		assertFalse(enabled(RegisterActivity.class, R.id.btn_register));
		assertFalse(enabled(ValidateLoginActivity.class, R.id.get_validation));
		assertFalse(enabled(FrogetPwdActivity.class, R.id.get_validation));
	}

	private static boolean enabled(Class<? extends Activity> screen, int button) {
		return Robolectric.buildActivity(screen).setup().get().findViewById(button).isEnabled();
	}

	@Test
	public void loginNeedsAMobileNumberAndAPasswordOfAtMost28Characters() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.btn_login);
		// The password is typed first, so only the account decides the first two checks.
		// "1380013800" has 10 digits, so the button is disabled; "13800138000" has 11, so it is
		// enabled.
		type(login, R.id.edit_login_pwd, "p");
		type(login, R.id.edit_login_account, "1380013800");
		assertFalse(button.isEnabled());
		type(login, R.id.edit_login_account, "13800138000");
		assertTrue(button.isEnabled());
		// 29 characters, one over the limit, disables the button again.
		type(login, R.id.edit_login_pwd, "12345678901234567890123456789");
		assertFalse(button.isEnabled());
	}

	@Test
	public void sameNetworkButtonDropsTheAccountAndTheBoxIsUsedWithoutOne() {
		// Both login states are reset because earlier tests may have left them set.
		Cache.cloudloginStatus = -1;
		Cache.loginStatus = -1;
		// The saved account and password must be cleared when the same-network button is tapped.
		XUtils.saveLastCloudAccount(Platform.account("secret_1"));
		XUtils.saveLastCloudPassword("secret_1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_same_net);
		MainActivity main = next(login, MainActivity.class);
		assertEquals("", XUtils.getLastAccount());
		assertEquals("", XUtils.getLastCloudPassword());
		assertEquals(main.getString(R.string.text_click_login), ((TextView) main.findViewById(R.id.tx_account)).getText().toString());

		AddSTBActivity boxes = Robolectric.buildActivity(AddSTBActivity.class).setup().get();
		ListView list = (ListView) boxes.findViewById(R.id.add_stb_list);
		waitFor("box list", () -> list.getAdapter().getCount() > 0);
		// Clicks the first row, using the view the adapter builds for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("box login", () -> Cache.loginStatus == 1 && boxes.isFinishing());
		// The box login leaves the cloud login off, yet the box is saved as the default account's
		// box.
		assertEquals(-1, Cache.cloudloginStatus);
		assertNotNull(XUtils.getDefaultCloudAccount());
		assertEquals(Cache.mCurruntHc100.hcId, XUtils.getDefaultCloudAccount().getHcid());
	}
}
