package com.talletia.iptvclient.android.androidsdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for local image files.
 */
public class BitmapUtil {

	/** Decodes the file at full size; null when it is missing or not an image. */
	public static Bitmap readBitmap(String strPath) {
		return BitmapFactory.decodeFile(strPath);
	}

	/**
	 * Decodes the file subsampled by a power of two so that it is not much larger than
	 * iMaxWidth x iMaxHeight.
	 */
	public static Bitmap readBitmapForFixMaxSize(String strPath, int iMaxWidth, int iMaxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= iMaxWidth && opts.outHeight / (sample * 2) >= iMaxHeight) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(strPath, opts);
	}

	/** Memory used by the bitmap's pixels, in bytes. */
	public static int sizeOfBitmap(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
