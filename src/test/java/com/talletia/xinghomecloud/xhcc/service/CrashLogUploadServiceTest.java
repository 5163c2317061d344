/*
 * Checks the crash-report path from app start to upload. App start queues LoginService and then
 * CrashLogUploadService, and CrashHandler zips a report into the crash folder. The service then
 * uploads that file twice: first to a port nobody listens on, where the file must stay, then to a
 * local log server. That server must receive the same bytes and form fields, after which the file
 * is gone.
 */
package com.talletia.xinghomecloud.xhcc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.util.CrashHandler;
import com.talletia.xinghomecloud.xhcc.util.log.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CrashLogUploadServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void postsTheCrashReportsAndDeletesOnlyWhatTheServerTook() throws Exception {
		// the app starts both background services
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService pops services in start order, so LoginService has to be taken
		// first.
		assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CrashLogUploadService.class.getName(), started.getComponent().getClassName());

		// a crash report, zipped by CrashHandler into the crash folder
		File crashDir = new File(XLog.LOG_DIR, "crash");
		File[] before = crashDir.listFiles();
		CrashHandler.getInstance().dealIMSClientException("homecloudsdk", "HCDeviceLogin");
		File[] zips = crashDir.listFiles((d, name) -> name.startsWith("Crash_") && name.endsWith(".zip"));
		// Exactly one new file must appear; before is null when the crash folder did not exist
		// yet.
		assertEquals((before == null ? 0 : before.length) + 1, crashDir.listFiles().length);
		File zip = zips[zips.length - 1];
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// The report is the zip's first entry; its text names the module and the place passed
			// in.
			in.getNextEntry();
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("module:homecloudsdk, where:HCDeviceLogin"));
		}
		byte[] content = Files.readAllBytes(zip.toPath());

		ServiceController<CrashLogUploadService> controller = Robolectric.buildService(CrashLogUploadService.class, started).create();
		// Binding port 0 picks a free port, and closing the socket before the upload leaves
		// nothing listening there. The upload fails, so the zip must survive.
		try (ServerSocket closed = new ServerSocket(0)) {
			Cache.ACCOUNT_WEB_ADDR = "http://127.0.0.1:" + closed.getLocalPort() + "/SmartTV/";
		}
		controller.get().uploadFileHttpClient(zip.getPath());
		assertTrue(zip.exists());

		File kept = tmp.newFolder("logserver");
		HttpServer server = AppTestSupport.startLogServer(kept);
		try {
			controller.get().uploadFileHttpClient(zip.getPath());
		} finally {
			// The server is stopped and the service destroyed even if the upload throws.
			server.stop(0);
			controller.destroy();
		}
		assertFalse(zip.exists());
		assertArrayEquals(content, Files.readAllBytes(new File(kept, zip.getName()).toPath()));
		Properties fields = new Properties();
		try (FileInputStream in = new FileInputStream(new File(kept, zip.getName() + ".properties"))) {
			fields.load(in);
		}
		// The test reads the fields from the .properties file written next to the upload.
		// appVersion is versionName and versionCode joined as strings, for example "1.2" and 3
		// give "1.23".
		assertEquals(Cache.TERMINAL_TYPE, fields.getProperty("terminalType"));
		assertEquals(Cache.versionName + Cache.versionCode, fields.getProperty("appVersion"));
	}
}
