package com.talletia.androidsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage helpers.
 */
public class AndroidUtils {

	/** The app's cache directory on external storage, or null when that storage is not available. */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/** True when the primary external storage can be removed (an SD card rather than built-in). */
	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}
}
