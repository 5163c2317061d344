package com.talletia.androidsdk;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of image data: one file per key in the cache directory. When the directory grows past
 * the cache size the least recently used files are deleted.
 */
public class DiskAccesser {

	private static final String LOG_TAG = "DiskAccesser";
	private File mDir;
	private long mCacheSize = 10 * 1024 * 1024;
	private boolean mReady;

	public void setDiskDir(String strDir) {
		mDir = new File(strDir);
	}

	/** @param iSize cache size in bytes */
	public void setDiskCacheSize(int iSize) {
		mCacheSize = iSize;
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
		if (!mReady || key == null || in == null) {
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
		trim();
		return true;
	}

	/** The stored data of key, or null. */
	public synchronized InputStream getInputStreamFromDiskCache(String key) {
		if (!mReady || key == null) {
			return null;
		}
		File file = new File(mDir, key);
		try {
			InputStream in = new FileInputStream(file);
			file.setLastModified(System.currentTimeMillis());
			return in;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Stops using the cache until initDiskCache is called again; the files stay. */
	public synchronized void close() {
		mReady = false;
	}

	private void trim() {
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= mCacheSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > mCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
