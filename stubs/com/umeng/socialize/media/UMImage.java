// Stand-in for the Umeng Social SDK (com.umeng.socialize, closed jar): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap mBitmap;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
