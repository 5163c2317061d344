package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.connectedMain;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.putBoxFile;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

	/**
	 * Videos of one folder named alike but for their bracketed parts are one series, named after the newest episode;
	 * the same name in another folder or a lone episode stays a film. In time order each upload day is its own section
	 * under a month header; the series opens on its episodes, by number.
	 */
	@Test
	public void filmsAndSeriesByDayThenTheSeriesEpisodes() throws Exception {
		String n = Long.toString(System.nanoTime(), 36), show = "Show" + n, dir = "videos-" + n + "/";
		put(dir + show + "[01].mp4", "2023-03-05 09:00:00");
		put(dir + show + " [02].mkv", "2023-03-05 10:00:00");
		put(dir + "Other" + n + "[01].mp4", "2023-03-05 08:00:00");
		put(dir + "more/" + show + "[03].mp4", "2023-03-05 07:00:00");
		put(dir + "Solo" + n + ".mp4", "2024-07-01 12:00:00");
		LocalVideoActivity videos = open(connectedMain().get());
		StickyGridHeadersGridView grid = grid(videos);
		waitFor("the films", () -> cell(grid, show + " [02].mkv") >= 0 && cell(grid, "Solo" + n + ".mp4") >= 0);
		int series = cell(grid, show + " [02].mkv"), solo = cell(grid, "Solo" + n + ".mp4");

		assertEquals("1", film(grid, series).getSerialType());
		assertEquals(show, text(grid, series, R.id.local_video_edit_resource_name));
		assertEquals(-1, cell(grid, show + "[01].mp4"));
		assertEquals("0", film(grid, cell(grid, "Other" + n + "[01].mp4")).getSerialType());
		assertEquals("0", film(grid, cell(grid, show + "[03].mp4")).getSerialType());
		assertTrue(solo < series);
		assertEquals(DateUtil.convertPhotoTime_ToYM("2024-07-01 12:00:00"), header(grid, solo));
		assertEquals(headerCell(grid, cell(grid, "Other" + n + "[01].mp4")), headerCell(grid, series));
		assertNotEquals(headerCell(grid, solo), headerCell(grid, series));

		click(grid, series);
		Intent open = shadowOf(videos).getNextStartedActivity();
		LocalVideoSeriesEditActivity episodes = Robolectric.buildActivity(LocalVideoSeriesEditActivity.class, open).setup().get();
		assertEquals(show, ((TextView) episodes.findViewById(R.id.titelbar_title)).getText().toString());
		GridView list = (GridView) episodes.findViewById(R.id.local_video_edit_series_gridview);
		waitFor("the episodes", () -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertEquals(show + "[01].mp4", ((Film) list.getAdapter().getItem(0)).getFileName());
		assertEquals("1", text(list, 0, R.id.local_video_series_num));
		assertEquals("2", text(list, 1, R.id.local_video_series_num));
	}

	/**
	 * A film picked in edit mode goes to the TV and is downloaded to the phone; then it is deleted with a series: their
	 * files leave the box.
	 */
	@Test
	public void pushDownloadAndDeleteFilmAndSeries() throws Exception {
		String n = Long.toString(System.nanoTime(), 36), name = "Solo" + n + ".mp4";
		File solo = put("videos/" + name, "2022-01-02 03:04:05");
		File one = put("videos/Ep" + n + "[1].mp4", "2022-01-02 03:04:05"), two = put("videos/Ep" + n + "[2].mp4", "2022-01-02 03:04:06");
		LocalVideoActivity videos = open(connectedMain().get());
		StickyGridHeadersGridView grid = grid(videos);
		waitFor("the film", () -> cell(grid, name) >= 0 && cell(grid, two.getName()) >= 0);

		longClick(grid, cell(grid, name));
		videos.findViewById(R.id.common_bottom_menu_tv_play).performClick();
		waitFor("played on the TV", () -> videos.getString(R.string.text_local_video_tv_play_success).equals(ShadowToast.getTextOfLatestToast()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(XUtils.getSdcardPath(), 100000, 100000, 100000);
		File copy = new File(XUtils.getDownLoadVideoPath(), name);
		longClick(grid, cell(grid, name));
		videos.findViewById(R.id.common_bottom_menu_download).performClick();
		waitFor("the download", () -> copy.length() == solo.length());

		longClick(grid, cell(grid, name));
		click(grid, cell(grid, two.getName()));
		assertFalse(videos.findViewById(R.id.common_bottom_menu_download).isEnabled());
		videos.findViewById(R.id.common_bottom_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		waitFor("the delete", () -> cell(grid, name) < 0 && cell(grid, two.getName()) < 0);
		assertFalse(solo.exists() || one.exists() || two.exists());
	}

	/**
	 * Pull to refresh asks for the films after the last one shown (in time order the older ones): one older than all
	 * that appeared on the box since is added at the end. The first answer of a visit replaces the time table when the
	 * box's version changed.
	 */
	@Test
	public void refreshContinuesAfterTheLastFilmAndTheTimeTableFollowsTheBox() throws Exception {
		String n = Long.toString(System.nanoTime(), 36);
		File added = putBoxFile("videos/New" + n + ".mp4", new byte[10]), gone = putBoxFile("videos/Gone" + n + ".mp4", new byte[10]);
		gone.setLastModified(added.lastModified() - 2000);
		MainActivity main = connectedMain().get();
		LocalVideoActivity videos = open(main);
		StickyGridHeadersGridView grid = grid(videos);
		waitFor("the films", () -> cell(grid, "New" + n + ".mp4") >= 0 && cell(grid, "Gone" + n + ".mp4") >= 0);
		assertTrue(cached().contains("Gone" + n + ".mp4"));

		// older than any film of earlier runs: each run goes a little further back from 2000
		File older = putBoxFile("videos/Older" + n + ".mp4", new byte[10]);
		older.setLastModified(946684800000L - (System.currentTimeMillis() - 1700000000000L));
		videos.onRefresh();
		waitFor("the older film", () -> cell(grid, "Older" + n + ".mp4") > cell(grid, "New" + n + ".mp4"));
		for (int i = cell(grid, "Older" + n + ".mp4") + 1; i < grid.getAdapter().getCount(); i++) {
			assertFalse(grid.getAdapter().getItem(i) instanceof Film);
		}

		gone.delete();
		StickyGridHeadersGridView again = grid(open(main));
		// the table first shows what the refresh left (from the last film on): New, newer than Gone, comes with the box's answer
		waitFor("the films again", () -> cell(again, "Older" + n + ".mp4") >= 0 && cached().contains("New" + n + ".mp4"));
		assertEquals(-1, cell(again, "Gone" + n + ".mp4"));
		assertFalse(cached().contains("Gone" + n + ".mp4"));
	}

	private static List<String> cached() {
		List<String> names = new ArrayList<String>();
		for (Film f : MyApplication.getInstance().getDatabaseProxy().getAllFilmTimeDataCache(Cache.mCurruntHc100.hcId)) {
			names.add(f.getFileName());
		}
		return names;
	}

	static File put(String name, String time) throws Exception {
		File f = putBoxFile(name, new byte[4096]);
		f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime());
		return f;
	}

	private static LocalVideoActivity open(MainActivity main) {
		main.findViewById(R.id.layout_home_video).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalVideoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
	}

	private static StickyGridHeadersGridView grid(LocalVideoActivity videos) {
		return ((PullToRefreshStickyGridHeadersGridView) videos.findViewById(R.id.local_pull_refresh_grid)).getRefreshableView();
	}

	/** The grid position of the film or series shown under this file name, -1 if none. */
	private static int cell(GridView grid, String name) {
		ListAdapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (cells.getItem(i) instanceof Film && name.equals(((Film) cells.getItem(i)).getFileName())) {
				return i;
			}
		}
		return -1;
	}

	private static Film film(GridView grid, int cell) {
		return (Film) grid.getAdapter().getItem(cell);
	}

	private static String text(GridView grid, int cell, int id) {
		return ((TextView) grid.getAdapter().getView(cell, null, grid).findViewById(id)).getText().toString();
	}

	/** The grid position of the header row above a cell. */
	private static int headerCell(GridView grid, int cell) {
		while (grid.getAdapter().getView(cell, null, grid).findViewById(R.id.header) == null) {
			cell--;
		}
		return cell;
	}

	private static String header(GridView grid, int cell) {
		return text(grid, headerCell(grid, cell), R.id.header);
	}

	private static void click(GridView grid, int cell) {
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	private static void longClick(GridView grid, int cell) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(cell, null, grid), cell, cell);
	}
}
