package com.talletia.xinghomecloud.xhcc.util.log;

import android.util.Log;

import com.talletia.xinghomecloud.xhcc.Constants;

import java.io.File;

/**
 * Plain logcat logger of the app, and the folder its log files (crash reports) go to.
 */
public class XLog {

	/** Log folder on the SD card, ending with a separator. */
	public static String LOG_DIR = Constants.SDCARD_PATH + "log" + File.separator;

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
