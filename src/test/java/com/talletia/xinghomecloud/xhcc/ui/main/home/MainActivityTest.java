/*
 * Covers the main screen against box folders set up here through the homecloud.boxes property. The
 * tests cover reconnecting to the last box on start and filling its tiles, and losing the box or
 * the network and getting back. They also cover the rescan after a failed login, which happens on
 * Wi-Fi only, and where each tile and menu entry leads. Tests share static Cache state, which
 * several reset by hand; the box and disk size properties are restored after each test.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Captured per test instance before the test runs, for restoreBoxes.
	 */
	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restoreBoxes() {
		AppTestSupport.restoreProperty("homecloud.boxes", boxes);
		// Drops the disk size the tile test sets, so it does not leak into later tests.
		System.clearProperty("homecloud.disksize");
	}

	/** Fresh box folders (named as given) that the stand-in serves; the first is the one connectedMain binds. */
	static File[] useBoxes(String... names) {
		// A parent named by nanoTime gives each call new, empty folders, so files from earlier
		// tests never show up.
		File parent = new File(AppTestSupport.root(), "boxes-" + System.nanoTime());
		File[] dirs = new File[names.length];
		StringBuilder setting = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			dirs[i] = new File(parent, names[i]);
			dirs[i].mkdirs();
			// Joins the paths with commas and none before the first: names a and b give
			// parent/a,parent/b.
			setting.append(i == 0 ? "" : ",").append(dirs[i].getPath());
		}
		System.setProperty("homecloud.boxes", setting.toString());
		return dirs;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** A new start of the app: Splash scans the LAN, then opens the main screen, which logs in to the last box. */
	private static MainActivity restart(File box) {
		// Clears the login and current box as a fresh start would have them, then scanBox does the
		// LAN scan for the given folder before MainActivity is built.
		Cache.loginStatus = -1;
		Cache.mCurruntHc100 = null;
		AppTestSupport.scanBox(box);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void connectsToTheLastBoxOnStartAndShowsItsTiles() {
		File box = useBoxes("den")[0];
		// Sizes add up to 1000000 bytes (400000 + 400000 + 200000): two pictures count as albums,
		// one mp4 as video, none as music.
		AppTestSupport.putBoxFile("a.jpg", new byte[400000]);
		AppTestSupport.putBoxFile("trip/b.png", new byte[400000]);
		AppTestSupport.putBoxFile("trip/film.mp4", new byte[200000]);
		System.setProperty("homecloud.disksize", "" + (1 << 20)); // a 1 MB disk, 48576 bytes free: under 10%
		AppTestSupport.connectedMain().pause().stop().destroy(); // the bound box is saved as the last one

		MainActivity main = restart(box);
		// Waits for the login and for the free space and album texts, both empty until filled.
		waitFor("home tiles", () -> Cache.loginStatus == 1 && text(main, R.id.tx_free_space).length() > 0
				&& text(main, R.id.text_num_album).length() > 0);
		assertEquals("den", text(main, R.id.tx_stb_name));
		assertEquals(main.getString(R.string.text_album_num, "2"), text(main, R.id.text_num_album));
		assertEquals(main.getString(R.string.text_video_num, "1"), text(main, R.id.text_num_video));
		assertEquals(main.getString(R.string.text_music_num, "0"), text(main, R.id.text_num_music));
		// Free space is the disk minus the files: 1048576 - 1000000 = 48576 bytes, below 10% of
		// the disk (about 104858). That turns the text to the insufficient color and raises the
		// toast.
		assertEquals(main.getString(R.string.text_free_space, FileUtils.showFileSize(48576)), text(main, R.id.tx_free_space));
		assertEquals(main.getResources().getColor(R.color.storage_insufficient),
				((TextView) main.findViewById(R.id.tx_free_space)).getCurrentTextColor());
		// 48576 / 1024 is about 47.4, shown as 47KB.
		assertEquals(main.getString(R.string.toast_storage_insufficient, "47KB"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reconnectsWhenTheBoxComesBackAfterADisconnect() {
		File box = useBoxes("attic")[0];
		// Wi-Fi on lets the lost box be rescanned, which aFailedLoginRescansOnWifiOnly shows does
		// not happen without it.
		AppTestSupport.wifi(true);
		MainActivity main = AppTestSupport.connectedMain().get();
		File away = new File(box.getPath() + "-away");
		assertTrue(box.renameTo(away)); // the box goes off: it reports 11001
		waitFor("disconnect", () -> Cache.loginStatus == -1);
		assertEquals(main.getString(R.string.text_logging, "attic"), text(main, R.id.tx_stb_name)); // rescanning
		assertTrue(away.renameTo(box));
		// The longer 20000 timeout leaves room for the rescan to find the folder again and log
		// back in.
		waitFor("reconnect", 20000, () -> Cache.loginStatus == 1 && "attic".equals(text(main, R.id.tx_stb_name)));
	}

	@Test
	public void reconnectsAfterTheNetworkComesBack() {
		useBoxes("porch");
		AppTestSupport.wifi(true);
		MainActivity main = AppTestSupport.connectedMain().get();
		// The app learns of the change through the connectivity broadcast, sent here by hand.
		AppTestSupport.wifi(false);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("disconnect", () -> Cache.loginStatus == -1);
		assertEquals(main.getString(R.string.text_click_again, "porch"), text(main, R.id.tx_stb_name));
		assertEquals(main.getString(R.string.text_stb_no_wifi), text(main, R.id.tx_free_space));
		AppTestSupport.wifi(true);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The pause lets the broadcast's handling finish before the tap retries the login.
		AppTestSupport.settle(300);
		main.findViewById(R.id.tx_stb_name).performClick();
		waitFor("reconnect", () -> Cache.loginStatus == 1 && "porch".equals(text(main, R.id.tx_stb_name)));
	}

	@Test
	public void aFailedLoginRescansOnWifiOnly() {
		File box = useBoxes("shed")[0];
		ActivityController<MainActivity> first = AppTestSupport.connectedMain();
		String hcId = Cache.mCurruntHc100.hcId;
		// Destroying the first screen leaves the bound box saved as the last one; scanBox then
		// puts it back in the found-box table.
		first.pause().stop().destroy();
		Cache.loginStatus = -1;
		AppTestSupport.scanBox(box);
		File away = new File(box.getPath() + "-away");
		assertTrue(box.renameTo(away)); // found by the scan, gone at the login

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // on mobile data: no rescan
		// The failed login shows the no-Wi-Fi text, and the box stays in the table because no
		// rescan runs.
		waitFor("login failure", () -> text(main, R.id.tx_free_space).equals(main.getString(R.string.text_stb_no_wifi)));
		assertEquals(main.getString(R.string.text_click_again, "shed"), text(main, R.id.tx_stb_name));
		assertTrue(MyApplication.getInstance().getCache().getHc100Table().contains(hcId));

		AppTestSupport.wifi(true);
		main.findViewById(R.id.tx_stb_name).performClick(); // the retry fails again and rescans the LAN
		// On Wi-Fi the failed retry rescans, and the box, now gone, drops out of the table while
		// the name shows the logging text.
		waitFor("rescan", () -> !MyApplication.getInstance().getCache().getHc100Table().contains(hcId));
		assertEquals(main.getString(R.string.text_logging, "shed"), text(main, R.id.tx_stb_name));
		assertEquals(-1, Cache.loginStatus);
		assertTrue(away.renameTo(box));
	}

	@Test
	public void menuEntriesAndTilesOpenTheirScreens() {
		useBoxes("hall");
		MainActivity main = AppTestSupport.connectedMain().get();
		// ids and screens pair by index. The first six ids are on the main screen itself and the
		// rest are in the settings popup, which the i < 6 branch below relies on.
		int[] ids = {R.id.layout_home_album, R.id.layout_home_video, R.id.layout_home_music, R.id.layout_home_directory,
				R.id.layout_transfer, R.id.tx_account, R.id.main_switch_box, R.id.main_scan_add_box, R.id.main_setting};
		Class<?>[] screens = {LocalAlbumActivity.class, LocalVideoActivity.class, LocalMusicActivity.class,
				LocalFolderActivity.class, TransferActivity.class, LoginActivity.class, AddSTBActivity.class,
				CaptureActivity.class, SettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			if (i < 6) {
				main.findViewById(ids[i]).performClick();
			} else {
				main.findViewById(R.id.home_setting).performClick();
				shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(ids[i]).performClick();
			}
			// getNextStartedActivity takes each intent, so every pass sees only the screen its own
			// click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		Cache.loginStatus = -1; // without a box the media tiles only say so
		main.findViewById(R.id.layout_home_album).performClick();
		assertEquals(main.getString(R.string.text_stb_not_connect), ShadowToast.getTextOfLatestToast());
		// Equivalent to assertNull: the tile starts nothing.
		assertFalse(shadowOf(main).getNextStartedActivity() != null);
	}
}
