/*
 * Runs the online resources flow against a local ResourceServer serving a per-run copy of the
 * bundled resources.json, with the app's recommend URL pointed at it. From the main screen it
 * opens DownloadActivity's poster rows and then BTDownloadDetailActivity. From there it sends two
 * episodes of a series, a film's link and a typed magnet link to the box. It then waits until the
 * BT transfer list holds all four names, and checks that the main screen shows its transfer dot.
 * The detail helper opens a poster's screen, and download clicks a button and waits for the
 * "download now" toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.btTasks;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resourceserver.ResourceServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineResourcesTest {

	/**
	 * The main screen's recommendations open the hot resources; a series' detail sends two chosen episodes to the box
	 * (13018), a film's its link (13011) and the hot resources screen's dialog a typed link; the transfer list shows
	 * them.
	 */
	@Test
	public void hotResourcesToDetailToBoxTasks() throws Exception {
		// the shipped data with links of this run's own (the box refuses a link it already holds)
		File data = File.createTempFile("resources", ".json");
		// String.replace changes every occurrence, so each link gets the same run marker;
		// "...&dn=Foo" becomes "...&run=123&dn=Foo".
		Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/resourceserver/resources.json").toPath()),
				StandardCharsets.UTF_8).replace("&dn=", "&run=" + System.nanoTime() + "&dn=").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// on the next line.
		HttpServer server = ResourceServer.start(0, data);
		// A static field, so the address holds for everything the app loads until it is changed
		// again.
		ClientSwithConfig.strRecommendUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			MainActivity main = AppTestSupport.connectedMain().get();
			main.findViewById(R.id.home_recommend_resource).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
			ViewGroup rows = (ViewGroup) download.findViewById(R.id.auto_scroll_layout);
			// Row 1 holding two posters is the sign that the server's data has been loaded and
			// laid out.
			waitFor("hot series", () -> ((ViewGroup) rows.getChildAt(1).findViewById(R.id.film_gallery)).getChildCount() == 2);

			// the caption under a poster as the server draws it (160 px high) fits in the row's height
			View item = ((ViewGroup) rows.getChildAt(0).findViewById(R.id.film_gallery)).getChildAt(0);
			ImageView poster = (ImageView) item.findViewById(R.id.online_resource_image);
			// Measuring is only meaningful once the poster is drawn at the server's 160 px and no
			// layout pass is pending.
			waitFor("poster", () -> poster.getDrawable().getIntrinsicHeight() == 160 && !rows.isLayoutRequested());
			View name = item.findViewById(R.id.online_resource_name);
			int[] row = new int[2], caption = new int[2];
			rows.getChildAt(0).getLocationInWindow(row);
			name.getLocationInWindow(caption);
			// Window coordinates: the caption's bottom edge (top plus height) must not pass the
			// row's bottom edge.
			assertTrue(name.getHeight() > 0 && caption[1] + name.getHeight() <= row[1] + rows.getChildAt(0).getHeight());

			BTDownloadDetailActivity series = detail(download, rows, 1, "Quiet Street");
			// The episode label formatted with 6 is the expected count; polled because the detail
			// loads asynchronously.
			waitFor("episodes", () -> series.getString(R.string.btdownload_episode, 6).equals(text(series, R.id.txtvew_episode)));
			assertEquals(2, ((GridView) series.findViewById(R.id.gridvew_recommend)).getAdapter().getCount());
			series.findViewById(R.id.btn_download2box).performClick();
			Dialog episodes = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) episodes.findViewById(R.id.gridvew_series_select);
			// Positions are 0-based, so taps on 2 then 0 pick episodes 3 and 1, later listed as
			// "Quiet Street_3" and "Quiet Street_1".
			grid.performItemClick(null, 2, 2);
			grid.performItemClick(null, 0, 0);
			download(series, episodes.findViewById(R.id.comm_dialog_positive_button));

			BTDownloadDetailActivity film = detail(download, rows, 0, "Harbour Lights");
			waitFor("film detail", () -> text(film, R.id.txtvew_info_director).length() > 0);
			// A film has no episode dialog, so its detail screen's button sends the link directly.
			download(film, film.findViewById(R.id.btn_download2box));

			// a link typed in the screen's dialog
			String typed = "Typed-" + System.nanoTime() + ".mkv";
			download.findViewById(R.id.layout_add_download).performClick();
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_common_bottom))
					.setText("magnet:?xt=urn:btih:" + System.nanoTime() + "&dn=" + typed);
			// The latest dialog here is the one the add-download row just opened.
			download(download, ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button));

			TransferBTDownFragment list = AppTestSupport.btTransfers();
			// containsAll lets other tasks already on the box stay in the list, and order does not
			// matter.
			waitFor("tasks on the box", () -> names(list).containsAll(
					Arrays.asList("Quiet Street_1", "Quiet Street_3", "Harbour.Lights.2014.1080p.mkv", typed)));
			// Hands DownloadActivity's result to the main screen as its finish would, which is
			// what should raise the transfer dot.
			shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(download).getResultIntent());
			assertEquals(View.VISIBLE, main.findViewById(R.id.home_transfer_dot).getVisibility());
		} finally {
			// Stops at once, with no grace period for open exchanges.
			server.stop(0);
		}
	}

	/** Opens the detail screen of the first poster of a row of the hot resources. */
	private static BTDownloadDetailActivity detail(DownloadActivity download, ViewGroup rows, int row, String name) {
		// The first poster (child 0) of the given row; its caption is checked against the expected
		// name before the click.
		View poster = ((ViewGroup) rows.getChildAt(row).findViewById(R.id.film_gallery)).getChildAt(0);
		assertEquals(name, ((TextView) poster.findViewById(R.id.online_resource_name)).getText().toString());
		poster.findViewById(R.id.online_resource_image).performClick();
		return Robolectric.buildActivity(BTDownloadDetailActivity.class, shadowOf(download).getNextStartedActivity()).setup().get();
	}

	private static void download(Activity screen, View button) {
		// Cleared first so that an earlier toast with the same text cannot satisfy the wait below.
		ShadowToast.reset();
		button.performClick();
		waitFor("task sent", () -> screen.getString(R.string.toast_download_now).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> names(TransferBTDownFragment list) {
		List<String> names = new ArrayList<String>();
		// btTasks reads the fragment's current tasks; only their file names are compared.
		for (Transfer t : btTasks(list)) {
			names.add(t.getFileName());
		}
		return names;
	}
}
