package com.talletia.xinghomecloud.xhcc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.receiver.NetWorkReceiver;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudInterfaceImpl;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.interf.LinkInterfaceImpl;
import com.talletia.xinghomecloud.xhcc.service.CrashLogUploadService;
import com.talletia.xinghomecloud.xhcc.service.LoginService;
import com.talletia.xinghomecloud.xhcc.util.CrashHandler;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

/**
 * Joins the parts at start-up: crash handler, database, cache, network state and the box SDK
 * (callbacks first, then the SDK instance, then its environment with the platform address).
 */
public class MyApplication extends Application {

	private static final String tag = MyApplication.class.getSimpleName();
	private static MyApplication instance;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private DatabaseProxy mDatabaseProxy;
	private Cache mCache;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		ClientSwithConfig.readSwitchConfig();

		// Cache reads the saved cloud accounts from the database, so the database comes first.
		mDatabaseProxy = new DatabaseProxy(this);
		mCache = new Cache();
		NetWorkReceiver.initNetWorkFlags();
		Cache.localMac = getLocalMac();

		// Both interfaces must be registered before the SDK can answer anything.
		LinkInterfaceImpl link = new LinkInterfaceImpl();
		CloudCallback.addCloudInterface(new CloudInterfaceImpl(), link);
		LinkCallBack.addLinkInterface(link);
		CloudUIInterface.init(new CloudCallback());
		String platformUrl = OperationSharePre.getInstance(this).getCloudPlatformUrl();
		LogEx.d(tag, "platform url = " + platformUrl);
		CloudUIInterface.homecloudInit(platformUrl, XUtils.getCacheDir(), Cache.localIP, Cache.localMac,
				Cache.databasePath);

		// LoginService keeps a LoginManager for the SDK's login answers while the app runs; crash reports left
		// by CrashHandler are uploaded in the background (the service stops itself when there are none).
		startService(new Intent(this, LoginService.class));
		startService(new Intent(this, CrashLogUploadService.class));
	}

	/** The wired MAC if the device has one, else the Wi-Fi MAC. */
	private String getLocalMac() {
		String mac = NetWorkReceiver.getEthernetMacAddress();
		if (TextUtils.isEmpty(mac)) {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			mac = (info == null || info.getMacAddress() == null) ? "" : info.getMacAddress();
		}
		return mac;
	}

	public Cache getCache() {
		return mCache;
	}

	public DatabaseProxy getDatabaseProxy() {
		return mDatabaseProxy;
	}
}
