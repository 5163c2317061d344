package com.talletia.androidsdk;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of image data: one file per key in the cache directory. It is not trimmed to a size.
 */
public class DiskAccesser {

	private static final String LOG_TAG = "DiskAccesser";
	private File mDir;
	private boolean mReady;

	public void setDiskDir(String strDir) {
		mDir = new File(strDir);
	}

	/** No size is kept: the cache is not trimmed. */
	public void setDiskCacheSize(int iSize) {
	}

	/** Creates the directory; false when it cannot be written. */
	public synchronized boolean initDiskCache() {
		mReady = mDir != null && (mDir.isDirectory() || mDir.mkdirs()) && mDir.canWrite();
		if (!mReady) {
			LogEx.w(LOG_TAG, "disk cache unusable: " + mDir);
		}
		return mReady;
	}

	/** Stores the stream under key; false when it could not be written. */
	public synchronized boolean add2DiskCache(String key, InputStream in) {
		if (!mReady) {
			return false;
		}
		File file = new File(mDir, key);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogEx.w(LOG_TAG, "write " + file + " failed: " + e);
			file.delete();
			return false;
		}
		return true;
	}

	/** The stored data of key, or null. */
	public synchronized InputStream getInputStreamFromDiskCache(String key) {
		if (!mReady) {
			return null;
		}
		try {
			return new FileInputStream(new File(mDir, key));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Stops using the cache until initDiskCache is called again; the files stay. */
	public synchronized void close() {
		mReady = false;
	}
}
