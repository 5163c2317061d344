/*
 * Tests the hidden OperationActivity, reached through four taps on AboutActivity's logo. One test
 * starts and stops the debug log, then waits for both the app and SDK uploads to a temporary log
 * server. It checks each DEBUG_ report's terminal type and that the zipped log it names was kept.
 * The other stores a signed-in cloud account and sets a new platform address. It then checks the
 * saved URL, the restart into SplashActivity, the killed process and the removed account, and puts
 * the old address back afterwards.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pribelio.xinghomecloud.xhcc.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OperationActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The hidden screen as the about screen opens it: four taps on the logo. */
	private static OperationActivity open() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Four taps on the logo are what opens the hidden screen.
		for (int i = 0; i < 4; i++) {
			about.findViewById(R.id.about_img).performClick();
		}
		Intent next = shadowOf(about).getNextStartedActivity();
		// Guards that the fourth tap started OperationActivity and not some other screen.
		assertEquals(OperationActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OperationActivity.class, next).setup().get();
	}

	@Test
	public void stoppingTheDebugLogUploadsTheAppAndSdkLogs() throws Exception {
		File kept = tmp.newFolder("logserver");
		HttpServer server = AppTestSupport.startLogServer(kept);
		try {
			OperationActivity operation = open();
			operation.findViewById(R.id.start_debug_log_btn).performClick();
			// A line logged while debug logging is on, before it is stopped.
			LogEx.w("OperationActivityTest", "a line of the debug log");
			operation.findViewById(R.id.stop_debug_log_btn).performClick();
			String app = operation.getString(R.string.upload_debug_log_success, "app debug");
			String sdk = operation.getString(R.string.upload_debug_log_success, "sdk debug");
			// showedToast looks at every toast shown so far, not only the latest, so the two
			// uploads may finish in either order.
			waitFor("both uploads", () -> ShadowToast.showedToast(app) && ShadowToast.showedToast(sdk));
			Set<String> terminals = new HashSet<>();
			// Only report files named DEBUG_ are read; the zipped logs they name sit in the same
			// folder.
			for (File f : kept.listFiles((d, name) -> name.startsWith("DEBUG_"))) {
				Properties report = new Properties();
				try (FileInputStream in = new FileInputStream(f)) {
					report.load(in);
				}
				terminals.add(report.getProperty("terminaltype"));
				// the zipped log itself went first, under the name the report gives
				assertTrue(new File(kept, report.getProperty("filename")).length() > 0);
			}
			// One report must carry each terminal type, one for the app log and one for the SDK
			// log.
			assertTrue(terminals.contains("aphone") && terminals.contains("homecloudsdk"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aNewPlatformAddressRestartsTheApp() {
		OperationActivity operation = open();
		OperationSharePre settings = OperationSharePre.getInstance(operation);
		String before = settings.getCloudPlatformUrl();
		CloudAccount account = new CloudAccount();
		// A stored account marked as the last one used, so the sign-out after the address change
		// can be seen.
		account.setAccount("13800000021");
		DatabaseProxy db = MyApplication.getInstance().getDatabaseProxy();
		db.inSertCloudAccount(account.getContentValues());
		XUtils.saveLastCloudAccount(account.getAccount());
		try {
			((EditText) operation.findViewById(R.id.app_cloud_platform_url_editText)).setText("127.0.0.1:18101");
			operation.findViewById(R.id.app_cloud_platform_url_sure_btn).performClick();
			assertEquals("127.0.0.1:18101", settings.getCloudPlatformUrl());
			assertEquals(SplashActivity.class.getName(), shadowOf(operation).getNextStartedActivity().getComponent().getClassName());
			// ShadowProcess records killProcess instead of ending the test JVM.
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
			// the account signed in on the old platform is signed out and its row deleted
			assertEquals("", XUtils.getLastAccount());
			assertNull(db.getCloudAccount(account.getAccount()));
		} finally {
			// Puts back the address read before, so later tests see the original platform.
			settings.setCloudPlatformUrl(before);
		}
	}
}
