package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.connectedMain;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.putBoxFile;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

	/**
	 * Songs show their artist and length read from the files. The box lists them by name (the firmware's 8-digit
	 * version) while the screen's time order gives each upload day its section, so a header comes wherever the day
	 * changes from the row above; the list was kept in the name table.
	 */
	@Test
	public void songsWithArtistLengthAndDayHeaders() throws Exception {
		String n = Long.toString(System.nanoTime(), 36);
		put(n + "-0.mp3", mp3("", 1000), "2023-07-01 10:00:00"); // the row above a: songs of other tests and runs stay in the box
		put(n + "-a.mp3", mp3("Artist " + n, 3500), "2023-05-01 10:00:00");
		put(n + "-b.wav", wav(2000), "2023-06-02 10:00:00");
		put(n + "-c.mp3", mp3("", 1000), "2023-05-01 11:00:00");
		ListView list = list(open(connectedMain().get()));
		waitFor("the songs", () -> row(list, n + "-c.mp3") >= 0);
		int a = row(list, n + "-a.mp3");

		assertEquals(a + 1, row(list, n + "-b.wav"));
		assertEquals(a + 2, row(list, n + "-c.mp3"));
		assertEquals(n + "-a", text(list, a, R.id.phone_dir_item_name));
		assertEquals("Artist " + n, text(list, a, R.id.phone_dir_item_count));
		assertEquals("00:03", text(list, a, R.id.phone_dir_item_time));
		assertEquals(list.getContext().getString(R.string.text_music_unknown), text(list, a + 1, R.id.phone_dir_item_count));
		assertEquals("00:02", text(list, a + 1, R.id.phone_dir_item_time));
		String may = list.getContext().getString(R.string.text_upload_in, DateUtil.convertPhotoTime_ToYM("2023-05-01 10:00:00"));
		assertEquals(may, text(list, a, R.id.header));
		assertEquals(list.getContext().getString(R.string.text_upload_in, DateUtil.convertPhotoTime_ToYM("2023-06-02 10:00:00")),
				text(list, a + 1, R.id.header));
		assertEquals(may, text(list, a + 2, R.id.header));
		boolean cached = false;
		for (Music m : MyApplication.getInstance().getDatabaseProxy().getAllMusicNameDataCache(Cache.mCurruntHc100.hcId)) {
			cached |= (n + "-a.mp3").equals(m.getMusicName());
		}
		assertEquals(true, cached);
	}

	/** A song picked in edit mode is downloaded to the phone, then deleted: its file leaves the box. */
	@Test
	public void downloadAndDeleteASong() throws Exception {
		String name = Long.toString(System.nanoTime(), 36) + "-song.mp3";
		File song = put(name, mp3("", 1000), "2022-02-02 02:02:02");
		LocalMusicActivity music = open(connectedMain().get());
		ListView list = list(music);
		waitFor("the song", () -> row(list, name) >= 0);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(XUtils.getSdcardPath(), 100000, 100000, 100000);
		File copy = new File(XUtils.getDownLoadMusicPath(), name);
		pick(music, list, name);
		music.findViewById(R.id.common_bottom_menu_download).performClick();
		waitFor("the download", () -> copy.length() == song.length());

		pick(music, list, name);
		music.findViewById(R.id.common_bottom_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		waitFor("the delete", () -> row(list, name) < 0);
		assertFalse(song.exists());
	}

	/** Edit mode from the title bar's "more" menu, then the song's check box. */
	private static void pick(LocalMusicActivity music, ListView list, String name) {
		music.findViewById(R.id.titlebar_layout_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_more_edit).performClick();
		view(list, row(list, name)).findViewById(R.id.check_layout).performClick();
		assertTrue(music.findViewById(R.id.common_bottom_menu_delete).isEnabled());
	}

	static File put(String name, byte[] content, String time) throws Exception {
		File f = putBoxFile("music/" + name, content);
		f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime());
		return f;
	}

	/**
	 * An MP3 of at least the given length: an ID3v2.3 tag naming the artist (none if ""), then silent MPEG-1 layer III
	 * frames (128 kbit/s, 44.1 kHz: 417 bytes, 1152 samples each).
	 */
	static byte[] mp3(String artist, int millis) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] text = artist.getBytes();
		int frame = artist.isEmpty() ? 0 : 11 + text.length;
		out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (frame >> 7), (byte) (frame & 0x7F)}, 0, 10);
		if (frame > 0) {
			out.write(new byte[] {'T', 'P', 'E', '1', 0, 0, 0, (byte) (text.length + 1), 0, 0, 0}, 0, 11);
			out.write(text, 0, text.length);
		}
		for (long samples = 0; samples < millis * 441L / 10; samples += 1152) {
			byte[] audio = new byte[417];
			audio[0] = (byte) 0xFF;
			audio[1] = (byte) 0xFB;
			audio[2] = (byte) 0x90;
			out.write(audio, 0, audio.length);
		}
		return out.toByteArray();
	}

	/** A WAV file (8 kHz, 8 bit, mono) of the given length. */
	static byte[] wav(int millis) throws Exception {
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[millis * 8]), format, millis * 8), AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	static LocalMusicActivity open(MainActivity main) {
		main.findViewById(R.id.layout_home_music).performClick();
		return Robolectric.buildActivity(LocalMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static ListView list(LocalMusicActivity music) {
		PullToRefreshStickyListHeadersListView pull = (PullToRefreshStickyListHeadersListView) music.findViewById(R.id.local_music_headlistview);
		return (ListView) pull.getRefreshableView().getChildAt(0);
	}

	/** The row of the song with this file name, -1 if none. */
	static int row(ListView list, String name) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (name.equals(((Music) rows.getItem(i)).getMusicName())) {
				return i;
			}
		}
		return -1;
	}

	static View view(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	/** A text of the row, null when it has no such view (a row starting no section has no header). */
	private static String text(ListView list, int row, int id) {
		TextView v = (TextView) view(list, row).findViewById(id);
		return v == null ? null : v.getText().toString();
	}
}
