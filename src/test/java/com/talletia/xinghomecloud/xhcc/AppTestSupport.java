package com.talletia.xinghomecloud.xhcc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sun.net.httpserver.HttpServer;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import logserver.LogServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared test support: a bounded wait on the main looper, the main screen logged in to the box stand-in
 * (stubs/com/homecloud) through the app's own bind and login, and files put into that box's folder.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Runs the main looper (its clock moving with real time, so delayed posts run too) until the condition
	 * holds; fails after 10 s.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 10000, condition);
	}

	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the looper run for the given time (answers that may or may not come). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			waitFor("nothing", () -> true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Puts the phone on Wi-Fi (on) or off any network; Robolectric starts on mobile data. */
	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Puts a system property back as it was before a test changed it. */
	public static void restoreProperty(String name, String value) {
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}

	/** The stand-in's state folder (homecloud.root). */
	public static File root() {
		String root = System.getProperty("homecloud.root");
		return new File(root != null ? root : new File(System.getProperty("java.io.tmpdir"), "homecloud").getPath());
	}

	/** The folder of the box the stand-in serves first: the first of homecloud.boxes, else <root>/box. */
	public static File boxDir() {
		String boxes = System.getProperty("homecloud.boxes", "");
		File dir = boxes.trim().isEmpty() ? new File(root(), "box") : new File(boxes.split(",")[0].trim());
		dir.mkdirs();
		return dir.getAbsoluteFile();
	}

	/** Writes a file into the box folder (relative path, e.g. "photo/a.jpg"; box path /mnt/sda1/photo/a.jpg). */
	public static File putBoxFile(String relPath, byte[] content) {
		File f = new File(boxDir(), relPath);
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), content);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return f;
	}

	/** The box in the folder dir as the app's LAN scan (9001) lists it, from Cache's box table. */
	public static Hc100 scanBox(File dir) {
		Cache cache = MyApplication.getInstance().getCache();
		cache.getHc100Table().clear();
		CloudUIInterface.startScan(Cache.localIP);
		waitFor("scan of " + dir, () -> find(dir.getName()) != null);
		return find(dir.getName());
	}

	private static Hc100 find(String name) {
		for (Hc100 hc : MyApplication.getInstance().getCache().getHc100Table().getHashMap().values()) {
			if (name.equals(hc.name)) {
				return hc;
			}
		}
		return null;
	}

	/**
	 * The main screen started as a scan/TV start opens it (the found box passed as "tvHc100"): it binds and
	 * logs in to the stand-in's first box. Returns once Cache.loginStatus is 1 and Cache.mCurruntHc100 is set.
	 */
	public static ActivityController<MainActivity> connectedMain() {
		Cache.loginStatus = -1;
		Cache.mCurruntHc100 = null;
		Hc100 box = scanBox(boxDir());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tvHc100", box);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		waitFor("box login", () -> Cache.loginStatus == 1 && Cache.mCurruntHc100 != null
				&& box.hcId.equals(Cache.mCurruntHc100.hcId));
		return main;
	}

	/**
	 * Starts the log server stand-in (stubs/logserver) on a free loopback port, keeping uploads in dir, and points the
	 * app's log server settings at it: Log_Server_Address (iptvclientsys.ini) and the crash upload address (xxhc.ini).
	 */
	public static HttpServer startLogServer(File dir) throws Exception {
		HttpServer server = LogServer.start(0, dir);
		String address = "127.0.0.1:" + server.getAddress().getPort();
		ConfigMgr.readPropertie("Log_Server_Address");
		Field properties = ConfigMgr.class.getDeclaredField("mProperties");
		properties.setAccessible(true);
		((Properties) properties.get(null)).setProperty("Log_Server_Address", address);
		Cache.ACCOUNT_WEB_ADDR = "http://" + address + "/SmartTV/";
		return server;
	}

	/** A plain HTTP server on a free loopback port answering GET of a path with its bytes in files (404 otherwise). */
	public static HttpServer serve(Map<String, byte[]> files) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = files.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	/** The transfer list opened on its network download tab, as the download screens open it ("from_download" 2). */
	public static TransferBTDownFragment btTransfers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("from_download", 2);
		for (Fragment f : Robolectric.buildActivity(TransferActivity.class, intent).setup().get().getSupportFragmentManager().getFragments()) {
			if (f instanceof TransferBTDownFragment) {
				return (TransferBTDownFragment) f;
			}
		}
		throw new AssertionError("no network download tab");
	}

	/** The unfinished tasks the network download tab shows. */
	public static List<Transfer> btTasks(TransferBTDownFragment list) {
		ExpandableListAdapter tasks = ((ExpandableListView) list.getView().findViewById(com.pribelio.xinghomecloud.xhcc.R.id.listview_upload))
				.getExpandableListAdapter();
		List<Transfer> shown = new ArrayList<Transfer>();
		for (int i = 0; i < tasks.getChildrenCount(0); i++) {
			shown.add((Transfer) tasks.getChild(0, i));
		}
		return shown;
	}
}
