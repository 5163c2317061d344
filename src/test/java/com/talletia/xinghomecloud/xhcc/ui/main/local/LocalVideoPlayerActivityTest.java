/*
 * Drives the local video flow end to end under Robolectric, from a file put on the box to playback
 * and the next film. The home tile opens the video grid, and tapping the film's cell starts the
 * player screen with an "index" into FilmDataMar's list. The test then checks the shadow player's
 * data source, the box's byte-range answer, play/pause and the "next" button. The shadow player is
 * caught through a create listener into a field, so each MediaPlayer the screen builds replaces
 * it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.connectedMain;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.putBoxFile;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.FilmDataMar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayerActivityTest {

	/**
	 * Written by the create listener set in the test, so it always holds the shadow of the newest
	 * MediaPlayer; "next" is detected by this reference changing.
	 */
	private ShadowMediaPlayer player;

	/**
	 * A film tapped in the list plays from its urlwgetpath, which the box serves with byte ranges; play/pause toggles
	 * the player, and "next" loads the following film of the list.
	 */
	@Test
	public void playsTheFilmFromTheBoxAndMovesToTheNext() throws Exception {
		// A non-constant pattern (byte i*7), so a range served from the wrong offset cannot match;
		// for example, byte 1000 is (byte) 7000, which is 88.
		byte[] content = new byte[200000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		// The nanoTime suffix in base 36 makes the name unique per run, so a film left on the box
		// by an earlier run cannot be the one found.
		String name = "Play" + Long.toString(System.nanoTime(), 36) + ".mp4";
		putBoxFile("videos/" + name, content);
		// Gives every data source a media info of 60000 ms with no preparation delay, so the
		// shadow player can prepare whatever URL the screen sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);

		MainActivity main = connectedMain().get();
		main.findViewById(R.id.layout_home_video).performClick();
		LocalVideoActivity videos = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = ((PullToRefreshStickyGridHeadersGridView) videos.findViewById(R.id.local_pull_refresh_grid)).getRefreshableView();
		// The grid fills asynchronously, so the cell is polled for instead of read at once.
		waitFor("the film", () -> cell(grid, name) >= 0);
		// Calls the grid's click listener directly with the adapter's view and position, as a tap
		// on that cell would.
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(cell(grid, name), null, grid), cell(grid, name), 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		List<Film> films = FilmDataMar.getInstance().getData();
		// With no "index" extra this is -1, and the get on the next line throws rather than
		// picking a wrong film.
		int index = play.getIntExtra("index", -1);
		String url = films.get(index).getUrlWgetPath();
		assertEquals(name, films.get(index).getFileName());

		LocalVideoPlayerActivity screen = Robolectric.buildActivity(LocalVideoPlayerActivity.class, play).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.video_player_surfaceview)).getFakeSurfaceHolder();
		// Robolectric's fake holder creates no surface on its own, so each registered callback is
		// told by hand that the surface exists before playback is awaited.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		waitFor("playing", () -> player != null && player.getState() == State.STARTED);
		// toDataSource builds the same key the shadow records for setDataSource(context, uri), so
		// equality means the screen played this film's URL.
		assertEquals(DataSource.toDataSource(screen, Uri.parse(url)), player.getDataSource());

		HttpURLConnection range = (HttpURLConnection) new URL(url).openConnection();
		// HTTP ranges are inclusive, so 1000-1009 is ten bytes; copyOfRange below uses the
		// exclusive end 1010, and 206 with total 200000 shows a partial reply of the whole file.
		range.setRequestProperty("Range", "bytes=1000-1009");
		assertEquals(206, range.getResponseCode());
		assertEquals("bytes 1000-1009/200000", range.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(content, 1000, 1010), read(range.getInputStream()));

		screen.findViewById(R.id.movie_player_play_state).performClick();
		assertEquals(State.PAUSED, player.getState());
		screen.findViewById(R.id.movie_player_play_state).performClick();
		assertEquals(State.STARTED, player.getState());

		// Kept so that "next" can be shown to create a new player rather than reuse this one.
		ShadowMediaPlayer first = player;
		screen.findViewById(R.id.movie_player_play_next).performClick();
		assertTrue(player != first);
		// Wraps to the first film when the played one is last; with five films, index 4 goes to 0.
		Film next = films.get(index == films.size() - 1 ? 0 : index + 1);
		assertEquals(DataSource.toDataSource(screen, Uri.parse(next.getUrlWgetPath())), player.getDataSource());
	}

	/**
	 * Returns the adapter position of the Film with this file name, or -1 when none matches; items
	 * that are not Film are skipped.
	 */
	private static int cell(GridView grid, String name) {
		ListAdapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (cells.getItem(i) instanceof Film && name.equals(((Film) cells.getItem(i)).getFileName())) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns -1 at the end of the stream, then closes it.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
