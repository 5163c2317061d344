/*
 * Robolectric tests of the phone album backup screen: reaching it from settings, choosing one
 * album, switching auto backup off and on, and opening it the way binding a new box does. Photos
 * are written under DCIM and listed through the media library that PhoneMedia registers, while
 * each test points a fresh box folder through the SettingActivityTest helpers. The tests then wait
 * for copies to appear under photo/<device name>-<MAC> in that folder. After each test, restore()
 * resets the system properties those helpers change.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMedia;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumBackupActivityTest {

	/**
	 * JUnit builds a new test instance for each test, so this helper captures homecloud.boxes
	 * before the test changes it, and restore() can then put that earlier value back.
	 */
	private final SettingActivityTest settingTest = new SettingActivityTest();

	@After
	public void restore() {
		// Without this, the box folder set by freshBox() would remain in the system properties for
		// later test classes.
		settingTest.restore();
	}

	/** A photo taken on the phone, in the album (folder of the camera's DCIM folder) named, listed in the media library. */
	static void photo(String album, String name) {
		// The album is a folder under the public DCIM directory. For example, photo("Camera",
		// "p1.jpg") writes DCIM/Camera/p1.jpg, and the album picker later shows one row for each
		// such folder.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album + "/" + name);
		f.getParentFile().mkdirs();
		try {
			// The file holds its own name's bytes, so it is small and not empty.
			Files.write(f.toPath(), name.getBytes());
		} catch (IOException e) {
			// Wrapping the checked exception lets callers use photo() without a throws clause, and
			// a write failure still fails the test.
			throw new AssertionError(e);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, f.getPath());
		// DATE_TAKEN is given the file's modification time in milliseconds.
		row.put(MediaStore.Images.Media.DATE_TAKEN, f.lastModified());
		// This insert reaches the library only after PhoneMedia.install() has registered it under
		// MediaStore.AUTHORITY, so every test that uses photo() calls install() first.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** The box folder the phone's album backup goes to: photo/<device name>-<MAC>. */
	static File backedUp(File box, String name) {
		// Colons are stripped from the MAC. With device name "phone" and MAC "01:02:03:04:05:06",
		// p1.jpg maps to photo/phone-010203040506/p1.jpg. An empty name gives the backup folder
		// itself, because File drops the trailing slash.
		return new File(box, "photo/" + Cache.deviceName + "-" + Cache.localMac.replace(":", "") + "/" + name);
	}

	@Test
	public void backsUpTheChosenAlbumWhileAutoBackupIsOn() {
		PhoneMedia.install();
		// Two albums are created but only Camera is chosen, so Screenshots shows whether the
		// backup keeps to the chosen range.
		photo("Camera", "p1.jpg");
		photo("Screenshots", "s1.png");
		File box = SettingActivityTest.freshBox();
		SettingActivity settings = SettingActivityTest.settings();
		settings.findViewById(R.id.setting_backup_restroe_layout).performClick();
		// Robolectric only records the started intent, so the backup screen is built from it to
		// receive the same extras.
		Intent opened = shadowOf(settings).getNextStartedActivity();
		ActivityController<PhoneAlbumBackupActivity> screen = Robolectric.buildActivity(PhoneAlbumBackupActivity.class, opened).setup();
		PhoneAlbumBackupActivity backup = screen.get();
		CheckBox auto = (CheckBox) backup.findViewById(R.id.setting_auto_backup_checkbox);
		// On a fresh box the progress line reads text_no_backup_time once the box's answer has
		// arrived. Before that, the other assertions would see the screen's initial texts.
		waitFor("the box's backup state", () -> text(backup, R.id.setting_disk_album_backup_progress).equals(backup.getString(R.string.text_no_backup_time)));
		assertEquals(backup.getString(R.string.text_backup_rang_unselect), text(backup, R.id.setting_backup_range_manager_tx));
		assertEquals(backup.getString(R.string.text_no_backup_record), text(backup, R.id.setting_backup_album_path_tx));
		assertTrue(auto.isChecked());

		backup.findViewById(R.id.setting_backup_range_layout).performClick();
		Intent pick = shadowOf(backup).getNextStartedActivity();
		assertEquals(2, pick.getIntExtra("FROM_TYPE", 0));
		PhoneAlbumActivity albums = Robolectric.buildActivity(PhoneAlbumActivity.class, pick).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.phone_album_list);
		// Two rows are expected: one for each album folder written above.
		waitFor("the phone's albums", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows are matched by the folder path ending in Camera, so the order the adapter lists
		// them in does not matter.
		for (int i = 0; i < 2; i++) {
			if (((PhoneImageFolder) list.getAdapter().getItem(i)).getDir().endsWith("Camera")) {
				// getView builds a row for position i with no view to reuse, and clicking that
				// row's check_layout marks the album as chosen.
				list.getAdapter().getView(i, null, list).findViewById(R.id.check_layout).performClick();
			}
		}
		albums.findViewById(R.id.btn_select_ok).performClick();
		// Robolectric does not deliver activity results by itself. The picker's result code and
		// data are handed to the backup screen with the same pick intent as the request.
		shadowOf(backup).receiveResult(pick, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		// The range line shows the count of chosen albums, here 1.
		assertEquals(String.format(backup.getString(R.string.text_backup_select), 1), text(backup, R.id.setting_backup_range_manager_tx));
		waitFor("the album on the box", () -> backedUp(box, "p1.jpg").isFile());
		// The time part is formatted as empty, so the prefix check below matches "today" whatever
		// time follows.
		String today = String.format(backup.getString(R.string.text_backup_last), String.format(backup.getString(R.string.text_today), ""));
		waitFor("the last backup shown", () -> text(backup, R.id.setting_disk_album_backup_progress).startsWith(today));
		// This is checked after the last-backup line has appeared, so a completed backup has still
		// left Screenshots out.
		assertFalse(backedUp(box, "s1.png").exists());

		auto.performClick(); // off
		// The toast confirms that the box accepted the switch before the next photo is added.
		waitFor("backup off", () -> backup.getString(R.string.text_auto_backup_off_success).equals(ShadowToast.getTextOfLatestToast()));
		// This photo is added while auto backup is off, so it can reach the box only after the
		// switch goes back on.
		photo("Camera", "p2.jpg");
		auto.performClick(); // on again: the box looks for new photos at once
		waitFor("the new photo on the box", () -> backedUp(box, "p2.jpg").isFile());

		// Pausing and resuming makes the screen load the backup folder again. The folder did not
		// exist when the screen was first created.
		screen.pause().resume(); // the backup folder now exists: its row opens it
		waitFor("the backup folder", () -> text(backup, R.id.setting_backup_album_path_tx).endsWith(backedUp(box, "").getName()));
		backup.findViewById(R.id.setting_backup_album_layout).performClick();
		Intent folder = shadowOf(backup).getNextStartedActivity();
		assertEquals(LocalFolderActivity.class.getName(), folder.getComponent().getClassName());
		// The backup folder row opens LocalFolderActivity with FROM_TYPE 4.
		assertEquals(4, folder.getIntExtra("FROM_TYPE", 0));
	}

	@Test
	public void settingsShowTheBoxsAutoBackupState() {
		SettingActivityTest.freshBox();
		SettingActivity settings = SettingActivityTest.settings();
		settings.findViewById(R.id.setting_backup_restroe_layout).performClick();
		PhoneAlbumBackupActivity backup = (PhoneAlbumBackupActivity) SettingActivityTest.open(settings);
		CheckBox auto = (CheckBox) backup.findViewById(R.id.setting_auto_backup_checkbox);
		assertTrue(auto.isChecked());
		auto.performClick();
		waitFor("backup off", () -> backup.getString(R.string.text_auto_backup_off_success).equals(ShadowToast.getTextOfLatestToast()));

		// The settings screen is rebuilt from the first one's intent, so it reads the box's state
		// afresh instead of reusing the old screen.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
		// This waits until the rebuilt settings have their answers from the box before the backup
		// screen is opened from it.
		waitFor("the box's state", () -> !text(again, R.id.setting_my_device_count_tx).isEmpty());
		again.findViewById(R.id.setting_backup_restroe_layout).performClick();
		assertFalse(((CheckBox) SettingActivityTest.open(again).findViewById(R.id.setting_auto_backup_checkbox)).isChecked());
	}

	@Test
	public void afterBindingTheCameraFolderIsBackedUp() {
		PhoneMedia.install();
		photo("Camera", "first.jpg");
		File box = SettingActivityTest.freshBox();
		// The main screen is connected and Wi-Fi is reported on before the backup screen starts.
		AppTestSupport.connectedMain();
		AppTestSupport.wifi(true);
		// as CaptureActivity opens it once the new box is bound and logged in
		PhoneAlbumBackupActivity backup = Robolectric.buildActivity(PhoneAlbumBackupActivity.class,
				new Intent().putExtra("1", "splashback")).setup().get();
		assertTrue(((CheckBox) backup.findViewById(R.id.setting_auto_backup_checkbox)).isChecked());
		// The button goes on to MainActivity. The Camera album is then backed up with no range
		// chosen on this screen.
		backup.findViewById(R.id.setting_backup_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
		waitFor("the camera photos on the box", () -> backedUp(box, "first.jpg").isFile());
	}
}
