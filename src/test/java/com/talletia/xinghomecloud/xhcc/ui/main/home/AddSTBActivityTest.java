package com.talletia.xinghomecloud.xhcc.ui.main.home;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSTBActivityTest {

	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restoreBoxes() {
		AppTestSupport.restoreProperty("homecloud.boxes", boxes);
	}

	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.stb_name_ip)).getText().toString();
	}

	@Test
	public void listsTheBoxesFoundAndSwitchesToTheOneTapped() {
		MainActivityTest.useBoxes("m-box", "Zed", "alpha");
		ActivityController<MainActivity> main = AppTestSupport.connectedMain();
		main.get().findViewById(R.id.home_setting).performClick();
		shadowOf(main.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_switch_box).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		AddSTBActivity screen = Robolectric.buildActivity(AddSTBActivity.class, next).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.add_stb_list);
		waitFor("box list", () -> list.getChildCount() == 3);
		// the current box first, then the others by name, case ignored
		assertEquals("m-box(IP:127.0.0.1)", row(list, 0));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.add_stb_selected).getVisibility());
		assertEquals("alpha(IP:127.0.0.1)", row(list, 1));
		assertEquals("Zed(IP:127.0.0.1)", row(list, 2));

		Hc100 zed = (Hc100) list.getItemAtPosition(2);
		shadowOf(list).performItemClick(2);
		waitFor("switch", screen::isFinishing);
		assertEquals(screen.getString(R.string.text_change_hc_success), ShadowToast.getTextOfLatestToast());
		assertEquals(zed.hcId, Cache.mCurruntHc100.hcId);
		main.resume();
		waitFor("main screen on the new box", () -> "Zed".equals(((TextView) main.get().findViewById(R.id.tx_stb_name)).getText().toString()));
	}

	@Test
	public void saysSoWhenNoBoxIsFound() {
		System.setProperty("homecloud.boxes", new File(AppTestSupport.root(), "none-" + System.nanoTime()).getPath());
		AddSTBActivity screen = Robolectric.buildActivity(AddSTBActivity.class, new Intent()).setup().get();
		waitFor("empty list", () -> screen.findViewById(R.id.add_stb_no_content_img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.add_stb_list).getVisibility());
	}
}
