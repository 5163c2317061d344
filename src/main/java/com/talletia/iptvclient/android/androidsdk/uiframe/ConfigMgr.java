package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Environment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client settings read from the assets file iptvclientsys.ini, and the log directories.
 */
public class ConfigMgr {

	private static final String LOG_TAG = "ConfigMgr";
	private static final String CONFIG_FILE_NAME = "iptvclientsys.ini";

	/** Debug-log directory, relative to the storage root (the SDK's own logs sit beside it in SDK/debug/). */
	public static final String mstrDebugLogFilePath = "/iptvclient/log/APP/debug/";
	/** Exception (crash_*) log directory, relative to the storage root. */
	public static final String mstrExceptionsLogPath = "/iptvclient/exceptions/";

	private static Properties mProperties;

	private static synchronized Properties getProperties() {
		if (mProperties == null) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = MyApplication.getInstance().getAssets().open(CONFIG_FILE_NAME);
				props.load(in);
			} catch (IOException e) {
				LogEx.w(LOG_TAG, "read " + CONFIG_FILE_NAME + " failed: " + e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			mProperties = props;
		}
		return mProperties;
	}

	/** @return the trimmed value of the key, "" when it is not set */
	public static String readPropertie(String key) {
		return readPropertie(key, "");
	}

	/** @return the trimmed value of the key, strDefault when it is not set or empty */
	public static String readPropertie(String key, String strDefault) {
		String value = getProperties().getProperty(key);
		return value == null || value.trim().length() == 0 ? strDefault : value.trim();
	}

	/** True when ProxyEnable is "1". */
	public static boolean isProxyEnable() {
		return "1".equals(readPropertie("ProxyEnable"));
	}

	/** The configured ProxyType, naming the agent used when the proxy is on. */
	public static String getProxyType() {
		return readPropertie("ProxyType");
	}

	/** @return the absolute directory (ending in "/") for a relative log path, under external storage; created when missing */
	public static String getLogFilePath(String strRelativePath) {
		File dir = new File(Environment.getExternalStorageDirectory(), strRelativePath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			LogEx.w(LOG_TAG, "can not create " + dir);
		}
		return dir.getPath() + "/";
	}
}
