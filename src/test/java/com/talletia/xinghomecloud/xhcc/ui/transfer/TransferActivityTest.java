/*
 * Drives TransferActivity under Robolectric through share intents, its upload and download lists,
 * the settings screen and the connectivity broadcast, and judges each result by the files that
 * appear in AppTestSupport.boxDir() or on the phone and by what the list adapters hold. The tests
 * share static state: Cache fields, the SDK interface field swapped by reflection, and the network
 * that network() announces. The tests that move to mobile data put the phone back on Wi-Fi in a
 * finally block. Rows are read through names, row and text, which ask the adapter directly rather
 * than the laid-out views.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.homecloud.HomeCloudInterface;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own file-name stem. Files left in
	 * the shared phone and box folders by other tests or earlier runs can then never satisfy a
	 * waitFor here.
	 */
	private final String run = "s" + System.nanoTime();

	/**
	 * Runs before every test, so PhoneMedia is installed before any PhoneMedia.add or
	 * PhoneMedia.file call below.
	 */
	@Before
	public void media() {
		PhoneMedia.install();
	}

	/** A photo shared from the gallery (content URI) and two files shared as any type, typed by the first one's name. */
	@Test
	public void sharedFilesAreUploadedByTheirType() throws Exception {
		byte[] pic = "pic".getBytes();
		// Added through the media store, so the share carries a content URI, unlike the two file
		// URIs shared next.
		Uri shot = PhoneMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/" + run + ".jpg", pic);
		File song = PhoneMedia.file("Download/" + run + ".mp3"), text = PhoneMedia.file("Download/" + run + ".txt");
		// The song and the text file share one Download folder, so creating it once covers both
		// writes.
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), "song".getBytes());
		Files.write(text.toPath(), "text".getBytes());
		// Shares are only accepted while a box is connected; sharesAreTypedByMime shows the
		// refusal when loginStatus is -1.
		AppTestSupport.connectedMain();

		share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shot));
		share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<Uri>(Arrays.asList(Uri.fromFile(song), Uri.fromFile(text)))));
		// The photo folder is the device name plus the MAC with its colons dropped, e.g. "01:02"
		// becomes "0102".
		File photos = new File(AppTestSupport.boxDir(), "photo/" + Cache.deviceName + "-" + Cache.localMac.replace(":", ""));
		// Waits on the last file of each share; the photo's bytes are then compared and the mp3
		// only checked for existence.
		waitFor("uploads", () -> new File(photos, run + ".jpg").exists() && new File(AppTestSupport.boxDir(), "music/" + run + ".txt").exists());
		assertArrayEquals(pic, Files.readAllBytes(new File(photos, run + ".jpg").toPath()));
		assertTrue(new File(AppTestSupport.boxDir(), "music/" + run + ".mp3").exists());
	}

	/**
	 * A share is typed by its MIME type (image 3, audio 2, video 1 or 3 from the camera folder, else 4; any type by the
	 * file's name) and refused while no box is connected or for the app's own files.
	 */
	@Test
	public void sharesAreTypedByMime() throws Exception {
		List<String> sdk = new ArrayList<String>();
		// Replaces the static SDK interface on CloudUIInterface so that uploads reach this
		// recorder instead of a box. Only calls made with code 30001 are recorded, each as the
		// filetype of its request.
		Field field = CloudUIInterface.class.getDeclaredField("mHomeCloudInterface");
		field.setAccessible(true);
		field.set(null, new HomeCloudInterface() {
			@Override
			public void FileUpload(int code, String json) {
				try {
					if (code == 30001) {
						sdk.add(new JSONObject(json).getString("filetype"));
					}
				} catch (JSONException e) {
					// A request that is not valid JSON becomes an AssertionError rather than being
					// skipped.
					throw new AssertionError(e);
				}
			}
		});
		// Marks a box as logged in without connectedMain, so shares are accepted and end at the
		// recorder.
		Cache.loginStatus = 1;
		// The first camera folder, so this video is typed 3 rather than the 1 given to the Movies
		// one.
		String camera = XUtils.getCameraPaths().get(0) + "/v.mp4";
		String[][] shares = {{"image/png", "/sdcard/a.png"}, {"audio/mpeg", "/sdcard/a.mp3"}, {"video/mp4", "/sdcard/Movies/a.mp4"},
				{"video/mp4", camera}, {"application/pdf", "/sdcard/a.pdf"}, {"*/*", "/sdcard/a.m4a"}, {"*/*", "/sdcard/a.zip"}};
		for (String[] share : shares) {
			share(new Intent(Intent.ACTION_SEND).setType(share[0]).putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + share[1])));
		}
		// The list is checked without waiting, so each share must have reached FileUpload by the
		// time setup() returns; the entries match the table above in order.
		assertEquals(Arrays.asList("3", "2", "1", "3", "4", "2", "4"), sdk);

		// A file in the app's own data folder is refused with a toast.
		share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "x.txt"))));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_unsupport_online_content_send), ShadowToast.getTextOfLatestToast());
		Cache.loginStatus = -1;
		share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/b.png")));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_share_fail), ShadowToast.getTextOfLatestToast());
		// Still seven, so neither refused share reached FileUpload.
		assertEquals(7, sdk.size());
	}

	/**
	 * Uploads held on mobile data wait in the in-progress group: one is paused and resumed, one removed in edit mode;
	 * back on Wi-Fi the others run and move to the completed group, which is then cleared.
	 */
	@Test
	public void uploadListFollowsTheTasks() throws Exception {
		ArrayList<Uri> docs = new ArrayList<Uri>();
		for (String n : new String[] {"a", "b", "c"}) {
			File f = PhoneMedia.file("Download/" + run + n + ".txt");
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), n.getBytes());
			docs.add(Uri.fromFile(f));
		}
		// Passing through no network on the way to mobile data gives the app two connectivity
		// broadcasts, the last one reporting mobile.
		network(null);
		network(MOBILE);
		// The finally block puts the phone back on Wi-Fi even when an assertion fails.
		try {
			AppTestSupport.connectedMain();
			TransferActivity screen = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
					.putParcelableArrayListExtra(Intent.EXTRA_STREAM, docs));
			// Group 0 of this list is in progress, group 1 completed.
			ExpandableListView list = (ExpandableListView) fragment(screen, TransferUpFragment.class).getView().findViewById(R.id.listview_upload);
			waitFor("three waiting", () -> names(list, 0).equals(Arrays.asList(run + "a.txt", run + "b.txt", run + "c.txt")));
			// On mobile data, with transfers Wi-Fi only by default, the waiting row for b reads as
			// waiting for Wi-Fi.
			assertEquals(screen.getString(R.string.text_waiting_Wifi), text(list, 0, 1, R.id.transfer_item_rate));

			// The pause button toggles: the first click suspends b, the second puts it back to
			// waiting.
			row(list, 0, 1).findViewById(R.id.img_transfer_pause).performClick();
			waitFor("b paused", () -> screen.getString(R.string.text_suspend).equals(text(list, 0, 1, R.id.transfer_item_rate)));
			row(list, 0, 1).findViewById(R.id.img_transfer_pause).performClick();
			waitFor("b waiting", () -> screen.getString(R.string.text_waiting_Wifi).equals(text(list, 0, 1, R.id.transfer_item_rate)));

			// The title bar's right button opens a popup whose edit entry puts the list in edit
			// mode.
			screen.findViewById(R.id.trans_titlebar_layout_right).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_transfer_edit).performClick();
			// Selects c; the title then counts one selected row.
			row(list, 0, 2).findViewById(R.id.img_select_layout).performClick();
			assertEquals(screen.getString(R.string.text_select_num_count, "1"), ((TextView) screen.findViewById(R.id.tv_transferring)).getText().toString());
			// Delete asks for confirmation; after the positive button c is gone at once, with no
			// wait.
			fragment(screen, TransferUpFragment.class).getView().findViewById(R.id.btn_delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
			assertEquals(Arrays.asList(run + "a.txt", run + "b.txt"), names(list, 0));

			// On Wi-Fi the held uploads run, and a and b leave the in-progress group. c was
			// deleted, so it never reaches the box.
			network(WIFI);
			waitFor("uploads", () -> new File(AppTestSupport.boxDir(), run + "b.txt").exists() && names(list, 0).isEmpty());
			assertFalse(new File(AppTestSupport.boxDir(), run + "c.txt").exists());
			list.expandGroup(1);
			waitFor("completed", () -> names(list, 1).containsAll(Arrays.asList(run + "a.txt", run + "b.txt")));
			// A completed page asked for before the clear (by this screen or one an earlier test left polling) would
			// fill the group again after it: such pages land while the in-progress group is open, where they are
			// dropped; the completed group is then reopened and cleared before the looper runs its next poll.
			list.expandGroup(0);
			AppTestSupport.settle(1000);
			list.expandGroup(1);

			// Clear all, confirmed, empties the completed group at once.
			screen.findViewById(R.id.trans_titlebar_layout_right).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_transfer_clear_all).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
			assertTrue(names(list, 1).isEmpty());
			// Reopening the group asks for the completed page again. After settling it must still
			// be empty, so the clear reached the tasks and not only the adapter.
			list.collapseGroup(1);
			list.expandGroup(1);
			AppTestSupport.settle(1000);
			assertTrue(names(list, 1).isEmpty());
		} finally {
			network(WIFI);
		}
	}

	/** On mobile data an upload waits for Wi-Fi unless the settings allow mobile data for transfers. */
	@Test
	public void onMobileDataTransfersWaitUnlessAllowed() throws Exception {
		File first = PhoneMedia.file("Download/" + run + "-1.txt"), second = PhoneMedia.file("Download/" + run + "-2.txt");
		first.getParentFile().mkdirs();
		Files.write(first.toPath(), "1".getBytes());
		Files.write(second.toPath(), "2".getBytes());
		network(null);
		network(MOBILE);
		try {
			AppTestSupport.connectedMain();
			share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first)));
			// After a second on mobile data the first upload is still held.
			AppTestSupport.settle(1000);
			assertFalse(new File(AppTestSupport.boxDir(), first.getName()).exists());

			// Built as its own activity; the checkbox reads Wi-Fi only, and clicking it off asks
			// for confirmation before mobile data is allowed.
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			CheckBox wifiOnly = (CheckBox) settings.findViewById(R.id.setting_transfer_manager_checkbox);
			wifiOnly.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
			waitFor("upload on mobile data", () -> new File(AppTestSupport.boxDir(), first.getName()).exists());

			// The second click turns Wi-Fi only back on with no dialog to confirm, so the next
			// share is held again.
			wifiOnly.performClick();
			share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(second)));
			AppTestSupport.settle(1000);
			assertFalse(new File(AppTestSupport.boxDir(), second.getName()).exists());
			// Back on Wi-Fi the held second upload runs.
			network(WIFI);
			waitFor("upload on Wi-Fi", () -> new File(AppTestSupport.boxDir(), second.getName()).exists());
		} finally {
			network(WIFI);
		}
	}

	/** A box folder with a file that cannot be read downloads as a failed folder task, whose detail names that file. */
	@Test
	public void failedFolderDownloadShowsItsDetail() throws Exception {
		AppTestSupport.putBoxFile(run + "/good.txt", "good".getBytes());
		// A symbolic link to a path that does not exist, so the box lists lost.txt but reading it
		// fails.
		Files.createSymbolicLink(new File(AppTestSupport.boxDir(), run + "/lost.txt").toPath(), new File(run + "-nowhere").toPath());
		MainActivity main = AppTestSupport.connectedMain().get();
		File phone = PhoneMedia.file("XingHomeCloud/" + run);
		// The box path of the folder put above, downloaded into the phone's XingHomeCloud folder.
		new MainManager().downloadDir("/mnt/sda1/" + run, phone.getPath());
		main.findViewById(R.id.layout_transfer).performClick();
		// The transfer screen is built from the intent MainActivity started, as the system would
		// launch it.
		TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.tv_transfer_download_phone).performClick();
		ExpandableListView list = (ExpandableListView) fragment(screen, TransferDownFragment.class).getView().findViewById(R.id.listview_upload);
		// Group 2 holds failed tasks and is opened before waiting for the folder to show.
		list.expandGroup(2);
		waitFor("failed folder", () -> names(list, 2).contains(run));
		int row = names(list, 2).indexOf(run);
		// The detail counts one failed file in the folder.
		assertEquals(screen.getString(R.string.text_upload_folder_fail_size, "1"), text(list, 2, row, R.id.transfer_item_detail));
		// The readable file is still downloaded although the folder task failed.
		assertTrue(new File(phone, run + "/good.txt").exists());

		// Item clicks on an ExpandableListView take flat positions that count group headers and
		// open children. If groups 0 and 1 were collapsed, child 0 of group 2 would be flat
		// position 3.
		list.performItemClick(row(list, 2, row), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, row)), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		TransferDetailActivity folder = Robolectric.buildActivity(TransferDetailActivity.class, detail).setup().get();
		ListView files = (ListView) folder.findViewById(R.id.list);
		// The detail screen fills its list asynchronously; its one row names the file that failed.
		waitFor("failed file", () -> files.getAdapter().getCount() == 1);
		assertEquals("lost.txt", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.foldername)).getText().toString());
	}

	/**
	 * A connected Wi-Fi network, as network() announces it.
	 */
	private static final NetworkInfo WIFI = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
			true, NetworkInfo.State.CONNECTED);
	private static final NetworkInfo MOBILE = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
			0, true, NetworkInfo.State.CONNECTED);

	/** The phone moves to Wi-Fi (with its own address), mobile data or no network (null), as the system announces it. */
	private static void network(NetworkInfo info) throws Exception {
		// Wi-Fi connection info with an address is set on every call, even for mobile data or no
		// network. The active network is then set and CONNECTIVITY_ACTION broadcast so the app's
		// receivers react. The short settle lets them run before the caller goes on.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.43.7"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(cm).setActiveNetworkInfo(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppTestSupport.settle(100);
	}

	/**
	 * The first fragment of the given type among the screen's fragments; with none the test fails
	 * with its class name.
	 */
	private static <T extends Fragment> T fragment(TransferActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Reads the adapter's data rather than the views, so the names come out in adapter order
	 * whatever is laid out.
	 */
	private static List<String> names(ExpandableListView list, int group) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getChildrenCount(group); i++) {
			names.add(((Transfer) a.getChild(group, i)).getFileName());
		}
		return names;
	}

	/**
	 * Builds a fresh child view with no view to reuse, so each call shows the current data and
	 * clicks go to the listeners the adapter just set.
	 */
	private static View row(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static String text(ExpandableListView list, int group, int child, int id) {
		return ((TextView) row(list, group, child).findViewById(id)).getText().toString();
	}

	/**
	 * Builds the activity with the intent and runs it through create, start and resume.
	 */
	private static TransferActivity share(Intent intent) {
		return Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
	}
}
