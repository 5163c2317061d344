/*
 * Runs SplashActivity under Robolectric along each of its start paths. These are a first visit
 * with register and login buttons, a later visit going straight to MainActivity, a launch carrying
 * a box from the TV in string or parcelled form, an offered update that is put off, and a crash
 * file upload on Wi-Fi. setUp marks first use as done and points the update check at a port
 * nothing listens on. The update test overrides that URL with a local server serving the document
 * under stubs. Navigation is read from Robolectric's record of started activities instead of
 * opening the next screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pribelio.xinghomecloud.xhcc.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Gives the crash test fresh folders for the log server to write into, removed after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;

	/** Past the guide; the update check goes to a closed port (a failed check lets the app go on). */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		XUtils.saveFirstUse();
		// Port 0 makes the system pick a free port; the socket closes at the end of the block, so
		// the URL names a port that refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			OperationSharePre.getInstance(app).setUpdateUrl("http://127.0.0.1:" + closed.getLocalPort() + "/update.json");
		}
	}

	/**
	 * Peeks rather than takes, so waitFor can poll repeatedly and the same intent is still there
	 * for a later getNextStartedActivity; null means nothing has been started yet.
	 */
	private static String next(SplashActivity splash) {
		Intent next = shadowOf(splash).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsRegisterAndLoginOnTheFirstPlatformVisitThenGoesToMain() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View register = first.findViewById(R.id.splash_layout_register);
		waitFor("register and login buttons", () -> register.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, first.findViewById(R.id.splash_layout_login).getVisibility());
		first.findViewById(R.id.splash_layout_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(first));

		// A second launch in the same test does not show the buttons again: it starts MainActivity
		// and finishes itself.
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("main screen", () -> MainActivity.class.getName().equals(next(second)));
		assertTrue(second.isFinishing());
	}

	@Test
	public void startedFromTheTvGoesToMainWithTheBox() {
		// the string form: "ip,id,port,name,httpsPort" and the time of the TV's connection
		Intent fromTv = new Intent(app, SplashActivity.class).putExtra("XingHomeCloudParams", "192.168.1.20,HC0001,18280,Living room,18480")
				.putExtra("XingHomeCloudParamsTime", 1234L);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, fromTv).setup().get();
		waitFor("main screen", () -> MainActivity.class.getName().equals(next(splash)));
		Hc100 box = shadowOf(splash).getNextStartedActivity().getParcelableExtra("tvHc100");
		assertEquals("HC0001", box.hcId);
		assertEquals("192.168.1.20", box.innerIp);
		assertEquals("Living room", box.name);
		assertEquals(18280, box.listenPort);
		assertEquals(18480, box.httpsPort);
		assertEquals(1234L, XUtils.getDefaultPref().getLong("time_from_tv_connect", 0));

		// the parcelled form
		Hc100 parcelled = new Hc100("Study");
		parcelled.hcId = "HC0002";
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class,
				new Intent(app, SplashActivity.class).putExtra("tvHc100", parcelled)).setup().get();
		waitFor("main screen", () -> MainActivity.class.getName().equals(next(again)));
		assertEquals("HC0002", ((Hc100) shadowOf(again).getNextStartedActivity().getParcelableExtra("tvHc100")).hcId);
	}

	@Test
	public void offersTheUpdateOnStartAndGoesOnWhenItIsPutOff() throws Exception {
		byte[] doc = Files.readAllBytes(Paths.get("stubs/update/update.json"));
		HttpServer server = AppTestSupport.serve(Collections.singletonMap("/update.json", doc));
		try {
			OperationSharePre.getInstance(app).setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
			// Marks the platform visit as seen, so this launch goes past the register and login
			// step as the second launch in the first test does.
			XUtils.saveFirstPlatVisible();
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((android.widget.TextView) dialog.findViewById(R.id.vu_new_feature_textView)).getText().toString().startsWith("V1.1"));
			// While the dialog is up nothing has been started: going on waits for the user's
			// answer.
			assertEquals(null, next(splash));
			dialog.findViewById(R.id.update_btn_cancel).performClick();
			waitFor("main screen", () -> MainActivity.class.getName().equals(next(splash)));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void uploadsTheNewestCrashFileOnWifi() throws Exception {
		File crashDir = new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
		File crash = new File(crashDir, "crash_20240101.log");
		// The crash file is written where ConfigMgr's exceptions log path points, which is where
		// the splash looks for it.
		Files.write(crash.toPath(), "java.lang.IllegalStateException: boom\n\tat a.B.c(B.java:1)\n".getBytes("UTF-8"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the log server down: the report fails and the crash file stays
		AppTestSupport.startLogServer(tmp.newFolder("down")).stop(0);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor("the failed report", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("onCrashFileUploadReturn")));
		// Gives the app a moment after the logged answer, so any deletion would already have
		// happened before the existence check.
		AppTestSupport.settle(200);
		assertTrue(crash.exists());
		File kept = tmp.newFolder("logserver");
		HttpServer server = AppTestSupport.startLogServer(kept);
		try {
			// A fresh launch tries the upload again, now against a running server.
			Robolectric.buildActivity(SplashActivity.class).setup();
			waitFor("crash report on the log server", () -> kept.list().length == 1 && !crash.exists());
			// Each report lands as one file read here in Java properties format; the file type,
			// terminal type and start of the crash text are checked.
			Properties report = new Properties();
			try (FileInputStream in = new FileInputStream(kept.listFiles()[0])) {
				report.load(in);
			}
			assertEquals("CRASH", report.getProperty("filetype"));
			assertEquals("aphone", report.getProperty("terminaltype"));
			assertTrue(report.getProperty("errordesc").startsWith("java.lang.IllegalStateException: boom"));
		} finally {
			server.stop(0);
		}
	}
}
