/*
 * Robolectric tests of the local music player screen: one opens LocalMusicPlayerActivity from a
 * tapped row of the local music list, the other drives LocalMusicPlayer's play modes directly with
 * no screen. Songs are put on the box, and their rows are found with the helpers shared from
 * LocalMusicActivityTest. The app's media player is caught through ShadowMediaPlayer's create
 * listener into the player field, and the assertions read its state and data source. A class-wide
 * TelephonyManager shadow delivers the call state to new listeners in a later message.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.connectedMain;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivityTest.list;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivityTest.mp3;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivityTest.put;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivityTest.row;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.MusicDataMar;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Config makes every test of this class use PostedCallState in place of the stock
 * TelephonyManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalMusicPlayerActivityTest.PostedCallState.class)
public class LocalMusicPlayerActivityTest {

	/** As on a phone, a new listener hears the current call state in a later message, not inside listen(). */
	@Implements(TelephonyManager.class)
	public static class PostedCallState extends ShadowTelephonyManager {
		@Override
		protected void initListener(PhoneStateListener listener, int flags) {
			// The listener and flags are captured here, and the superclass's first call-state
			// delivery runs only when the main looper reaches this message, not during
			// registration.
			new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
		}
	}

	/**
	 * Replaced by the create listener each time the app makes a MediaPlayer, so it holds the
	 * shadow of the latest one; it is null until one is created.
	 */
	private ShadowMediaPlayer player;

	/**
	 * The tapped song plays from its urlwgetpath; play/pause, next and previous (in list order), a song picked in the
	 * list, a call pauses it and its end resumes it, push to the TV and download to the phone. The mode button goes
	 * sequence, single, random and back; next moves on in single mode too.
	 */
	@Test
	public void playsTheSongsOfTheList() throws Exception {
		// A base-36 nanoTime prefix keeps these names apart from songs left in the box by other
		// tests and runs.
		String n = Long.toString(System.nanoTime(), 36);
		byte[] song = mp3("", 1000);
		for (String s : new String[] {"a", "b", "c"}) {
			put(n + "-" + s + ".mp3", song, "2021-01-01 00:00:00");
		}
		// Every source reports a 60000 ms duration and a zero preparation delay, so the song does
		// not end while the test clicks through it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		LocalMusicActivity music = LocalMusicActivityTest.open(connectedMain().get());
		ListView list = list(music);
		waitFor("the songs", () -> row(list, n + "-c.mp3") >= 0);
		int a = row(list, n + "-a.mp3");
		// The tap only starts the player activity; the test takes the intent and launches the
		// activity itself.
		music.onItemClick(list, view(list, a), a, 0);
		Intent intent = shadowOf(music).getNextStartedActivity();
		// Copied before the screen starts, so the indices used below keep pointing at the same
		// songs.
		List<Music> songs = new ArrayList<Music>(MusicDataMar.getInstance().getData());
		LocalMusicPlayerActivity screen = Robolectric.buildActivity(LocalMusicPlayerActivity.class, intent).setup().get();
		waitFor("playing", () -> player.getState() == State.STARTED);
		assertEquals(source(songs.get(a)), player.getDataSource());
		assertEquals(n + "-a", ((TextView) screen.findViewById(R.id.music_info_name)).getText().toString());

		screen.findViewById(R.id.music_player_play_state).performClick();
		assertEquals(State.PAUSED, player.getState());
		screen.findViewById(R.id.music_player_play_state).performClick();
		assertEquals(State.STARTED, player.getState());
		screen.findViewById(R.id.music_player_next).performClick();
		assertEquals(source(songs.get(a + 1)), player.getDataSource());
		screen.findViewById(R.id.music_player_previous).performClick();
		screen.findViewById(R.id.music_player_previous).performClick();
		// From a+1, two clicks on previous land on a-1, which wraps to the last song when a is 0:
		// with 5 songs and a = 0, index 4 is expected.
		assertEquals(source(songs.get(a - 1 < 0 ? songs.size() - 1 : a - 1)), player.getDataSource());

		screen.findViewById(R.id.music_menu_list).performClick();
		ListView playlist = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.music_player_list);
		// Position a+2 is the -c song, taken from the list shown in the playlist dialog.
		playlist.performItemClick(null, a + 2, a + 2);
		assertEquals(source(songs.get(a + 2)), player.getDataSource());
		assertEquals(n + "-c", ((TextView) screen.findViewById(R.id.music_info_name)).getText().toString());
		waitFor("playing", () -> player.getState() == State.STARTED);

		TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
		// The state is asserted right after each change: ringing must pause the song and idle must
		// start it again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(State.PAUSED, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STARTED, player.getState());

		screen.findViewById(R.id.music_player_push).performClick();
		waitFor("played on the TV", () -> screen.getString(R.string.text_local_video_tv_play_success).equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage and free blocks on the sd card path let the download begin; the copy
		// matching the song's byte length marks it as done.
		ShadowStatFs.registerStats(XUtils.getSdcardPath(), 100000, 100000, 100000);
		File copy = new File(XUtils.getDownLoadMusicPath(), n + "-c.mp3");
		screen.findViewById(R.id.music_player_download).performClick();
		waitFor("the download", () -> copy.length() == song.length);

		screen.findViewById(R.id.music_player_mode).performClick();
		assertEquals(screen.getString(R.string.text_music_single), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.music_player_next).performClick();
		// From -c at a+2, next still moves on in single mode, to a+3, or to 0 when -c is the
		// list's last song.
		assertEquals(source(songs.get(a + 3 == songs.size() ? 0 : a + 3)), player.getDataSource());
		screen.findViewById(R.id.music_player_mode).performClick();
		assertEquals(screen.getString(R.string.text_music_random), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.music_player_mode).performClick();
		assertEquals(screen.getString(R.string.text_music_order), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * At a song's end sequence moves on (the last wraps to the first, previous from the first to the last), single plays
	 * the song again, random picks any song.
	 */
	@Test
	public void playModes() {
		List<Music> songs = new ArrayList<Music>();
		for (int i = 0; i < 3; i++) {
			Music m = new Music();
			m.setMusicId("id" + i);
			m.setUrlWgetPath("http://127.0.0.1:1/song" + i + ".mp3");
			songs.add(m);
		}
		LocalMusicPlayer player = new LocalMusicPlayer(songs);
		player.setIndex(2);
		// The default type is sequence, so completing index 2 of 3 wraps to 0.
		player.onCompletion(player.mediaPlayer);
		assertEquals(0, player.getIndex());
		player.last(player.getType());
		assertEquals(2, player.getIndex());
		// Type 2 is single: the song at index 2 is kept when it ends.
		player.setType(2);
		player.onCompletion(player.mediaPlayer);
		assertEquals(2, player.getIndex());
		Set<Integer> picked = new HashSet<Integer>();
		player.setType(0);
		// Each index is missed with chance (2/3)^100 in random mode, so all three turning up is as
		// good as certain.
		for (int i = 0; i < 100; i++) {
			player.onCompletion(player.mediaPlayer);
			picked.add(player.getIndex());
		}
		assertEquals(3, picked.size());
	}

	private static DataSource source(Music song) {
		// Built from the same urlwgetpath string the player was given, so it compares equal to the
		// player's recorded source.
		return DataSource.toDataSource(song.getUrlWgetPath());
	}
}
