/*
 * Robolectric tests of the photo browser opened from the album grid. Each test makes a fresh box
 * with newBox, writes files into it and opens the album through LocalAlbumActivityTest.open. It
 * then waits for the grid to fill and taps a cell through browse, which builds the browser from
 * the intent the album started. The grid helpers come from LocalAlbumActivityTest and read the
 * album's adapters directly, so the checks follow what the box reports, not what is drawn. Detail
 * screens are built the same way by started, from the browser's latest started intent.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.cell;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.click;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.favourites;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.grid;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.jpeg;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.names;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.newBox;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivityTest.photos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.ExifInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumBrowserActivityTest {

	/**
	 * Read when the test instance is made, before newBox replaces the property, so that
	 * restoreBoxes can hand the earlier value back and the next test binds to its own box.
	 */
	private final String boxes = System.getProperty("homecloud.boxes");

	@After
	public void restoreBoxes() {
		AppTestSupport.restoreProperty("homecloud.boxes", boxes);
	}

	/**
	 * A photo opened from the grid, swiped to the next, marked a favourite (the favourites page gets it, also after the
	 * album is opened again), then deleted: its file leaves the box and both pages drop it.
	 */
	@Test
	public void swipeFavouriteAndDelete() throws Exception {
		// The upload times fall from a to c, so the default upload-time order shows a, b, c, and
		// the browser's pages 0, 1 and 2 hold those photos in that order.
		newBox();
		jpeg("a.jpg", null, "2023-01-01 08:00:00");
		jpeg("b.jpg", null, "2022-01-01 08:00:00");
		File c = jpeg("c.jpg", null, "2021-01-01 08:00:00");
		LocalAlbumActivity album = LocalAlbumActivityTest.open();
		GridView grid = grid(photos(album)), stars = grid(favourites(album));
		waitFor("the photos", () -> names(grid).size() == 3);
		// The browser opens on b.jpg, which has no star yet, so the button offers to add a
		// favourite.
		LocalAlbumBrowserActivity browser = browse(album, grid, "b.jpg");
		TextView star = (TextView) browser.findViewById(R.id.local_album_favourite_btn);
		assertEquals(browser.getString(R.string.text_local_album_favourite), star.getText().toString());

		((ViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(2);
		star.performClick();
		waitFor("the favourite", () -> browser.getString(R.string.text_local_album_cancel_favourite).equals(star.getText().toString()));
		waitFor("the favourites page", () -> "[c.jpg]".equals(names(stars).toString()));
		assertTrue(LocalAlbumActivityTest.photo(grid, "c.jpg").isStar());
		// the album opened again (its pages now get the browser's news) lists the favourite from the box
		LocalAlbumActivity again = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
		GridView shown = grid(photos(again)), starred = grid(favourites(again));
		waitFor("the favourites from the box", () -> "[c.jpg]".equals(names(starred).toString()) && names(shown).size() == 3);

		// The browser is still on page 2, so the delete removes c.jpg; it then shows b.jpg, as the
		// last check confirms.
		browser.findViewById(R.id.local_album_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		waitFor("the delete", () -> "[a.jpg, b.jpg]".equals(names(shown).toString()) && names(starred).isEmpty());
		assertFalse(c.exists());
		assertEquals(browser.getString(R.string.text_local_album_favourite), star.getText().toString()); // now on b.jpg
	}

	/** Details of a photo (size, camera, exposure from the file) and of a video of its camera folder (its length). */
	@Test
	public void photoAndVideoDetails() throws Exception {
		newBox();
		// A null upload time leaves the file time as written; the EXIF written by jpeg is opened
		// again so the exposure tags join the make and model already there.
		ExifInterface exif = new ExifInterface(jpeg("DCIM/a.jpg", "2020:05:01 10:00:00", null).getPath());
		exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
		exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004"); // 1/250 s
		exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "100");
		// A rational value: 43/10 gives the 4.3 mm in the expected detail text.
		exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "43/10");
		exif.setAttribute(ExifInterface.TAG_FLASH, "0");
		exif.saveAttributes();
		File clip = AppTestSupport.putBoxFile("DCIM/clip.mp4", mp4(83000));
		// An upload time at the epoch places the video after a.jpg, whose file time is the moment
		// it was written.
		clip.setLastModified(0);
		LocalAlbumActivity album = LocalAlbumActivityTest.open();
		GridView grid = grid(photos(album));
		waitFor("the photo and the video", () -> names(grid).size() == 2);

		LocalAlbumBrowserActivity browser = browse(album, grid, "a.jpg");
		browser.findViewById(R.id.local_album_detail_btn).performClick();
		Activity detail = started(browser, LocalAlbumPhotoDetailActivity.class);
		// The details fill in asynchronously; 64x48 is the size of the bitmap that jpeg encodes.
		waitFor("the photo details", () -> "64x48px".equals(text(detail, R.id.photo_size_value_tx)));
		// The device line is the model formatted into the resource text, followed directly by the
		// make.
		assertEquals(String.format(detail.getString(R.string.photo_detail_device_alue), "Cam 1") + "Acme", text(detail, R.id.photo_device_value_tx));
		assertEquals("a.jpg", text(detail, R.id.photo_file_name_value_tx));
		// Expected order: f-number, exposure time as a fraction, ISO, focal length, then two CRLF
		// pairs and the no-flash text for flash value 0.
		assertEquals("f/2.8  1/250 sec  ISO100  4.3 mm\r\n\r\n" + detail.getString(R.string.photo_detail_flash_no),
				text(detail, R.id.photo_exif_data_value_tx));

		browser = browse(album, grid, "clip.mp4");
		browser.findViewById(R.id.local_album_detail_btn).performClick();
		Activity video = started(browser, LocalAlbumVideoDetailActivity.class);
		// The size text comes from the grid's Photo, so this check does not depend on how
		// FileUtils rounds; it is followed by two spaces and the length, 83000 ms formatted by
		// DateUtil.parseTime.
		String size = LocalAlbumActivityTest.photo(grid, "clip.mp4").getFilesize();
		waitFor("the video details", () -> text(video, R.id.photo_file_size_value_tx).startsWith(size + "  "));
		assertEquals(size + "  " + DateUtil.parseTime(83000), text(video, R.id.photo_file_size_value_tx));
	}

	/**
	 * Share from the title bar: without WeChat the app says to install it; with it the five targets are offered, WeChat
	 * gets the photo, and Weibo, not installed, is reported as failed.
	 */
	@Test
	public void shareToWeChatAndAMissingApp() throws Exception {
		newBox();
		// No shot or upload time is needed; sharing only needs one photo on the page.
		jpeg("a.jpg", null, null);
		LocalAlbumActivity album = LocalAlbumActivityTest.open();
		GridView grid = grid(photos(album));
		waitFor("the photo", () -> names(grid).size() == 1);
		LocalAlbumBrowserActivity browser = browse(album, grid, "a.jpg");
		// The share title shows the size of the cached big picture, so the test waits until the
		// browser has fetched it into the cache folder.
		File big = new File(XUtils.getCacheDir(LocalAlbumActivityTest.photo(grid, "a.jpg").getBigthumbnailid()));
		waitFor("the big picture", big::exists);

		browser.findViewById(R.id.titlebar_layout_right).performClick();
		// With the package not installed, the share button only shows a toast and opens no dialog.
		assertEquals(browser.getString(R.string.toast_please_install_share_app), ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering a PackageInfo under that name makes the shadow package manager report the
		// package as installed.
		shadowOf(browser.getPackageManager()).installPackage(weChat);
		browser.findViewById(R.id.titlebar_layout_right).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(browser.getString(R.string.text_share_title, FileUtils.showFileSize(big.length())),
				((TextView) dialog.findViewById(R.id.comm_dialog_title)).getText().toString());
		dialog.findViewById(R.id.share_weixin).performClick();
		Intent shared = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.tencent.mm", shared.getPackage());
		// The shared stream decodes to a bitmap 48 high, the height of the JPEG written by jpeg.
		assertEquals(48, BitmapFactory.decodeFile(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getHeight());
		assertEquals(browser.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());

		// This target's package was never installed, so the send fails and the fail toast replaces
		// the success one.
		dialog.findViewById(R.id.share_xinlang).performClick();
		assertEquals(browser.getString(R.string.toast_share_fail), ShadowToast.getTextOfLatestToast());
	}

	/** The browser as a tap on the photo's grid cell opens it. */
	private static LocalAlbumBrowserActivity browse(LocalAlbumActivity album, GridView grid, String name) {
		// The tap starts the browser from the album; the next started intent is that one.
		click(grid, cell(grid, name));
		return (LocalAlbumBrowserActivity) started(album, LocalAlbumBrowserActivity.class);
	}

	private static Activity started(Activity from, Class<? extends Activity> type) {
		// Takes the intent the source activity started last, checks that it targets the expected
		// class and builds that activity from it, so the extras match a real tap.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A minimal MP4 file whose movie header gives the length in ms (time scale 1000). */
	private static byte[] mp4(int millis) throws Exception {
		// Three boxes: ftyp, then moov holding one mvhd; mvhd is enough for the duration read back
		// as the video's length.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The ftyp size, 16, covers its size and type fields, the major brand written with the
		// type and the zero minor version below.
		out.writeInt(16);
		out.writeBytes("ftypisom");
		out.writeInt(0);
		// The moov size is its own 8-byte header plus mvhd's 8-byte header and 100-byte body.
		out.writeInt(8 + 8 + 100);
		out.writeBytes("moov");
		out.writeInt(8 + 100);
		out.writeBytes("mvhd");
		out.writeInt(0); // version 0, flags
		out.writeInt(0); // created
		out.writeInt(0); // modified
		out.writeInt(1000); // time scale
		out.writeInt(millis); // duration
		// Five 4-byte fields are already written (20 bytes); 80 zero bytes complete the 100-byte
		// mvhd body.
		out.write(new byte[80]);
		return bytes.toByteArray();
	}
}
