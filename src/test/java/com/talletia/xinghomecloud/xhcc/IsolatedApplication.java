package com.talletia.xinghomecloud.xhcc;

import com.homecloud.HomeCloudInterface;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.interf.LinkInterface;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app as every test starts it (robolectric.properties). Each test makes a new app in one JVM, while the box
 * stand-in and the earlier app's timers live on: before this app's parts exist, the earlier app's link timers are
 * stopped, the answers the stand-in still owes it are dropped (the one being handed over is waited for), and a
 * straggler that asks for the cache meanwhile gets the earlier app's instead of none.
 */
public class IsolatedApplication extends MyApplication {

	private volatile MyApplication previous;

	@Override
	public void onCreate() {
		previous = getInstance();
		LinkInterface link = LinkCallBack.getLinkInterface();
		if (link != null) {
			link.clearScanTimer();
			link.clearLoginFailScanTimer();
			link.clearPlatLoginFailTimer();
			link.clearDeviceSearchTimeoutTimer();
			link.clearGetBoxModelTimeoutTimer();
		}
		new HomeCloudInterface().setCallBackObject(null);
		try {
			Field sdk = HomeCloudInterface.class.getDeclaredField("SDK");
			sdk.setAccessible(true);
			((ExecutorService) sdk.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("the box stand-in did not settle", e);
		}
		super.onCreate();
		previous = null;
	}

	@Override
	public Cache getCache() {
		Cache cache = super.getCache();
		return cache == null && previous != null ? previous.getCache() : cache;
	}
}
