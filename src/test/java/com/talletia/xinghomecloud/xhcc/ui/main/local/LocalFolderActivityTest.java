/*
 * Robolectric tests of the folder screen against box folders on disk. Each test gets its own
 * top-level folder named by run and fills it with putBoxFile or plain File calls. It opens the
 * screen through fromMain or show, which wait until the top folder is listed, and drives it with
 * helpers that read the list adapter, the breadcrumb and the dialogs directly. Results are checked
 * both on screen, through names, crumbs, toasts and busy, and in the file system through dir. Some
 * tests open the screen from another activity's start-for-result intent and pass the result back
 * to that caller. Tests that set homecloud.disks have it cleared afterwards.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.STBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
public class LocalFolderActivityTest {

	/** A folder of its own at the top of the box, for each test. */
	private final String run = "f" + System.nanoTime();
	/**
	 * The same folder as the file system sees it; the screen lists it as run under the box's top
	 * folder, so file checks go through dir and screen steps through run.
	 */
	private final File dir = new File(AppTestSupport.boxDir(), run);

	@After
	public void noDisks() {
		// Cleared after each test so a later screen lists no extra disk.
		System.clearProperty("homecloud.disks");
	}

	/** The folder screen as the main screen's folder tile opens it, once it lists the box's top folder. */
	static ActivityController<LocalFolderActivity> fromMain() {
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.layout_home_directory).performClick();
		// The folder tile starts the screen; show builds it from that intent and waits for its
		// first listing.
		return show(shadowOf(main).getNextStartedActivity());
	}

	static ActivityController<LocalFolderActivity> show(Intent intent) {
		// setup runs the full start-up, but the listing arrives later, so callers get the
		// controller only once the list has entries.
		ActivityController<LocalFolderActivity> c = Robolectric.buildActivity(LocalFolderActivity.class, intent).setup();
		waitFor("the top folder", () -> !names(c.get()).isEmpty());
		return c;
	}

	/** The screen from the main screen, inside this test's folder. */
	private LocalFolderActivity inRun() {
		// Every test that uses this starts inside its own folder, so listings hold only what that
		// test made.
		LocalFolderActivity a = fromMain().get();
		enter(a, run);
		return a;
	}

	static ListView list(LocalFolderActivity a) {
		// The pull-to-refresh wrapper holds the real ListView whose adapter the helpers read.
		return ((PullToRefreshListView) a.findViewById(R.id.folder_list)).getRefreshableView();
	}

	static List<String> names(LocalFolderActivity a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			// Each adapter item is read as an HcFile; the order is the adapter's, which is what
			// the list assertions compare against.
			names.add(((HcFile) list(a).getAdapter().getItem(i)).getFileName());
		}
		return names;
	}

	/** The breadcrumb, segment by segment. */
	static List<String> crumbs(LocalFolderActivity a) {
		// Each child of the path layout is one TextView segment; at the box's top the first one is
		// the home_cloud label.
		LinearLayout path = (LinearLayout) a.findViewById(R.id.layout_path);
		List<String> crumbs = new ArrayList<String>();
		for (int i = 0; i < path.getChildCount(); i++) {
			crumbs.add(((TextView) path.getChildAt(i)).getText().toString());
		}
		return crumbs;
	}

	static View row(LocalFolderActivity a, String name) {
		int pos = names(a).indexOf(name);
		// The assertion message carries the whole listing, so a missing entry shows what was there
		// instead.
		assertTrue(name + " listed in " + names(a), pos >= 0);
		// A fresh view from getView with no recycled view, so rows off screen can be clicked as
		// well.
		return list(a).getAdapter().getView(pos, null, list(a));
	}

	static void tap(LocalFolderActivity a, String name) {
		int pos = names(a).indexOf(name);
		// performItemClick runs the list's item listener, as a finger tap would.
		list(a).performItemClick(row(a, name), pos, pos);
	}

	static void enter(LocalFolderActivity a, String name) {
		tap(a, name);
		// Entering is done only when the breadcrumb ends with the folder's name, which happens
		// after the new listing arrives.
		waitFor("folder " + name, () -> crumbs(a).size() > 0 && crumbs(a).get(crumbs(a).size() - 1).equals(name));
	}

	/** Opens the disk list and taps the disk at the given row. */
	static void pickDisk(LocalFolderActivity a, int i) {
		a.findViewById(R.id.layout_select_device).performClick();
		ListView disks = (ListView) a.findViewById(R.id.folder_lv_select_disk);
		// Row 0 is the box's own disk; row 1 is the first path in homecloud.disks, labelled as USB
		// device 1.
		disks.performItemClick(disks.getAdapter().getView(i, null, disks), i, i);
	}

	/** A long press on the first entry named, then the check boxes of the others. */
	static void select(LocalFolderActivity a, String... names) {
		int pos = names(a).indexOf(names[0]);
		// The long press goes straight to the activity's listener to start selection with the
		// first name; the other names are then ticked through their rows' check boxes.
		a.onItemLongClick(list(a), row(a, names[0]), pos, pos);
		for (int i = 1; i < names.length; i++) {
			row(a, names[i]).findViewById(R.id.check_layout).performClick();
		}
	}

	/** Types into the open name dialog and confirms. */
	static Dialog answer(String text) {
		// Returns the dialog so a caller can check whether it stayed open after a refused name.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_common_bottom)).setText(text);
		d.findViewById(R.id.comm_dialog_positive_button).performClick();
		return d;
	}

	static void click(Activity a, int id) {
		// Clearing the toasts first lets toast() wait for one raised by this click, not for an
		// earlier toast with the same text.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	static void toast(int text) {
		String want = RuntimeEnvironment.getApplication().getString(text);
		// Waits for the text, since toasts from box operations come asynchronously.
		waitFor("toast " + want, () -> want.equals(ShadowToast.getTextOfLatestToast()));
	}

	static boolean busy(LocalFolderActivity a) {
		// The operation bar is visible only while a copy, move or delete is running.
		return a.findViewById(R.id.layout_operation).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browsesFoldersAndOpensFilesByType() throws Exception {
		AppTestSupport.putBoxFile(run + "/docs/a.txt", "hello".getBytes());
		AppTestSupport.putBoxFile(run + "/song.mp3", new byte[8]);
		LocalFolderActivity a = inRun();
		assertEquals(Arrays.asList("docs", "song.mp3"), names(a));
		// The breadcrumb begins with the home_cloud label, not the box path, then run.
		assertEquals(Arrays.asList(a.getString(R.string.home_cloud), run), crumbs(a));
		enter(a, "docs");
		tap(a, "a.txt");
		// The text file is opened through an activity started from the application with a URL the
		// test reads back, which checks the served bytes as well as the MIME type.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("text/plain", view.getType());
		try (InputStream in = new URL(view.getData().toString()).openStream()) {
			assertEquals("hello", new String(in.readAllBytes()));
		}
		// Back goes up one folder, to the run listing.
		a.onBackPressed();
		assertEquals(Arrays.asList("docs", "song.mp3"), names(a));
		tap(a, "song.mp3");
		// The MP3 is opened with a wildcard audio type rather than an exact one.
		assertEquals("audio/*", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
	}

	@Test
	public void picksADisk() throws Exception {
		File usb = new File(AppTestSupport.root(), "usb-" + run);
		new File(usb, "films").mkdirs();
		// The screen lists each path in this property as an extra disk after the box's own one.
		System.setProperty("homecloud.disks", usb.getPath());
		LocalFolderActivity a = fromMain().get();
		a.findViewById(R.id.layout_select_device).performClick();
		ListView disks = (ListView) a.findViewById(R.id.folder_lv_select_disk);
		assertEquals(View.VISIBLE, disks.getVisibility());
		View second = disks.getAdapter().getView(1, null, disks);
		// The label is the USB text followed by the 1-based disk number.
		assertEquals(a.getString(R.string.text_usb_device) + 1, ((TextView) second.findViewById(R.id.stb_name)).getText().toString());
		disks.performItemClick(second, 1, 1);
		waitFor("the USB disk", () -> names(a).equals(Arrays.asList("films")));
		// On the USB disk the breadcrumb starts with the disk label, not the home_cloud label.
		assertEquals(Arrays.asList(a.getString(R.string.text_usb_device) + 1), crumbs(a));
		// Picking a disk closes the disk list.
		assertEquals(View.GONE, disks.getVisibility());
	}

	@Test
	public void aMoveBetweenDisksAsksForACopy() throws Exception {
		File usb = new File(AppTestSupport.root(), "usb-" + run);
		usb.mkdirs();
		new File(usb, "x.txt").createNewFile();
		// x.txt is the only entry on the USB disk, which makes it the only thing to select.
		System.setProperty("homecloud.disks", usb.getPath());
		new File(dir, "in").mkdirs();
		LocalFolderActivity a = fromMain().get();
		pickDisk(a, 1);
		waitFor("the USB disk", () -> names(a).equals(Arrays.asList("x.txt")));
		select(a, "x.txt");
		click(a, R.id.common_bottom_menu_move);
		// The move stays pending while the user switches back to the box's disk and walks to the
		// target folder.
		pickDisk(a, 0);
		waitFor("the box's disk", () -> names(a).contains(run));
		enter(a, run);
		enter(a, "in");
		click(a, R.id.btn_paste);
		// A move across disks is refused with a toast suggesting a copy; the source file stays and
		// the operation bar is hidden again.
		toast(R.string.text_move_failed_try_copy);
		assertTrue(new File(usb, "x.txt").exists());
		assertFalse(busy(a));
	}

	@Test
	public void makesAndRenamesFolders() {
		AppTestSupport.putBoxFile(run + "/a.txt", new byte[1]);
		LocalFolderActivity a = inRun();
		click(a, R.id.tv_mk_dir);
		// The name dialog opened by the new-folder button takes the name.
		answer("new");
		toast(R.string.text_new_dir_success);
		assertTrue(new File(dir, "new").isDirectory());
		assertTrue(names(a).contains("new"));
		// The new folder is selected and renamed in place; afterwards the list holds a.txt and the
		// renamed folder, with nothing named new left on disk.
		select(a, "new");
		click(a, R.id.tv_rename);
		answer("renamed");
		toast(R.string.text_rename_success);
		assertTrue(new File(dir, "renamed").isDirectory());
		assertFalse(new File(dir, "new").exists());
		assertEquals(Arrays.asList("a.txt", "renamed"), names(a));
	}

	@Test
	public void namesThatExistOrAreEmptyAreRefused() {
		AppTestSupport.putBoxFile(run + "/a/x.txt", new byte[1]);
		AppTestSupport.putBoxFile(run + "/b.txt", new byte[1]);
		LocalFolderActivity a = inRun();
		click(a, R.id.tv_mk_dir);
		// An empty name keeps the dialog open; the same dialog then takes the next answer.
		assertTrue(answer("").isShowing());
		toast(R.string.toast_input_name_please);
		answer("a");
		// A name already used by folder a is refused.
		toast(R.string.toast_folder_allready_exists);
		select(a, "b.txt");
		click(a, R.id.tv_rename);
		// A rename is refused when a folder of that name already exists, even though b.txt is a
		// file.
		answer("a");
		toast(R.string.toast_folder_allready_exists);
		click(a, R.id.tv_rename);
		answer("");
		toast(R.string.toast_input_name_please);
		// None of the refused answers changed the listing or the files.
		assertEquals(Arrays.asList("a", "b.txt"), names(a));
		assertTrue(new File(dir, "b.txt").isFile() && new File(dir, "a/x.txt").isFile());
	}

	@Test
	public void copiesMovesAndDeletes() {
		AppTestSupport.putBoxFile(run + "/a.txt", new byte[1]);
		AppTestSupport.putBoxFile(run + "/b.txt", new byte[2]);
		new File(dir, "sub").mkdirs();
		LocalFolderActivity a = inRun();
		select(a, "a.txt");
		click(a, R.id.common_bottom_menu_copy);
		enter(a, "sub");
		click(a, R.id.btn_paste);
		// The operation bar shows as soon as paste is pressed, before the copy finishes.
		assertTrue(busy(a));
		toast(R.string.text_copy_success);
		// Pasting leaves the screen in sub, which now lists the copy; the original remains in the
		// parent.
		waitFor("the copy listed", () -> names(a).equals(Arrays.asList("a.txt")));
		assertTrue(new File(dir, "sub/a.txt").isFile() && new File(dir, "a.txt").isFile());
		a.onBackPressed();
		select(a, "b.txt");
		click(a, R.id.common_bottom_menu_move);
		enter(a, "sub");
		click(a, R.id.btn_paste);
		toast(R.string.text_move_success);
		// the screen lists sub again; that answer, were it late, would take the screen back into sub
		waitFor("the move listed", () -> ((HcFile) list(a).getAdapter().getItem(names(a).indexOf("b.txt"))).getPathName().endsWith("/sub/b.txt"));
		assertFalse(new File(dir, "b.txt").exists());
		assertTrue(new File(dir, "sub/b.txt").isFile());
		a.onBackPressed();
		// The parent now lists sub before a.txt, and b.txt is gone from it.
		assertEquals(Arrays.asList("sub", "a.txt"), names(a));
		select(a, "sub");
		click(a, R.id.folder_common_bottom_menu_delete);
		// Deleting asks for confirmation first; sub goes with the file inside it.
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		toast(R.string.text_delete_ok);
		assertFalse(new File(dir, "sub").exists());
		assertEquals(Arrays.asList("a.txt"), names(a));
		assertFalse(busy(a));
	}

	@Test
	public void pasteIntoTheSameFolderOrIntoItselfIsRefused() {
		AppTestSupport.putBoxFile(run + "/sub/a.txt", new byte[1]);
		LocalFolderActivity a = inRun();
		select(a, "sub");
		click(a, R.id.common_bottom_menu_copy);
		click(a, R.id.btn_paste);
		// Copying a folder into the folder it already sits in is refused, and the paste bar is
		// hidden.
		toast(R.string.text_copy_move_repeate);
		assertEquals(View.GONE, a.findViewById(R.id.layout_paste).getVisibility());
		select(a, "sub");
		click(a, R.id.common_bottom_menu_move);
		enter(a, "sub");
		// A folder cannot be moved into itself, so paste is disabled inside sub; the folder
		// contents stay as they were.
		assertFalse(a.findViewById(R.id.btn_paste).isEnabled());
		assertEquals(Arrays.asList("sub"), Arrays.asList(dir.list()));
	}

	@Test
	public void aLongOperationShowsItsProgressAndCanBeCancelled() throws Exception {
		// a deep tree: the box resolves each file's whole path, so its delete lasts seconds while the tree is made at once
		File big = new File(dir, "big"), deep = new File(big, String.join("/", Collections.nCopies(200, "d")));
		// 200 nested levels with 3000 files in the deepest one.
		deep.mkdirs();
		for (int i = 0; i < 3000; i++) {
			new File(deep, i + ".txt").createNewFile();
		}
		ActivityController<LocalFolderActivity> first = fromMain();
		enter(first.get(), run);
		select(first.get(), "big");
		click(first.get(), R.id.folder_common_bottom_menu_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		assertTrue(busy(first.get()));
		// Some files already gone shows that the box's delete is under way before the screen is
		// destroyed.
		waitFor("the box deleting", () -> deep.list().length < 3000);
		first.pause().stop().destroy();
		// opened again while the box still deletes: the screen asks for the running task (10415)
		LocalFolderActivity a = Robolectric.buildActivity(LocalFolderActivity.class).setup().get();
		waitFor("the running delete", () -> busy(a));
		assertEquals(a.getString(R.string.text_deleting_folder), text(a, R.id.file_operation_type));
		waitFor("the top folder", () -> names(a).contains(run));
		// A second delete asked for while one runs is answered with the have-task message, shown
		// in the first child of the dialog's content.
		select(a, run);
		click(a, R.id.folder_common_bottom_menu_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		LinearLayout message = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_content);
		assertEquals(a.getString(R.string.text_folder_have_task), ((TextView) message.getChildAt(0)).getText().toString());
		click(a, R.id.btn_folderop_cancel);
		// Cancelling hides the operation bar; the files left show that the delete stopped partway.
		waitFor("the cancel", () -> !busy(a));
		int left = deep.list().length;
		assertTrue(left + " left", left > 0 && left < 3000);
		// Walks from the deepest folder back up to dir, emptying and removing each level so later
		// tests start clean.
		for (File f = deep; !f.equals(dir); f = f.getParentFile()) {
			for (File k : f.listFiles()) k.delete();
			f.delete();
		}
	}

	@Test
	public void aFailedDeleteHidesTheProgressAndKeepsWhatFailed() {
		AppTestSupport.putBoxFile(run + "/x.txt", new byte[1]);
		File y = AppTestSupport.putBoxFile(run + "/y.txt", new byte[1]);
		LocalFolderActivity a = inRun();
		select(a, "x.txt", "y.txt");
		// y.txt is removed behind the screen's back, so its part of the delete fails while x.txt
		// goes.
		y.delete();
		click(a, R.id.folder_common_bottom_menu_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		toast(R.string.text_delete_failed);
		assertFalse(busy(a));
		assertFalse(new File(dir, "x.txt").exists());
		// After the failure the listing keeps the entry that could not be deleted.
		assertEquals(Arrays.asList("y.txt"), names(a));
	}

	@Test
	public void picksTheUploadTarget() {
		AppTestSupport.putBoxFile(run + "/a.txt", new byte[1]);
		AppTestSupport.connectedMain();
		PhoneDirectoryActivity caller = Robolectric.buildActivity(PhoneDirectoryActivity.class).setup().get();
		caller.findViewById(R.id.btn_upload_modify).performClick();
		// The caller starts the screen for a result; that same intent opens it here in pick mode
		// with the dir bar shown.
		Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
		LocalFolderActivity a = show(pick).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_dir).getVisibility());
		enter(a, run);
		click(a, R.id.btn_create_dir);
		answer("up");
		toast(R.string.text_new_dir_success);
		enter(a, "up");
		click(a, R.id.btn_upload_current);
		// Choosing the current folder finishes the screen with the pick in its result intent.
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertTrue(new File(dir, "up").isDirectory());
		// The box reports the folder under /mnt/sda1, while the caller shows it under the
		// home_cloud label.
		assertEquals("/mnt/sda1/" + run + "/up", result.getStringExtra("UPLOADPATH"));
		shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals(a.getString(R.string.home_cloud) + "/" + run + "/up", text(caller, R.id.btn_upload_modify));
	}

	@Test
	public void picksTheStbBackupRange() {
		AppTestSupport.putBoxFile(run + "/tv/a.ts", new byte[1]);
		AppTestSupport.putBoxFile(run + "/shows/b.ts", new byte[1]);
		AppTestSupport.connectedMain();
		STBBackupActivity caller = Robolectric.buildActivity(STBBackupActivity.class).setup().get();
		caller.findViewById(R.id.setting_stb_backup_disk_layout).performClick();
		Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
		LocalFolderActivity a = show(pick).get();
		enter(a, run);
		// Confirming with no folder ticked is refused, and the screen stays open.
		click(a, R.id.btn_select_ok);
		toast(R.string.text_backup_rang_unselect);
		assertFalse(a.isFinishing());
		row(a, "tv").findViewById(R.id.check_layout).performClick();
		row(a, "shows").findViewById(R.id.check_layout).performClick();
		click(a, R.id.btn_select_ok);
		assertTrue(a.isFinishing());
		// The result goes back to the caller, which stores the picked folders in the cache's
		// folder table, in the order they were ticked.
		shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		List<String> chosen = new ArrayList<String>();
		for (HcFile f : MyApplication.getInstance().getCache().getHcFolderTable().getList()) {
			chosen.add(f.getPathName());
		}
		assertEquals(Arrays.asList("/mnt/sda1/" + run + "/tv", "/mnt/sda1/" + run + "/shows"), chosen);
		assertEquals(String.format(caller.getString(R.string.text_backup_select), 2), text(caller, R.id.setting_stb_backup_disk_backup_range_manager_tx));
	}

	@Test
	public void showsTheAlbumBackupTarget() {
		AppTestSupport.connectedMain();
		// The backup folder under photo is named by the device name and the MAC address with its
		// colons removed.
		String record = Cache.deviceName + "-" + Cache.localMac.replaceAll(":", "");
		AppTestSupport.putBoxFile("photo/" + record + "/" + run + ".jpg", new byte[1]);
		PhoneAlbumBackupActivity caller = Robolectric.buildActivity(PhoneAlbumBackupActivity.class).setup().get();
		caller.findViewById(R.id.setting_backup_album_layout).performClick();
		LocalFolderActivity a = Robolectric.buildActivity(LocalFolderActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		waitFor("the backup folder", () -> names(a).contains(run + ".jpg"));
		// The screen opens straight in that folder, with photo and the record folder in the
		// breadcrumb after the home_cloud label.
		assertEquals(Arrays.asList(a.getString(R.string.home_cloud), "photo", record), crumbs(a));
	}
}
