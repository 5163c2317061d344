package com.talletia.androidsdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding for ImageLoader. With a positive out width and height the image is subsampled by a
 * power of two so that it is not much larger than that size.
 */
public class BitmapUtils {

	private static final String LOG_TAG = "BitmapUtils";

	public static Bitmap decodeStream(InputStream in) {
		return decodeStream(in, 0, 0);
	}

	/** Reads and closes the stream. */
	public static Bitmap decodeStream(InputStream in, int outWidth, int outHeight) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = sampleSize(opts, outWidth, outHeight);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			LogEx.w(LOG_TAG, "decode stream failed: " + e);
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Decodes an asset of the app ("path/in/assets"). */
	public static Bitmap decodeAssert(String strPath, int outWidth, int outHeight) {
		try {
			return decodeStream(MyApplication.getInstance().getAssets().open(strPath), outWidth, outHeight);
		} catch (IOException e) {
			LogEx.w(LOG_TAG, "no asset " + strPath);
			return null;
		}
	}

	/** Decodes a raw resource of the app. */
	public static Bitmap decodeRaw(int iResId, int outWidth, int outHeight) {
		return decodeResource(iResId, outWidth, outHeight);
	}

	/** Decodes a drawable or raw resource of the app; null when it is missing. */
	public static Bitmap decodeResource(int iResId, int outWidth, int outHeight) {
		Resources res = MyApplication.getInstance().getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, iResId, opts);
		opts.inSampleSize = sampleSize(opts, outWidth, outHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, iResId, opts);
	}

	public static Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);
	}

	private static int sampleSize(BitmapFactory.Options opts, int outWidth, int outHeight) {
		int sample = 1;
		if (outWidth > 0 && outHeight > 0) {
			while (opts.outWidth / (sample * 2) >= outWidth && opts.outHeight / (sample * 2) >= outHeight) {
				sample *= 2;
			}
		}
		return sample;
	}
}
