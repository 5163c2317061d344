/*
 * Tests of uploads from the phone through the main screen's upload dialog: an album photo to a
 * chosen box folder, a song to the box's music folder, any file to the disk's top, and the records
 * kept for finished uploads. PhoneMedia.install() runs before each test, and files are added under
 * names that carry the per-instance run prefix, so rows from other tests never match. Each flow
 * builds screens from recorded intents, hands results back with receiveResult, and waits for the
 * file under AppTestSupport.boxDir(). The private helpers find adapter positions by name and
 * return -1 when there is no match.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneDirectory;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneUploadTest {

	/**
	 * JUnit creates one instance per test, so each test gets its own prefix.
	 */
	private final String run = "u" + System.nanoTime();

	@Before
	public void media() {
		PhoneMedia.install();
	}

	/**
	 * From the main screen's upload: an album, one of its photos, a box folder picked as target; the photo is copied
	 * there and, once done, no longer in the album's not-uploaded tab.
	 */
	@Test
	public void photosGoToTheChosenBoxFolder() throws Exception {
		byte[] a = "photo a".getBytes(), b = "photo b".getBytes();
		// Two photos are listed, with datetaken in milliseconds. Only a.jpg is uploaded, so b.jpg
		// should stay in the not-uploaded tab.
		PhoneMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/" + run + "/a.jpg", a, "datetaken", 1500000000000L);
		PhoneMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/" + run + "/b.jpg", b, "datetaken", 1500000001000L);
		// This box file makes the run folder exist in the box's folder list, and it also shows
		// when the picker is inside that folder.
		AppTestSupport.putBoxFile(run + "/keep.txt", new byte[1]);
		MainActivity main = AppTestSupport.connectedMain().get();

		main.findViewById(R.id.layout_home_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.transfer_select_image).performClick();
		Intent albums = shadowOf(main).getNextStartedActivity();
		PhoneAlbumActivity album = Robolectric.buildActivity(PhoneAlbumActivity.class, albums).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.phone_album_list);
		// Album rows are named "/" followed by the folder name, which position() matches.
		waitFor("the album", () -> position(folders, run) >= 0);
		shadowOf(folders).performItemClick(position(folders, run));
		Intent images = shadowOf(album).getNextStartedActivity();
		PhoneImageActivity photos = Robolectric.buildActivity(PhoneImageActivity.class, images).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.phone_image_upload_list);
		waitFor("the photos", () -> grid.getAdapter() != null && photo(grid, "a.jpg") >= 0 && photo(grid, "b.jpg") >= 0);

		photos.findViewById(R.id.btn_upload_modify).performClick();
		Intent pick = shadowOf(photos).getNextStartedActivity();
		// The upload screen opens the box folder picker with FROM_TYPE 1.
		assertEquals(1, pick.getIntExtra("FROM_TYPE", 0));
		LocalFolderActivity target = Robolectric.buildActivity(LocalFolderActivity.class, pick).setup().get();
		ListView boxList = ((PullToRefreshListView) target.findViewById(R.id.folder_list)).getRefreshableView();
		waitFor("the box folders", () -> boxRow(boxList, run) >= 0);
		// Clicking the folder's row opens it. boxRow is computed again for the view and position,
		// because the adapter can change between calls.
		boxList.performItemClick(boxList.getAdapter().getView(boxRow(boxList, run), null, boxList), boxRow(boxList, run), 0);
		// keep.txt being listed shows that the picker is inside the run folder.
		waitFor("inside " + run, () -> boxRow(boxList, "keep.txt") >= 0);
		// upload_current picks the folder now open as the target.
		target.findViewById(R.id.btn_upload_current).performClick();
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, shadowOf(target).getResultIntent());

		// Tapping a.jpg selects it, and that enables the start button.
		tap(grid, "a.jpg");
		assertTrue(photos.findViewById(R.id.btn_start_upload).isEnabled());
		photos.findViewById(R.id.btn_start_upload).performClick();
		assertTrue(photos.isFinishing());
		// The results are passed back through the album screen to the main screen, in the order
		// the screens were stacked.
		shadowOf(album).receiveResult(images, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		shadowOf(main).receiveResult(albums, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// The transfer dot shows on the main screen once the upload has been handed over.
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_transfer_dot).getVisibility());
		File up = new File(AppTestSupport.boxDir(), run + "/a.jpg");
		waitFor("upload", () -> up.exists());
		assertArrayEquals(a, Files.readAllBytes(up.toPath()));

		// The photo screen checks its rows against this table, so the test waits for the row
		// before reopening the screen.
		waitFor("uploaded row", () -> !MyApplication.getInstance().getDatabaseProxy().getAllUploadPhoto(Cache.mCurruntHc100.hcId,
				PhoneMedia.file("DCIM/" + run).getPath(), "3").isEmpty());
		// Reopening with the same intent rebuilds the tab from the table, so only b.jpg should be
		// left.
		PhoneImageActivity again = Robolectric.buildActivity(PhoneImageActivity.class, images).setup().get();
		GridView left = (GridView) again.findViewById(R.id.phone_image_upload_list);
		waitFor("the photos left", () -> left.getAdapter() != null && photo(left, "b.jpg") >= 0);
		assertEquals(-1, photo(left, "a.jpg"));
	}

	/**
	 * A song picked from the phone's music goes to the box's music folder (no folder chosen), its name kept as it is,
	 * '+' and '%' included.
	 */
	@Test
	public void musicGoesToTheMusicFolder() throws Exception {
		byte[] song = ("song " + run).getBytes();
		// The '+' and "%41" must stay literal in the uploaded name and not be decoded.
		String name = run + "+%41";
		// The extra columns are name/value pairs, stored as strings: title, artist, and a duration
		// of 185000.
		PhoneMedia.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/" + name + ".mp3", song, "title", name, "artist", "band",
				"duration", 185000);
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.layout_home_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.transfer_select_music).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		PhoneMusicActivity music = Robolectric.buildActivity(PhoneMusicActivity.class, pick).setup().get();
		// the list is rebuilt once the phone's music is loaded
		waitFor("the song", () -> song((ListView) music.findViewById(R.id.phone_music_upload_list), name) >= 0);
		ListView list = (ListView) music.findViewById(R.id.phone_music_upload_list);
		// The row's name view must also be laid out, and a width above 0 shows the name is
		// visible.
		waitFor("the song's row", () -> shownName(list, name) != null);
		assertTrue(shownName(list, name).getWidth() > 0);
		// Clicking the row selects the song before the upload starts.
		list.performItemClick(list.getAdapter().getView(song(list, name), null, list), song(list, name), 0);
		music.findViewById(R.id.btn_start_upload).performClick();
		// The main screen receives RESULT_OK with the music screen's data, just as it would from
		// the real screen.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(music).getResultIntent());
		File up = new File(AppTestSupport.boxDir(), "music/" + name + ".mp3");
		waitFor("upload", () -> up.exists());
		assertArrayEquals(song, Files.readAllBytes(up.toPath()));
	}

	/** A file picked in the phone's folders goes to the top of the box's disk (no folder chosen). */
	@Test
	public void anyFileGoesToTheDiskRoot() throws Exception {
		// The document is not added to the media library, so it can be found only by browsing
		// folders, under run/run.txt.
		File doc = PhoneMedia.file(run + "/" + run + ".txt");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "notes".getBytes());
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.layout_home_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.transfer_select_file).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		PhoneDirectoryActivity files = Robolectric.buildActivity(PhoneDirectoryActivity.class, pick).setup().get();
		ListView list = (ListView) files.findViewById(R.id.phone_directory_list);
		// Clicking the run folder's entry opens it. The click passes no view, only the position.
		list.performItemClick(null, entry(list, run), 0);
		waitFor("the file's row", () -> shownName(list, doc.getName()) != null);
		assertTrue(shownName(list, doc.getName()).getWidth() > 0);
		// The file's check_layout is clicked on a row built afresh by the adapter, which selects
		// the file.
		list.getAdapter().getView(entry(list, doc.getName()), null, list).findViewById(R.id.check_layout).performClick();
		// the disk's top folder comes with the box's disk information
		Field top = PhoneDirectoryActivity.class.getDeclaredField("rootFolder");
		top.setAccessible(true);
		// rootFolder is read as a static field. The upload is started only once it has been set.
		waitFor("the disk", () -> get(top) != null);
		files.findViewById(R.id.btn_start_upload).performClick();
		// The screen finishes after the upload is handed over, and its result is then delivered to
		// the main screen.
		waitFor("finished", () -> files.isFinishing());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(files).getResultIntent());
		File up = new File(AppTestSupport.boxDir(), doc.getName());
		waitFor("upload", () -> up.exists());
	}

	/**
	 * Each push of a finished upload records it in the uploaded-files table (path decoded, kind by MIME type); the photo
	 * screen counts the folder's photos not in it, each once.
	 */
	@Test
	public void finishedUploadsFeedTheNotUploadedCount() throws Exception {
		// The current box's hcId is set to run, so the records below are kept under this test's
		// own id.
		Hc100 box = new Hc100();
		box.hcId = run;
		Cache.mCurruntHc100 = box;
		String dir = "/sdcard/DCIM/" + run, song = "/sdcard/Music/" + run + ".mp3";
		// The pushes include a b.jpg twice (percent-encoded), c.jpg with status "2" rather than
		// "0", a video and a song. Only those with status "0" are expected in the tables.
		for (String[] push : new String[][] {{dir + "/a%20b.jpg", "0"}, {dir + "/a%20b.jpg", "0"}, {dir + "/c.jpg", "2"}, {dir + "/d.mp4", "0"},
				{song, "0"}}) {
			// Each push reports one task, with single-item arrays for taskid, srcfilepath and
			// status.
			new CloudCallback().CallBackInfo(30031, new JSONObject().put("returncode", "0").put("currentcount", "1").put("totalrunningcount", "0")
					.put("totalsuccesscount", "1").put("totalfailcount", "0").put("taskid", new JSONArray().put("7"))
					.put("srcfilepath", new JSONArray().put(push[0])).put("status", new JSONArray().put(push[1])).toString());
		}
		DatabaseProxy db = MyApplication.getInstance().getDatabaseProxy();
		// This is a set comparison, so order does not matter. The decoded "a b.jpg" and the video
		// d.mp4 are both listed under photos.
		assertEquals(new HashSet<String>(Arrays.asList(dir + "/a b.jpg", dir + "/d.mp4")), new HashSet<String>(db.getAllUploadPhoto(run, dir, "3")));
		// The song is kept apart in the music records.
		assertEquals(Arrays.asList(song), db.getAllUploadMusic(run, "2"));

		List<Photo> album = new ArrayList<Photo>();
		// The folder holds four items. "a b.jpg" and d.mp4 are recorded, while c.jpg and e.jpg are
		// not, so the screen's count should be 4 − 2 = 2, with the duplicate push counted once.
		for (String name : new String[] {"a b.jpg", "c.jpg", "d.mp4", "e.jpg"}) {
			Photo p = new Photo();
			p.photoUrl = dir + "/" + name;
			// The photo's id is its path, the same value the upload records hold.
			p.setPhotoId(p.photoUrl);
			p.photoModifyTime = "2017-07";
			album.add(p);
		}
		MyApplication.getInstance().getCache().getHcPhotoTable().setList(album);
		PhoneImageActivity screen = Robolectric.buildActivity(PhoneImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneImageActivity.class).putExtra("folder_name", "/" + run)).setup().get();
		assertEquals(screen.getString(R.string.text_no_upload_num, "2"), ((TextView) screen.findViewById(R.id.phone_image_photo_text)).getText().toString());
	}

	private static Object get(Field f) {
		try {
			// The null receiver works only because the field read here is static.
			return f.get(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** The name of the row the list lays out for name, or null while it lays out none. */
	private static TextView shownName(ListView list, String name) {
		// Only laid-out children are searched, so this returns null until the list has laid out
		// the matching row.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.phone_dir_item_name);
			if (text != null && name.equals(text.getText().toString())) {
				return text;
			}
		}
		return null;
	}

	private static int song(ListView list, String name) {
		// The adapter null check sits in the loop condition, so the result is -1 until the list
		// has an adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Music) list.getAdapter().getItem(i)).getMusicName())) {
				return i;
			}
		}
		return -1;
	}

	private static int entry(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched on their path as the adapter returns it.
			if (name.equals(((PhoneDirectory) list.getAdapter().getItem(i)).getPath())) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(GridView grid, String name) {
		int pos = photo(grid, name);
		// The click passes a row view built by the adapter together with its position, as a user
		// tap on that item would.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
	}

	private static int photo(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			// Items that are not Photo objects are skipped. The "/" before the name stops a match
			// on a longer name that merely ends the same way.
			if (o instanceof Photo && ((Photo) o).photoUrl.endsWith("/" + name)) {
				return i;
			}
		}
		return -1;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Album names start with "/", so the run prefix is compared as "/" followed by the
			// name.
			if (("/" + name).equals(((PhoneImageFolder) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static int boxRow(ListView list, String name) {
		// The adapter may still be null while the box's folders are loading, and that case returns
		// -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof HcFile && name.equals(((HcFile) o).getFileName())) {
				return i;
			}
		}
		return -1;
	}
}
