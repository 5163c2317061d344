/*
 * Tests of the screen that copies chosen box folders to a USB disk attached to the box.
 * backupScreen() prepares a fresh box whose disk path is given through homecloud.disks, puts three
 * files in music and photo, and opens the screen from settings. chooseRange() drives the folder
 * picker and hands its result back. The test then picks the target disk, starts the copy, and
 * checks that only the chosen folder lands under backup/ on the disk. It also checks that a
 * reopened screen keeps the range and copies a newly added file. restore() also clears
 * homecloud.disks, which this class sets.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class STBBackupActivityTest {

	/**
	 * Its restore() puts back homecloud.boxes and clears homecloud.disksize after each test here
	 * as well.
	 */
	private final SettingActivityTest settingTest = new SettingActivityTest();

	@After
	public void restore() {
		settingTest.restore();
		System.clearProperty("homecloud.disks");
	}

	/** A fresh box with a USB disk (homecloud.disks), its backup screen opened from settings. */
	static STBBackupActivity backupScreen(File usb) {
		SettingActivityTest.freshBox();
		// The disk directory is created before its path is set, so the box sees an existing
		// folder.
		usb.mkdirs();
		System.setProperty("homecloud.disks", usb.getPath());
		// music holds a nested folder live, to show that the copy goes down into subfolders. photo
		// is the folder left unchosen.
		AppTestSupport.putBoxFile("music/a.mp3", new byte[10]);
		AppTestSupport.putBoxFile("music/live/b.mp3", new byte[20]);
		AppTestSupport.putBoxFile("photo/c.jpg", new byte[30]);
		SettingActivity settings = SettingActivityTest.settings();
		// The click records an intent, and SettingActivityTest.open() builds whatever screen it
		// names.
		settings.findViewById(R.id.setting_stb_restore).performClick();
		return (STBBackupActivity) SettingActivityTest.open(settings);
	}

	/** The same screen opened anew: it shows what the box now keeps. */
	static STBBackupActivity reopen(STBBackupActivity stb) {
		// The same intent with a new activity instance makes the screen load the range and target
		// again from the box.
		return Robolectric.buildActivity(STBBackupActivity.class, stb.getIntent()).setup().get();
	}

	/** Picks the box folder name in the range picker the screen opens, and hands the choice back. */
	static void chooseRange(STBBackupActivity stb, String name) {
		stb.findViewById(R.id.setting_stb_backup_disk_layout).performClick();
		Intent pick = shadowOf(stb).getNextStartedActivity();
		// The range row starts LocalFolderActivity, which is built from the recorded intent so it
		// receives the same extras.
		Activity folders = Robolectric.buildActivity(LocalFolderActivity.class, pick).setup().get();
		// PullToRefreshListView wraps the ListView that holds the rows.
		ListView list = ((PullToRefreshListView) folders.findViewById(R.id.folder_list)).getRefreshableView();
		// rows(list) is fetched again on each poll, because the adapter is set once the box's
		// folder list arrives.
		waitFor("the box's folders", () -> rows(list).getCount() > 0);
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by file name. Every row with that name is checked, and a name with
			// no match leaves nothing chosen.
			if (name.equals(((HcFile) rows.getItem(i)).getFileName())) {
				rows.getView(i, null, list).findViewById(R.id.check_layout).performClick();
			}
		}
		folders.findViewById(R.id.btn_select_ok).performClick();
		// The picker's result is delivered by hand, with pick as the request, because Robolectric
		// does not pass results on.
		shadowOf(stb).receiveResult(pick, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
	}

	/**
	 * A list with header or footer views wraps its adapter in HeaderViewListAdapter. Unwrapping it
	 * makes getCount() and getItem() cover only the data rows.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void copiesTheChosenFoldersToTheUsbDisk() {
		// The nanoTime suffix gives each run its own disk folder, so copies from earlier runs
		// cannot satisfy the checks.
		File usb = new File(AppTestSupport.root(), "usb-" + System.nanoTime());
		STBBackupActivity stb = backupScreen(usb);
		// The one configured disk is named text_usb_device followed by "1".
		String disk = stb.getString(R.string.text_usb_device) + "1";
		waitFor("the USB disk as target", () -> text(stb, R.id.setting_task_location_manager_tx).equals(disk));
		assertEquals(stb.getString(R.string.text_backup_rang_unselect), text(stb, R.id.setting_stb_backup_disk_backup_range_manager_tx));

		chooseRange(stb, "music");
		assertEquals(String.format(stb.getString(R.string.text_backup_select), 1), text(stb, R.id.setting_stb_backup_disk_backup_range_manager_tx));
		stb.findViewById(R.id.setting_task_location_layout).performClick();
		Intent target = shadowOf(stb).getNextStartedActivity();
		TargetLocationActivity location = Robolectric.buildActivity(TargetLocationActivity.class, target).setup().get();
		ListView disks = (ListView) location.findViewById(R.id.target_location_list);
		// One child is expected because homecloud.disks names a single disk.
		waitFor("the disks", () -> disks.getChildCount() == 1);
		// Clicking the first laid-out row at position 0 picks that disk, and the result is then
		// handed back like the range.
		disks.performItemClick(disks.getChildAt(0), 0, 0);
		shadowOf(stb).receiveResult(target, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		assertEquals(disk, text(stb, R.id.setting_task_location_manager_tx));

		stb.findViewById(R.id.setting_backup_btn).performClick();
		waitFor("the copy", () -> text(stb, R.id.setting_stb_backup_disk_progress).startsWith(
				String.format(stb.getString(R.string.text_backup_last), String.format(stb.getString(R.string.text_today), ""))));
		// Both the top-level a.mp3 and the nested live/b.mp3 are copied under backup/music.
		assertTrue(new File(usb, "backup/music/live/b.mp3").isFile() && new File(usb, "backup/music/a.mp3").isFile());
		// photo was not chosen, so nothing of it is copied.
		assertFalse(new File(usb, "backup/photo").exists());
		// After the copy, the button reads text_backup_now again.
		assertEquals(stb.getString(R.string.text_backup_now), text(stb, R.id.setting_backup_btn));

		// reopened, the screen backs up to the disk the box keeps
		STBBackupActivity again = reopen(stb);
		String range = String.format(stb.getString(R.string.text_backup_select), 1);
		waitFor("the kept range", () -> text(again, R.id.setting_stb_backup_disk_backup_range_manager_tx).equals(range));
		// This file is added after the first copy, so finding it on the disk proves a second copy
		// used the kept range and target.
		AppTestSupport.putBoxFile("music/d.mp3", new byte[5]);
		again.findViewById(R.id.setting_backup_btn).performClick();
		// Right after the click, the progress line shows text_backup_init before any copy
		// progress.
		assertEquals(stb.getString(R.string.text_backup_init), text(again, R.id.setting_stb_backup_disk_progress));
		waitFor("the new song copied", () -> new File(usb, "backup/music/d.mp3").isFile());
	}
}
