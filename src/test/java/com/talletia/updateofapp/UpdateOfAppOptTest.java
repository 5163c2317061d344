/*
 * Runs the app-update flow under Robolectric against a local HTTP server that serves an update
 * document and a package file. `publish` reads the shipped `stubs/update/update.json`, points its
 * links at this server and rewrites its lowest and latest versions, with the app counted as
 * version 1. One test walks the About and operations screens to a downloaded and opened package.
 * The others call `UpdateOfAppOpt.checkVersion` directly and watch the result code passed to its
 * callback and the dialog it shows.
 */
package com.talletia.updateofapp;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.ui.setting.AboutActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OperationActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateOfAppOptTest {

	/**
	 * Maps a request path to its body; concurrent because the server's handler thread reads it
	 * while the test thread rewrites it.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server on a free port; nothing is served at `/update.json` until
		// `publish` puts it there, which the failure test relies on.
		server = AppTestSupport.serve(files);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
	}

	@After
	public void tearDown() {
		// Stopping with no delay releases the port at once before the next test starts another
		// server.
		server.stop(0);
	}

	/** The shipped document (stubs/update), on this server, with the given versions (the app is version 1). */
	private void publish(String lowest, String latest) throws Exception {
		// `replaceFirst` swaps only the first version list of each kind; for example,
		// `publish("2", "3")` yields lowest 2 and latest 3, so app version 1 falls below the
		// lowest.
		String doc = new String(Files.readAllBytes(Paths.get("stubs/update/update.json")), StandardCharsets.UTF_8)
				.replace("127.0.0.1:8092", "127.0.0.1:" + server.getAddress().getPort())
				.replaceFirst("\"lowest\": \\[\"\\d+\"\\]", "\"lowest\": [\"" + lowest + "\"]")
				.replaceFirst("\"latest\": \\[\"\\d+\"\\]", "\"latest\": [\"" + latest + "\"]");
		// Replaces any earlier document, so the next check in the same test sees the new versions.
		files.put("/update.json", doc.getBytes(StandardCharsets.UTF_8));
	}

	private static Dialog shownDialog() {
		// The dialog appears only after the background fetch returns, so this waits for it to be
		// showing before handing back the latest one.
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aboutChecksTheAddressSetOnTheOperationsScreenDownloadsAndOpensThePackage() throws Exception {
		// Latest 2 is above app version 1 and lowest 1 is not, so an update is offered but not
		// forced.
		publish("1", "2");
		byte[] apk = "PK new version".getBytes(StandardCharsets.UTF_8);
		// Served under the name the download is expected to be saved as below.
		files.put("/XingHomeCloud-1.1.apk", apk);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Four taps on the About image open the operations screen, as the next assertion checks.
		for (int i = 0; i < 4; i++) {
			about.findViewById(com.pribelio.xinghomecloud.xhcc.R.id.about_img).performClick();
		}
		Intent operations = shadowOf(about).getNextStartedActivity();
		assertEquals(OperationActivity.class.getName(), operations.getComponent().getClassName());
		OperationActivity operation = Robolectric.buildActivity(OperationActivity.class, operations).setup().get();
		((EditText) operation.findViewById(com.pribelio.xinghomecloud.xhcc.R.id.app_update_url_editText)).setText(url);
		// Confirming stores this server's address as the update address that About's check then
		// uses.
		operation.findViewById(com.pribelio.xinghomecloud.xhcc.R.id.app_update_url_sure_btn).performClick();

		about.findViewById(com.pribelio.xinghomecloud.xhcc.R.id.login_out_btn).performClick();
		// `R` here is this package's resource class, unlike the app's `R` used for the screens
		// above.
		shownDialog().findViewById(R.id.update_btn_ok).performClick();
		// Download and install start run asynchronously, so the test waits for the installer
		// intent.
		waitFor("installer", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "XingHomeCloud/apk/XingHomeCloud-1.1.apk");
		assertEquals(saved.getPath(), install.getData().getPath());
		// The saved package must hold exactly the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(UpdateOfAppOpt.NOTIFICATION_FLAG));
	}

	@Test
	public void comparesVersionsOffersIgnoresAndForces() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger result = new AtomicInteger();
		// `result::set` keeps the most recent result code the check reports.
		UpdateOfAppOpt opt = new UpdateOfAppOpt(activity, com.pribelio.xinghomecloud.xhcc.R.layout.update_version_of_app_dialog,
				com.pribelio.xinghomecloud.xhcc.R.drawable.ic_launcher, result::set);

		publish("1", "1");
		opt.checkVersion(url, true);
		waitFor("no update", () -> result.get() == UpdateOfAppOpt.VERSION_UPDATE_NOT);
		// Latest equal to the app version shows no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		// newer: offered; put off with "ignore this version", it is not offered again where ignoring counts
		publish("1", "2");
		opt.checkVersion(url, true);
		Dialog offer = shownDialog();
		assertEquals(View.VISIBLE, offer.findViewById(R.id.update_btn_cancel).getVisibility());
		((CheckBox) offer.findViewById(R.id.ignore_version_checkBox)).setChecked(true);
		offer.findViewById(R.id.update_btn_cancel).performClick();
		waitFor("put off", () -> result.get() == UpdateOfAppOpt.DIALOG_CANCEL);
		// A check that honours ignoring (`true`) now reports no update for the ignored version.
		opt.checkVersion(url, true);
		waitFor("ignored", () -> result.get() == UpdateOfAppOpt.VERSION_UPDATE_NOT);
		// A check with `false` offers it regardless, in a new dialog.
		opt.checkVersion(url, false);
		waitFor("offered from the button", () -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());

		// below the lowest: forced, no way to put it off
		ShadowDialog.getLatestDialog().dismiss();
		publish("2", "3");
		opt.checkVersion(url, true);
		waitFor("forced dialog", () -> ShadowDialog.getLatestDialog().isShowing());
		Dialog forced = ShadowDialog.getLatestDialog();
		// A forced update hides both cancel and ignore and cannot be cancelled.
		assertEquals(View.GONE, forced.findViewById(R.id.update_btn_cancel).getVisibility());
		assertEquals(View.GONE, forced.findViewById(R.id.ignore_version_checkBox).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
	}

	@Test
	public void aDeviceLanguageTheDocumentLacksGetsTheFirstDescription() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateOfAppOpt opt = new UpdateOfAppOpt(activity, com.pribelio.xinghomecloud.xhcc.R.layout.update_version_of_app_dialog,
				com.pribelio.xinghomecloud.xhcc.R.drawable.ic_launcher, new AtomicInteger()::set);
		publish("1", "2");
		// Replaces "en" with "de" in the document's language list, so the description must come
		// from the first entry.
		files.put("/update.json", new String(files.get("/update.json"), StandardCharsets.UTF_8)
				.replace("[\"en\", \"zh\"]", "[\"de\", \"zh\"]").getBytes(StandardCharsets.UTF_8));
		opt.checkVersion(url, true);
		TextView text = (TextView) shownDialog().findViewById(R.id.update_version_content_text);
		assertEquals("1.Faster photo browsing;\n2.Fixes for uploads;", text.getText().toString());
	}

	@Test
	public void aFailedOrEmptyCheckLetsTheAppGoOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger result = new AtomicInteger();
		UpdateOfAppOpt opt = new UpdateOfAppOpt(activity, com.pribelio.xinghomecloud.xhcc.R.layout.update_version_of_app_dialog,
				com.pribelio.xinghomecloud.xhcc.R.drawable.ic_launcher, result::set);
		// No document is published yet, so the 404 reply counts as a failed check.
		opt.checkVersion(url, true);
		waitFor("missing document", () -> result.get() == UpdateOfAppOpt.OBTAIN_INFO_FAIL);
		// Reset so the next wait cannot pass on the earlier value.
		result.set(0);
		// An empty 200 body fails the same way.
		files.put("/update.json", new byte[0]);
		opt.checkVersion(url, true);
		waitFor("empty document", () -> result.get() == UpdateOfAppOpt.OBTAIN_INFO_FAIL);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
