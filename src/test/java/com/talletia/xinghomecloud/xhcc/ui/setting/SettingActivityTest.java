/*
 * Tests of the settings screen, plus helpers the other setting tests share. freshBox() gives the
 * box a new folder, settings() reaches SettingActivity through the main screen's menu popup,
 * open() builds whatever screen was started last, and text() reads a TextView. The tests cover
 * disk space use, file sharing, the Wi-Fi only transfer preference, the account and about rows,
 * the phones linked to the box and the cloud backup row. restore() puts back the system properties
 * that freshBox() and the disk-size test change.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * This is read when JUnit creates the instance, before the test sets a new value. A null
	 * result means the property was unset.
	 */
	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restore() {
		// Restoring an unset property by clearing it is needed because System.setProperty throws
		// NullPointerException on a null value.
		if (boxes == null) {
			System.clearProperty("homecloud.boxes");
		} else {
			System.setProperty("homecloud.boxes", boxes);
		}
		// The disk size is cleared rather than restored, because no earlier value is kept for it.
		System.clearProperty("homecloud.disksize");
	}

	/** A fresh box folder for the stand-in to serve (restored by restore()). */
	static File freshBox() {
		// The nanoTime name gives each call its own folder under the test root, so files from
		// earlier tests do not show on this box.
		File box = new File(AppTestSupport.root(), "settings-" + System.nanoTime());
		box.mkdirs();
		System.setProperty("homecloud.boxes", box.getPath());
		return box;
	}

	/** Settings opened from the main screen's menu, connected to the box, once its queries are answered (40001 last). */
	static SettingActivity settings() {
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.home_setting).performClick();
		// home_setting opens a popup window, and main_setting inside its content view starts the
		// settings screen.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_setting).performClick();
		SettingActivity settings = (SettingActivity) open(main);
		// The device count text stays empty until the box answers, so its presence shows that the
		// screen's queries have completed.
		waitFor("the phones linked to the box", () -> !text(settings, R.id.setting_my_device_count_tx).isEmpty());
		return settings;
	}

	/** The screen the activity started last, created and resumed. */
	static Activity open(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next screen
		// started after the previous one.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The class comes from the intent's component, so callers cast to the screen they
			// expect. setup() creates, starts and resumes it.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		// The view must be a TextView. A CheckBox is one too, since it extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDiskSpaceAndSwitchesFileSharing() {
		// 10L << 20 is 10 MiB, the total disk size the screen is expected to show.
		System.setProperty("homecloud.disksize", "" + (10L << 20));
		freshBox();
		// 3 << 20 and 1 << 20 give a 3 MiB song and a 1 MiB photo, which the music and photo lines
		// should show.
		AppTestSupport.putBoxFile("music/a.mp3", new byte[3 << 20]);
		AppTestSupport.putBoxFile("photo/b.jpg", new byte[1 << 20]);
		SettingActivity settings = settings();
		CheckBox samba = (CheckBox) settings.findViewById(R.id.setting_data_share_manager_tx);
		// text_support_samba is shown while sharing is off, and it appears only once the box's
		// state has arrived.
		waitFor("samba state", () -> text(settings, R.id.setting_samba_tx).equals(settings.getString(R.string.text_support_samba)));
		assertFalse(samba.isChecked());

		settings.findViewById(R.id.setting_disk_check).performClick();
		DiskSpaceActivity space = (DiskSpaceActivity) open(settings);
		// The disk line is the used-space format followed by the total of 10 MiB.
		assertEquals(String.format(space.getString(R.string.text_setting_disk_size), FileUtils.showFileSize(6L << 20)) + FileUtils.showFileSize(10L << 20),
				text(space, R.id.disk_size));
		assertEquals(FileUtils.showFileSize(3L << 20), text(space, R.id.music_size));
		assertEquals(FileUtils.showFileSize(1L << 20), text(space, R.id.photo_size));

		// Wi-Fi is reported on before sharing is switched. The success message then includes the
		// box's innerIp.
		AppTestSupport.wifi(true);
		samba.performClick();
		waitFor("samba on", () -> text(settings, R.id.setting_samba_tx).equals(
				String.format(settings.getString(R.string.text_support_samba_msg), Cache.mCurruntHc100.innerIp)));
		assertTrue(samba.isChecked());

		CheckBox transfers = (CheckBox) settings.findViewById(R.id.setting_transfer_manager_checkbox);
		assertTrue(transfers.isChecked()); // Wi-Fi only
		transfers.performClick();
		// Confirming the dialog stores onlyWifi as false in the setNetWork preferences.
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		assertFalse(settings.getSharedPreferences("setNetWork", Activity.MODE_PRIVATE).getBoolean("onlyWifi", true));
		// opened again with cellular allowed: checking turns Wi-Fi only back on, and unchecking asks again
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox wifiOnly = (CheckBox) again.findViewById(R.id.setting_transfer_manager_checkbox);
		wifiOnly.performClick();
		// Checking the box sets onlyWifi back to true with no dialog, and unchecking it again
		// shows the dialog.
		assertTrue(again.getSharedPreferences("setNetWork", Activity.MODE_PRIVATE).getBoolean("onlyWifi", false));
		wifiOnly.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Tapping setting_open_off shows the friendly-remind toast instead of opening a screen.
		settings.findViewById(R.id.setting_open_off).performClick();
		assertEquals(settings.getString(R.string.toast_friendly_remind), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.setting_my_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsThePhonesLinkedToTheBoxAndCloudBackupIsComingSoon() {
		freshBox();
		SettingActivity settings = settings();
		// Only this phone is linked to a fresh box, so the count is "1".
		assertEquals("1", text(settings, R.id.setting_my_device_count_tx));
		settings.findViewById(R.id.setting_my_device).performClick();
		MyHC100Activity mine = (MyHC100Activity) open(settings);
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.list_device);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// The group view is built with no view to reuse, so its texts come from the adapter's data
		// for group 0.
		View phone = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals(Cache.deviceName, ((TextView) phone.findViewById(R.id.device_name)).getText().toString());
		assertEquals(mine.getString(R.string.text_link_online), ((TextView) phone.findViewById(R.id.device_status)).getText().toString());
		settings.findViewById(R.id.setting_clound_restroe).performClick();
		assertEquals(settings.getString(R.string.toast_friendly_remind), ShadowToast.getTextOfLatestToast());
		// The cloud restore row only shows the toast and starts no screen.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
