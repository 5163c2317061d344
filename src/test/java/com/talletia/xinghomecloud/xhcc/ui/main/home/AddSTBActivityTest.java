/*
 * Checks the box switching screen and binding a box by its code. The list test builds three box
 * folders and connects to the first. It then opens AddSTBActivity through the main menu's switch
 * entry and checks order, selection, the unbound case and the switch itself. The bind test walks a
 * fresh start from the splash to code entry and the backup prompt. The last test points the box
 * setting at a folder that does not exist; homecloud.boxes is restored after each test.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.MD5;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

import java.io.File;
import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSTBActivityTest {

	/**
	 * Read when JUnit creates the instance for each test, before the test changes it, so
	 * restoreBoxes can put back the earlier value.
	 */
	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restoreBoxes() {
		AppTestSupport.restoreProperty("homecloud.boxes", boxes);
	}

	/**
	 * getChildAt counts rows on screen, not adapter positions; with three boxes every row is
	 * shown, so the two agree.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.stb_name_ip)).getText().toString();
	}

	@Test
	public void listsTheBoxesFoundAndSwitchesToTheOneTapped() {
		MainActivityTest.useBoxes("m-box", "Zed", "alpha");
		ActivityController<MainActivity> main = AppTestSupport.connectedMain();
		main.get().findViewById(R.id.home_setting).performClick();
		// The switch entry lives in the popup that the settings button opens, so it is found
		// through the latest popup window.
		shadowOf(main.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_switch_box).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The main activity is paused while the switch screen runs and resumed only before
		// checking that it shows the new box.
		main.pause();
		AddSTBActivity screen = Robolectric.buildActivity(AddSTBActivity.class, next).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.add_stb_list);
		waitFor("box list", () -> list.getChildCount() == 3);
		// the current box first, then the others by name, case ignored
		assertEquals("m-box(IP:127.0.0.1)", row(list, 0));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.add_stb_selected).getVisibility());
		// Ignoring case puts alpha before Zed; a plain comparison would put Zed first, since Z
		// sorts before a.
		assertEquals("alpha(IP:127.0.0.1)", row(list, 1));
		assertEquals("Zed(IP:127.0.0.1)", row(list, 2));

		// a box added by its code but not bound: a tap sends no login, so it leaves no progress up
		waitFor("scan over", () -> !ShadowDialog.getLatestDialog().isShowing());
		Hc100 alpha = (Hc100) list.getItemAtPosition(1);
		alpha.isBinded = false;
		shadowOf(list).performItemClick(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Put back so the box counts as bound again for anything that reads it later.
		alpha.isBinded = true;

		Hc100 zed = (Hc100) list.getItemAtPosition(2);
		shadowOf(list).performItemClick(2);
		// A successful switch finishes the screen, shows the success toast and makes the tapped
		// box current.
		waitFor("switch", screen::isFinishing);
		assertEquals(screen.getString(R.string.text_change_hc_success), ShadowToast.getTextOfLatestToast());
		assertEquals(zed.hcId, Cache.mCurruntHc100.hcId);
		main.resume();
		waitFor("main screen on the new box", () -> "Zed".equals(((TextView) main.get().findViewById(R.id.tx_stb_name)).getText().toString()));
	}

	/** Opens the screen the activity started last (waits for it); it must be of the given class. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Peeking while waiting leaves the intent in place; getNextStartedActivity then takes it,
		// so the next call waits for a new one.
		waitFor(cls.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * A new phone, no scan on the way: Splash "Log in", "Log in on the same network", menu "Scan to add a box", the
	 * box's code typed, "Finish": the main screen shows the box's name and the account keeps it.
	 */
	@Test
	public void bindsByCodeWithoutAScanAndKeepsTheBoxName() throws Exception {
		File dir = MainActivityTest.useBoxes("study")[0];
		// the stand-in's box id is "HC" and the first 10 hex digits of the MD5 of its folder; the code is its last 6
		String code = MD5.md5Encrypt(dir.getAbsolutePath()).substring(4, 10).toUpperCase(Locale.ROOT);
		Context app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		try (ServerSocket closed = new ServerSocket(0)) { // the update check fails and the app goes on
			OperationSharePre.getInstance(app).setUpdateUrl("http://127.0.0.1:" + closed.getLocalPort() + "/update.json");
		}
		XUtils.saveFirstUse();
		// Clearing both login statuses and the current box starts the run as a phone with no
		// login, whatever earlier tests left in the static Cache.
		Cache.loginStatus = -1;
		Cache.cloudloginStatus = -1;
		Cache.mCurruntHc100 = null;

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("login button", () -> splash.findViewById(R.id.splash_layout_login).getVisibility() == View.VISIBLE);
		splash.findViewById(R.id.splash_layout_login).performClick();
		LoginActivity login = next(splash, LoginActivity.class);
		// The same-network entry goes straight to MainActivity without an account login, as the
		// next call asserts.
		login.findViewById(R.id.btn_login_same_net).performClick();
		MainActivity main = next(login, MainActivity.class);
		main.findViewById(R.id.home_setting).performClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_scan_add_box).performClick();
		CaptureActivity capture = next(main, CaptureActivity.class);
		waitFor("scan screen", () -> capture.findViewById(R.id.input_hcid) != null);
		((TextView) capture.findViewById(R.id.input_hcid)).setText(code);
		capture.findViewById(R.id.login_qr).performClick();
		PhoneAlbumBackupActivity backup = next(capture, PhoneAlbumBackupActivity.class);
		backup.findViewById(R.id.setting_backup_btn).performClick();
		MainActivity shown = next(backup, MainActivity.class);
		TextView name = (TextView) shown.findViewById(R.id.tx_stb_name);
		// Waits until the login is up and the name is no longer the bind prompt, so the name is
		// read only after the box has filled it in.
		waitFor("box name", () -> Cache.loginStatus == 1 && !name.getText().toString().equals(shown.getString(R.string.text_bind_box)));
		assertEquals("study", name.getText().toString());
		assertEquals("study", XUtils.getDefaultCloudAccount().getBoxname());
	}

	@Test
	public void saysSoWhenNoBoxIsFound() {
		// nanoTime makes the folder name unique and nothing creates it, so the scan finds no box.
		System.setProperty("homecloud.boxes", new File(AppTestSupport.root(), "none-" + System.nanoTime()).getPath());
		AddSTBActivity screen = Robolectric.buildActivity(AddSTBActivity.class, new Intent()).setup().get();
		waitFor("empty list", () -> screen.findViewById(R.id.add_stb_no_content_img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.add_stb_list).getVisibility());
	}
}
