package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void anAccountIsAnElevenDigitMobileNumberStartingWithOne() {
		assertTrue(XUtils.isMobileNO("13800138000"));
		assertFalse(XUtils.isMobileNO("1380013800"));
		assertFalse(XUtils.isMobileNO("138001380001"));
		assertFalse(XUtils.isMobileNO("23800138000"));
		assertFalse(XUtils.isMobileNO("1380013800a"));
		assertFalse(XUtils.isMobileNO(null));
	}

	@Test
	public void platformErrorCodesGiveTheirMessagesAndOthersTheUnknownOne() {
		String[] codes = {"14011", "14012", "14013", "13001", "13002", "13003", "14021", "14022", "14023", "14024", "14033", ""};
		int[] texts = {R.string.toast_validation_overdue, R.string.toast_validation_error, R.string.toast_validation_invalidation,
				R.string.toast_user_has_register, R.string.toast_user_has_exist, R.string.toast_user_not_register,
				R.string.toast_password_incorrect, R.string.toast_old_password_incorrect, R.string.toast_password_validate_fail,
				R.string.toast_password_checkout_fail, R.string.unknown_error, R.string.unknown_error};
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], MyApplication.getInstance().getString(texts[i]), XUtils.PlatLoginErrorCode(codes[i]));
		}
	}
}
