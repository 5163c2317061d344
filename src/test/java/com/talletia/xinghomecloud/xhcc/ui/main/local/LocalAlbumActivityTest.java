package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumStarFragment;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {

	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restoreBoxes() {
		AppTestSupport.restoreProperty("homecloud.boxes", boxes);
	}

	/** Photos by upload time (the default) under "uploaded in" month headers, with their thumbnails; then by shot time. */
	@Test
	public void browsesByUploadThenShotTimeWithThumbnails() throws Exception {
		newBox();
		jpeg("DCIM/a.jpg", "2020:05:01 10:00:00", "2023-01-01 08:00:00");
		jpeg("DCIM/b.jpg", "2021:06:02 11:00:00", "2022-01-01 08:00:00");
		jpeg("trip/c.jpg", "2021:06:02 09:00:00", "2022-01-01 07:00:00");
		jpeg("trip/d.jpg", "2021:06:01 09:00:00", "2022-01-20 07:00:00");
		LocalAlbumActivity album = open();
		GridView grid = grid(photos(album));
		waitFor("the photos", () -> names(grid).size() == 4);
		assertEquals("[a.jpg, d.jpg, b.jpg, c.jpg]", names(grid).toString());
		// one section a day, headed by its month
		String uploaded = album.getString(R.string.text_upload_in, DateUtil.convertPhotoTime_ToYM("2022-01-01 08:00:00"));
		assertEquals(uploaded, header(grid, cell(grid, "b.jpg")));
		assertEquals(uploaded, header(grid, cell(grid, "d.jpg")));
		assertEquals(headerCell(grid, cell(grid, "b.jpg")), headerCell(grid, cell(grid, "c.jpg")));
		assertTrue(headerCell(grid, cell(grid, "d.jpg")) < headerCell(grid, cell(grid, "b.jpg")));
		waitFor("the thumbnails", () -> thumbnail(grid, "a.jpg") != null && thumbnail(grid, "d.jpg") != null);
		assertEquals(64, thumbnail(grid, "a.jpg").getWidth());

		sortBy(album, R.id.layout_select_sort_take_photo);
		waitFor("shot time order", () -> "[b.jpg, c.jpg, d.jpg, a.jpg]".equals(names(grid).toString()));
		assertEquals(DateUtil.convertPhotoTime_ToYM("2020-05-01 10:00:00"), header(grid, cell(grid, "a.jpg")));
		sortBy(album, R.id.layout_select_sort_upload);
		waitFor("upload time order", () -> "[a.jpg, d.jpg, b.jpg, c.jpg]".equals(names(grid).toString()));
	}

	/**
	 * Pulling the grid asks for the photos from the last one shown on: those that came to the box since with the same or
	 * an older upload time are added at the end.
	 */
	@Test
	public void pullToRefreshAddsPhotosFromTheLastOneOn() throws Exception {
		newBox();
		jpeg("a.jpg", null, "2020-05-01 10:00:00");
		LocalAlbumActivity album = open();
		GridView grid = grid(photos(album));
		waitFor("the photo", () -> names(grid).size() == 1);
		jpeg("a0.jpg", null, "2020-05-01 10:00:00");
		jpeg("old.jpg", null, "2001-01-01 10:00:00");
		pull((PullToRefreshStickyGridHeadersGridView) photos(album).getView().findViewById(R.id.local_album_pull_header_grid));
		waitFor("the photos", () -> "[a.jpg, a0.jpg, old.jpg]".equals(names(grid).toString()));
	}

	/** Edit mode: two photos picked and deleted (their files leave the box), one downloaded to the phone and played on the TV. */
	@Test
	public void editModeDeletesDownloadsAndPlaysOnTheTv() throws Exception {
		newBox();
		File a = jpeg("a.jpg", null, "2023-01-01 08:00:00");
		File b = jpeg("b.jpg", null, "2022-01-01 08:00:00");
		File c = jpeg("c.jpg", null, "2021-01-01 08:00:00");
		LocalAlbumActivity album = open();
		GridView grid = grid(photos(album));
		waitFor("the photos", () -> names(grid).size() == 3);

		longClick(grid, cell(grid, "a.jpg"));
		click(grid, cell(grid, "a.jpg"));
		click(grid, cell(grid, "b.jpg"));
		assertEquals(String.format(album.getString(R.string.text_local_album_selected_count), 2), title(album));
		assertFalse(album.findViewById(R.id.common_bottom_menu_tv_play).isEnabled());
		album.findViewById(R.id.common_bottom_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		waitFor("the delete", () -> "[c.jpg]".equals(names(grid).toString()));
		assertFalse(a.exists() || b.exists());
		assertEquals(album.getString(R.string.text_delete_ok), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(XUtils.getSdcardPath(), 100000, 100000, 100000);
		File copy = new File(XUtils.getDownLoadPhotoPath(), "c.jpg");
		copy.delete();
		longClick(grid, cell(grid, "c.jpg"));
		click(grid, cell(grid, "c.jpg"));
		album.findViewById(R.id.common_bottom_menu_download).performClick();
		waitFor("the copy", () -> copy.length() == c.length());
		assertEquals(album.getString(R.string.text_local_album), title(album)); // edit mode left

		longClick(grid, cell(grid, "c.jpg"));
		click(grid, cell(grid, "c.jpg"));
		assertTrue(album.findViewById(R.id.common_bottom_menu_tv_play).isEnabled());
		album.findViewById(R.id.common_bottom_menu_tv_play).performClick();
		waitFor("played on the TV", () -> album.getString(R.string.text_local_video_tv_play_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Selection: "select all" takes every photo (the TV takes one only), "select nothing" drops them, and moving to the
	 * favourites page in edit mode starts it with nothing selected.
	 */
	@Test
	public void selectAllNothingAndPageChange() throws Exception {
		newBox();
		jpeg("a.jpg", null, "2023-01-01 08:00:00");
		jpeg("b.jpg", null, "2022-01-01 08:00:00");
		LocalAlbumActivity album = open();
		GridView grid = grid(photos(album));
		waitFor("the photos", () -> names(grid).size() == 2);
		View menu = album.findViewById(R.id.local_album_photo_bottom), tv = album.findViewById(R.id.common_bottom_menu_tv_play);

		sortBy(album, R.id.layout_select_sort_edit);
		album.findViewById(R.id.titlebar_layout_right).performClick();
		assertEquals(String.format(album.getString(R.string.text_local_album_selected_count), 2), title(album));
		assertTrue(photo(grid, "a.jpg").isSelected && photo(grid, "b.jpg").isSelected);
		assertFalse(tv.isEnabled());
		click(grid, cell(grid, "a.jpg"));
		assertEquals(String.format(album.getString(R.string.text_local_album_selected_count), 1), title(album));
		assertTrue(tv.isEnabled());
		album.findViewById(R.id.titlebar_layout_right).performClick(); // now "select nothing"
		assertEquals(album.getString(R.string.text_local_album), title(album));
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(photo(grid, "b.jpg").isSelected);

		click(grid, cell(grid, "b.jpg"));
		assertEquals(View.VISIBLE, menu.getVisibility());
		album.findViewById(R.id.local_album_favourite_text).performClick();
		assertEquals(album.getString(R.string.text_local_album), title(album));
		assertFalse(photo(grid, "b.jpg").isSelected);
		assertEquals(album.getString(R.string.text_local_video_edit_select_all),
				((TextView) album.findViewById(R.id.titlebar_right_text)).getText().toString());
	}

	/**
	 * The favourites page follows the stars set in the browser, newest first, and loses a photo deleted on the photos
	 * page; the photos page keeps the star flags.
	 */
	@Test
	public void favouritesFollowStarsAndDeletes() throws Exception {
		newBox();
		jpeg("a.jpg", null, "2023-01-01 08:00:00");
		File b = jpeg("b.jpg", null, "2022-01-01 08:00:00");
		jpeg("c.jpg", null, "2021-01-01 08:00:00");
		LocalAlbumActivity album = open();
		GridView grid = grid(photos(album)), stars = grid(favourites(album));
		waitFor("the photos", () -> names(grid).size() == 3);
		click(grid, cell(grid, "c.jpg"));
		LocalAlbumBrowserActivity browser = Robolectric.buildActivity(LocalAlbumBrowserActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		View star = browser.findViewById(R.id.local_album_favourite_btn);
		ViewPager pages = (ViewPager) browser.findViewById(R.id.view_pager);
		for (int page : new int[] {2, 0, 1}) {
			pages.setCurrentItem(page);
			star.performClick();
			waitFor("a star", () -> photo(grid, new String[] {"a.jpg", "b.jpg", "c.jpg"}[page]).isStar());
		}
		waitFor("the favourites", () -> "[a.jpg, b.jpg, c.jpg]".equals(names(stars).toString()));
		pages.setCurrentItem(0);
		star.performClick();
		waitFor("a star taken back", () -> "[b.jpg, c.jpg]".equals(names(stars).toString()));
		assertFalse(photo(grid, "a.jpg").isStar());

		longClick(grid, cell(grid, "b.jpg"));
		click(grid, cell(grid, "b.jpg"));
		album.findViewById(R.id.common_bottom_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		waitFor("the delete", () -> "[c.jpg]".equals(names(stars).toString()) && !b.exists());
	}

	// ------------------------------------------------------------------ helpers (also used by LocalAlbumBrowserActivityTest)

	/** A fresh, empty box folder that connectedMain binds to. */
	static File newBox() {
		File dir = new File(AppTestSupport.root(), "album-" + System.nanoTime());
		dir.mkdirs();
		System.setProperty("homecloud.boxes", dir.getPath());
		return dir;
	}

	/** A small real JPEG in the box: shot (EXIF "yyyy:MM:dd HH:mm:ss") and uploaded ("yyyy-MM-dd HH:mm:ss", the file time) when given. */
	static File jpeg(String rel, String shot, String uploaded) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		File f = AppTestSupport.putBoxFile(rel, out.toByteArray());
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
		exif.setAttribute(ExifInterface.TAG_MODEL, "Cam 1");
		if (shot != null) {
			exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, shot);
		}
		exif.saveAttributes();
		if (uploaded != null) {
			f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(uploaded).getTime());
		}
		return f;
	}

	/** The album opened from the main screen's album tile, logged in to the box. */
	static LocalAlbumActivity open() {
		// The image loader lives for the process (MainActivity quits it when it closes): one left by an earlier test
		// has its handler in that test's application.
		HcImageLoader.getInstance().quit();
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.layout_home_album).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalAlbumActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LocalAlbumActivity.class, intent).setup().get();
	}

	static LocalAlbumPhotoFragment photos(LocalAlbumActivity album) {
		return (LocalAlbumPhotoFragment) fragment(album, LocalAlbumPhotoFragment.class);
	}

	static LocalAlbumStarFragment favourites(LocalAlbumActivity album) {
		return (LocalAlbumStarFragment) fragment(album, LocalAlbumStarFragment.class);
	}

	private static Fragment fragment(LocalAlbumActivity album, Class<?> type) {
		for (Fragment f : album.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static GridView grid(Fragment page) {
		View pull = page.getView().findViewById(page instanceof LocalAlbumStarFragment ? R.id.local_phone_image_list : R.id.local_album_pull_header_grid);
		return ((PullToRefreshStickyGridHeadersGridView) pull).getRefreshableView();
	}

	/** The file names the grid shows, in order; none while the page replaces its list (the grid is told after). */
	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		ListAdapter cells = grid.getAdapter();
		try {
			for (int i = 0; i < cells.getCount(); i++) {
				if (cells.getItem(i) instanceof Photo) {
					names.add(((Photo) cells.getItem(i)).getPhotoName());
				}
			}
		} catch (IndexOutOfBoundsException replacing) {
			names.clear();
		}
		return names;
	}

	/** The grid position of a photo, -1 if not shown. */
	static int cell(GridView grid, String name) {
		ListAdapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (cells.getItem(i) instanceof Photo && name.equals(((Photo) cells.getItem(i)).getPhotoName())) {
				return i;
			}
		}
		return -1;
	}

	static Photo photo(GridView grid, String name) {
		return (Photo) grid.getAdapter().getItem(cell(grid, name));
	}

	/** Photo cells are passed by their item: binding one anew would ask for its thumbnail for a view not in the grid. */
	private static int headerCell(GridView grid, int cell) {
		while (grid.getAdapter().getItem(cell) instanceof Photo || grid.getAdapter().getView(cell, null, grid).findViewById(R.id.header) == null) {
			cell--;
		}
		return cell;
	}

	private static String header(GridView grid, int cell) {
		return ((TextView) grid.getAdapter().getView(headerCell(grid, cell), null, grid).findViewById(R.id.header)).getText().toString();
	}

	/** The bitmap a laid-out grid cell shows when it is the thumbnail the box made (the placeholder is not 64 wide), else null. */
	private static Bitmap thumbnail(GridView grid, String name) {
		int cell = cell(grid, name);
		View view = grid.getChildAt(cell - grid.getFirstVisiblePosition());
		Drawable shown = view == null ? null : ((ImageView) view.findViewById(R.id.local_album_photo_img)).getDrawable();
		Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
		return bitmap != null && bitmap.getWidth() == 64 ? bitmap : null;
	}

	static void click(GridView grid, int cell) {
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	static void longClick(GridView grid, int cell) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	static String title(LocalAlbumActivity album) {
		return ((TextView) album.findViewById(R.id.titelbar_title)).getText().toString();
	}

	/** An entry of the title bar's "more" menu. */
	static void sortBy(LocalAlbumActivity album, int entry) {
		album.findViewById(R.id.titlebar_layout_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** A finger pulling the list down from its top by 400 px. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 60; y <= 410; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
	}
}
