/*
 * Checks the first-run start: the splash opens the guide, and the guide's main button leads back
 * to the splash.
 */
package com.talletia.xinghomecloud.xhcc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talletia.xinghomecloud.xhcc.ui.login.GuideActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunOpensTheGuide() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The guide is built from the intent the splash started, so it gets the same extras the
		// app passed.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(com.pribelio.xinghomecloud.xhcc.R.id.btn_main).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
