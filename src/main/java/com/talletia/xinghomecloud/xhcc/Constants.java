package com.talletia.xinghomecloud.xhcc;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants and the way the app was started.
 */
public class Constants {

	/** The app's own folder on the SD card, ending with a separator. */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "XingHomeCloud" + File.separator;

	/** 1 = started on the phone, 2 = started from the TV. */
	private static int sStartType = 1;

	public static int getStartType() {
		return sStartType;
	}

	public static void setStartType(int startType) {
		sStartType = startType;
	}
}
