/*
 * Checks the modify-password refusals in order. Identical old and new passwords are refused, and
 * so is a new one the password pattern rejects; both refusals toast at once. A wrong old password
 * is refused only after the platform answers, with its code in the toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.Platform.type;
import static org.junit.Assert.assertEquals;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

	@Test
	public void refusesAnUnchangedOrMalformedNewPasswordAndAWrongOldOne() {
		XUtils.saveLastCloudAccount(Platform.account("secret_1"));
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(modify, R.id.set_old_password_edittext, "secret_1");
		type(modify, R.id.newpwd_edittext, "secret_1");
		click(modify, R.id.set_newpwd_finish_btn);
		assertEquals(modify.getString(R.string.toast_password_old_new_not_same), ShadowToast.getTextOfLatestToast());
		// "new secret" contains a space, which the password pattern refuses.
		type(modify, R.id.newpwd_edittext, "new secret");
		click(modify, R.id.set_newpwd_finish_btn);
		assertEquals(modify.getString(R.string.text_register_pwd_regex), ShadowToast.getTextOfLatestToast());

		// A well-formed change with a wrong old password reaches the platform, so its toast is
		// waited for.
		type(modify, R.id.set_old_password_edittext, "secret_0");
		type(modify, R.id.newpwd_edittext, "secret_2");
		click(modify, R.id.set_newpwd_finish_btn);
		String refused = modify.getString(R.string.toast_old_password_incorrect) + "(#14022)";
		waitFor("refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
	}
}
