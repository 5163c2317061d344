/*
 * Builds download and DRM-key directory paths on internal, primary external or secondary storage,
 * and reports directory sizes and free space as text. getRealPath picks a location from an integer
 * code and, for the secondary volume, uses getVolumePaths and creates the directory. Size helpers
 * walk a tree recursively in bytes, then scale to KB, MB or GB rounded to two decimals; free-space
 * helpers read StatFs in MB and format the result as GB.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class DownloadPathUtil {

	/**
	 * Codes are 0 for internal, 1 for primary external and 3 for the second volume; any other
	 * code, including 2, returns the literal "Wrong Store Path" rather than null, so callers must
	 * check for both.
	 */
	public static String getRealPath(Context context, int storeInWhere) {

		String mExternalSDPath;

		switch (storeInWhere) {
		// internal storage
		case 0:
			mExternalSDPath = context.getFilesDir().getAbsolutePath() + "/"
					+ "UseeTV/Download/";
			break;
		// primary external storage
		case 1:
			mExternalSDPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ "UseeTV/Download/";
			break;
		// secondary volume (removable SD card)
		case 3:
			// Returns null if the volume list is missing, has fewer than two entries, has an empty
			// second entry, or that entry is not an accessible directory.
			String[] paths = getVolumePaths(context);
			if (paths == null) {
				return null;
			}
			if (paths.length < 2) {
				return null;
			}
			String externalPath = paths[1];
			if (TextUtils.isEmpty(externalPath)) {
				return null;
			}
			File filepath = new File(externalPath);
			if (filepath != null && filepath.isDirectory()&&filepath.canExecute()) {
				// From API 19 the path sits under the package's own Android/data folder on that
				// volume.
				if (Build.VERSION.SDK_INT >= 19) {
					mExternalSDPath = externalPath + "/Android/data/" + context.getPackageName() + "/"
							+ "UseeTV/Download/";
				} else {
					mExternalSDPath = externalPath + "/"
							+ "UseeTV/Download/";
				}
				File file = new File(mExternalSDPath);
				// If the directory can neither be found nor created, null is returned through the
				// final return.
				if(file.exists() || file.mkdirs()){
					//if the file is exist, or create success
					break;
				}else{
					//can't create the file, set it null
					mExternalSDPath = null;
				}
			} else {
				return null;
			}
			break;
			
		default:
			mExternalSDPath = "Wrong Store Path";
			break;
		}

		return mExternalSDPath;
	}

	public static String[] getVolumePaths(Context context) {
		String[] paths = null;
		try {
			// getVolumePaths is looked up by reflection on the "storage" service, and any failure
			// leaves the result null.
			Object storageManagerObj = context.getSystemService("storage");
			if (storageManagerObj != null) {
				Method mMethodGetPaths = storageManagerObj.getClass().getMethod(
						"getVolumePaths");
				if (mMethodGetPaths != null) {
					paths = (String[]) mMethodGetPaths.invoke(storageManagerObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paths;
	}

	public static String getDrmKeyPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/"
				+ "UseeTV/DrmKey/";
	}

	public static String getDirSizeStrInMB(File dirPath) {

		// Example: 3,174 KB / 1024 = 3.0996, times 100 is 309.96, rounded to 310, then divided by
		// 100 gives "3.1MB".
		float sizeInFloatInMB = (float) (Math
				.round(getDirSizeInKB(dirPath) / 1024f * 100) / 100.0);

		return sizeInFloatInMB + "MB";
	}

	public static String getDirSizeStrInGB(File dirPath) {

		float sizeInFloatInKB = getDirSizeInKB(dirPath);

		float sizeInFloatInGB = (float) (Math.round(sizeInFloatInKB / 1024f
				/ 1024f * 100) / 100.0);

		return sizeInFloatInGB + "GB";
	}

	public static String getSDFreeStrInGB() {

		return getSizeInGB(getSDCardFree());
	}

	public static String getRomFreeStrInGB() {

		return getSizeInGB(getRomFree());
	}

	
	public static void createDir(String path) {
		File fp = new File(path);
		if (fp!= null && !fp.exists() && !fp.isDirectory()) {
			fp.mkdirs();
		}
	}

	public static Boolean isSDMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
	}

	private static long getDirSize(File dirPath) {

		long size = 0;

		if (dirPath != null && dirPath.isDirectory()) {

			File[] fList = dirPath.listFiles();
			// listFiles() returns null when the directory cannot be read
			if (fList != null) {
				for (File f : fList) {
					if (f.isFile()) {
						size += f.length();
					} else if (f.isDirectory()) {
						// A subdirectory adds its own entry length as well as its contents.
						size += f.length();
						size += getDirSize(f);
					}
				}
			}
		}
		return size;
	}

	private static float getDirSizeInKB(File dirPath) {

		// The integer division happens before the float conversion, so 1,500 bytes becomes 1 KB.
		float sizeInFloat = getDirSize(dirPath) / 1024L;

		return sizeInFloat;
	}

	public static long getSDCardFree() {

		return getFreeSize(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getRomFree() {

		return getFreeSize("/data");
	}

	private static long getFreeSize(String path) {
		long freeSizeInMB = 0;

		if (path == null || path.equals("")) {
			return freeSizeInMB;
		}

		try {
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			long availaBlock = sf.getAvailableBlocks();
			// Multiplying before dividing keeps the full byte count, and the result is truncated
			// to whole MB; a StatFs failure leaves 0.
			freeSizeInMB = (availaBlock * blockSize) / 1024 / 1024;
		} catch (Exception e) {

		}
		return freeSizeInMB;
	}

	private static String getSizeInGB(long sizeInMB) {

		// Example: 1,536 MB / 1024 = 1.5, giving "1.5GB".
		float sizeInFloatInGB = (float) (Math.round(sizeInMB / 1024f * 100) / 100.0);

		return String.valueOf(sizeInFloatInGB) + "GB";
	}

}
