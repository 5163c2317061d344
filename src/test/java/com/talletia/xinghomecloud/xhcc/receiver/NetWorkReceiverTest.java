/*
 * Tests the network receiver through real broadcasts. setUp puts an anonymous HomeCloudInterface
 * into CloudUIInterface's static mHomeCloudInterface that records each SendMessage and
 * NotifyNetworkState call into sdk. It also registers a main-looper handler in the cache's handler
 * map that counts 403 messages. tearDown puts both back. One test checks that a smart-home
 * broadcast reaches the SDK as message 40101 with a Base64 value; the other walks connectivity
 * through two losses and recoveries.
 */
package com.talletia.xinghomecloud.xhcc.receiver;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.homecloud.HomeCloudInterface;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

	/** What the app hands to the box SDK (screens left open by earlier tests of this JVM may add their own polls). */
	private final List<String> sdk = new CopyOnWriteArrayList<>();
	/**
	 * One entry per 403 message the registered handler receives.
	 */
	private final List<Integer> screens = new ArrayList<>();
	private Field field;
	private Object realSdk;

	@Before
	public void setUp() throws Exception {
		field = CloudUIInterface.class.getDeclaredField("mHomeCloudInterface");
		field.setAccessible(true);
		// The original value is kept so tearDown can restore it. The field is static, so without
		// that the recording instance would stay in place for later tests in the same JVM.
		realSdk = field.get(null);
		field.set(null, new HomeCloudInterface() {
			@Override
			public void SendMessage(int code, String json) {
				sdk.add(code + " " + json);
			}

			@Override
			public void NotifyNetworkState(int type, int state, String desc) {
				sdk.add("network " + type + "," + state);
			}
		});
		// The key must match the one tearDown removes, or the handler would keep counting in later
		// tests.
		MyApplication.getInstance().getCache().getHandlerMap().put("NetWorkReceiverTest", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 403) {
					screens.add(msg.what);
				}
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		field.set(null, realSdk);
		MyApplication.getInstance().getCache().getHandlerMap().remove("NetWorkReceiverTest");
	}

	@Test
	public void relaysSmartHomeCommandsToTheBox() throws Exception {
		MyApplication.getInstance().sendBroadcast(new Intent("com.talletia.smarthome").putExtra("smarthomectrl", "light=on"));
		waitFor("relay", () -> sdk.stream().anyMatch(s -> s.startsWith("40101 ")));
		// "40101 " is six characters long, so substring(6) leaves just the JSON payload.
		JSONObject json = new JSONObject(sdk.stream().filter(s -> s.startsWith("40101 ")).findFirst().get().substring(6));
		assertEquals("smarthomectrl", json.getString("cmd"));
		assertEquals("light=on", new String(Base64.decode(json.getString("value"), Base64.DEFAULT)));
	}

	@Test
	public void tellsTheSdkAndTheScreensOfNetworkChanges() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		// Resets the receiver's flags before the sequence, so the first null step is judged from
		// the receiver's initial state whatever earlier tests left behind.
		NetWorkReceiver.initNetWorkFlags();
		NetworkInfo[] steps = { null, wifi, null, mobile };
		for (NetworkInfo step : steps) {
			shadowOf(cm).setActiveNetworkInfo(step);
			MyApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Runs the receiver's main-looper work for this step before the next step changes the
			// active network.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// lost, back on Wi-Fi, lost, back on mobile data; each time back the screens hear 403
		sdk.removeIf(s -> !s.startsWith("network "));
		assertEquals("[network 1,0, network 1,1, network 1,0, network 2,1]", sdk.toString());
		// The 403 messages reach the handler through the main looper, so they are waited for
		// rather than checked at once.
		waitFor("403 twice", () -> screens.size() == 2);
	}
}
