/*
 * Tracks whether the device has a usable network and reacts to changes through static flags kept
 * in Cache. On a connectivity broadcast, onReceive calls checkNetworkAvailable, which writes the
 * fresh state into the new* fields. It then compares them with the cur* fields, copies new into
 * cur on a handled transition and notifies CloudUIInterface and XUtils. initNetWorkFlags seeds the
 * cur* fields; until then curNetworkFlag holds 0, which matches neither constant, so no transition
 * branch runs. A second broadcast action forwards a string extra to a MainManager.
 */
package com.talletia.xinghomecloud.xhcc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class NetWorkReceiver extends BroadcastReceiver {

	private static final String tag = NetWorkReceiver.class.getSimpleName();

	public static final int NETWORK_AVAILABLE = 1;
	public static final int NETWORK_NOT_AVAILABLE = 2;
	private Handler mNetWorkHandler;
	private MainManager mainManager;
	private String data;
	@Override
	public void onReceive(Context context, Intent intent) {

		LogEx.w(tag, "network recevier = " + intent.getAction());
		if(intent.getAction().equals("com.talletia.smarthome")){ 
			// The handler and manager are built on the first smart-home broadcast this receiver
			// instance gets, and reused after that.
			if(mainManager==null){
				mNetWorkHandler = new Handler()
				{
					public void handleMessage(Message msg) 
					{
						int type = msg.what;
					}
				};
				mainManager =new MainManager("NetWorkReceiver", mNetWorkHandler);
			}
			data  = intent.getStringExtra("smarthomectrl");
			mainManager.startZchatTransfer(data);
		}
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			//获取联网状态的NetworkInfo对象
			NetWorkReceiver.checkNetworkAvailable();
			// checkNetworkAvailable refreshes only the new* fields, so each branch compares the
			// previous state in cur* with them; only branches that copy new into cur move the
			// baseline for the next broadcast.
			if (Cache.curNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE && Cache.newNetworkFlag == NetWorkReceiver.NETWORK_NOT_AVAILABLE) {
				LogEx.d(tag, "AVA_TO_NOT !!!");
				Cache.curNetworkFlag = Cache.newNetworkFlag;
				Cache.curNetworkIP = Cache.newNetworkIP;

				CloudUIInterface.notifyNetworkState(NetWorkReceiver.NETWORK_AVAILABLE, 0, "");
			}
			else if (Cache.curNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE && Cache.newNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE) {
				if(TextUtils.isEmpty(Cache.localIP)){
					LogEx.d(tag, "localip is null");
				}else{
					LogEx.d(tag,"curNetworkFlag:"+Cache.curNetworkFlag);
					LogEx.d(tag,"curNetworkIP:"+ Cache.curNetworkIP+"localIP:"+Cache.localIP);
					// localIP was just set to the fresh address, so this runs only when the IP
					// changed, for example from A to B; an unchanged IP sends nothing.
					if (Cache.curNetworkFlag!= NETWORK_AVAILABLE || !Cache.curNetworkIP.equals(Cache.localIP)){
						LogEx.d(tag, "AVA_TO_AVA ");
						Cache.curNetworkFlag = Cache.newNetworkFlag;
						Cache.curNetworkIP = Cache.newNetworkIP;
						// The connection type is read live, not from Cache: Wi-Fi is reported as
						// NETWORK_AVAILABLE and any other type as NETWORK_NOT_AVAILABLE, while
						// both send 403.
						int type = NetworkUtil.getConnectedType(MyApplication.getInstance());
						LogEx.d(tag, "current ip =" + Cache.curNetworkIP + "; net type = " + type);
						// 403 tells the app that the network has changed
						if(type == ConnectivityManager.TYPE_WIFI){
							CloudUIInterface.notifyNetworkState(NetWorkReceiver.NETWORK_AVAILABLE, 1, "");
							Message msg = Message.obtain();
							msg.what = 403;
							XUtils.sendMessage(msg);
						}
						else{
							CloudUIInterface.notifyNetworkState(NetWorkReceiver.NETWORK_NOT_AVAILABLE, 1, "");
							Message msg = Message.obtain();
							msg.what = 403;
							XUtils.sendMessage(msg);
						}
					}
					}
			}
			else if (Cache.curNetworkFlag == NetWorkReceiver.NETWORK_NOT_AVAILABLE && Cache.newNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE) {
				// Example: cur 2 and new 1 lands here; cur becomes 1 with the new IP, and the
				// notification follows the same Wi-Fi rule as above.
				LogEx.d(tag, "NOT_TO_AVA !!!");
				Cache.curNetworkFlag = Cache.newNetworkFlag;
				Cache.curNetworkIP = Cache.newNetworkIP;
				int type = NetworkUtil.getConnectedType(MyApplication.getInstance());
				LogEx.d(tag, "current ip =" + Cache.curNetworkIP + "; net type = " + type);
				if(type == ConnectivityManager.TYPE_WIFI){
					CloudUIInterface.notifyNetworkState(NetWorkReceiver.NETWORK_AVAILABLE, 1, "");
					Message msg = Message.obtain();
					msg.what = 403;
					XUtils.sendMessage(msg);
				}
				else{
					CloudUIInterface.notifyNetworkState(NetWorkReceiver.NETWORK_NOT_AVAILABLE, 1, "");
					Message msg = Message.obtain();
					msg.what = 403;
					XUtils.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Reads only the cached current flag, so it reflects the last handled transition or seed, not
	 * a live query.
	 */
	public static boolean isNetWorkAvailable() {
		return Cache.curNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE;
	}
	/**
	 * Unlike isNetWorkAvailable, this queries ConnectivityManager directly and is true only for an
	 * active, available Wi-Fi network.
	 */
	public static boolean isNetworkTypeWifi(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager)MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if(mNetworkInfo == null){
			return false;
		}
		if(mNetworkInfo.isAvailable() && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	/**
	 * Copies a fresh check straight into the cur* fields without notifying anyone, giving the
	 * receiver its starting baseline.
	 */
	public static boolean initNetWorkFlags() {
		checkNetworkAvailable();
		Cache.curNetworkFlag = Cache.newNetworkFlag;
		Cache.curNetworkIP = Cache.newNetworkIP;
		return isNetWorkAvailable();
	}

	/**
	 * The flag is reset first, so a null active network, or one not both available and connected,
	 * leaves NETWORK_NOT_AVAILABLE; newNetworkIP and localIP then keep their earlier values.
	 */
	public static boolean checkNetworkAvailable() {
		Cache.newNetworkFlag = NetWorkReceiver.NETWORK_NOT_AVAILABLE;

		ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		LogEx.d(tag, "checkNetworkAvailable");
		if (info != null) {
			LogEx.d(tag, "checkNetworkAvailable != null");
			if (info.isAvailable() && info.isConnected()) {
				LogEx.d(tag, "checkNetworkAvailable is available and connected");
				Cache.newNetworkFlag = NetWorkReceiver.NETWORK_AVAILABLE;
				Cache.newNetworkIP = NetWorkReceiver.getLocalIpAddress();
				Cache.localIP = Cache.newNetworkIP;				
			}
		}

		return Cache.newNetworkFlag == NetWorkReceiver.NETWORK_AVAILABLE;
	}

	private static String getLocalIpAddress() {
		return NetworkUtil.getLocalIp(MyApplication.getInstance());
	}
	/**
	 * A MAC in colon form is 17 characters, so only those are kept and anything after them is
	 * dropped; a missing or shorter file throws, and the exception is swallowed, returning "".
	 */
	public static String getEthernetMacAddress() {
		String mac = "";
		try {
			mac = loadFileAsString("/sys/class/net/eth0/address").toLowerCase(Locale.getDefault()).substring(0, 17);
		} catch (Exception e) {

		}
		return mac;
	}
	/**
	 * Reads the whole file in 1024-char chunks; an IOException from opening or reading goes to the
	 * caller.
	 */
	public static String loadFileAsString(String filePath) throws java.io.IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}
}
