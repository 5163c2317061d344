// Stand-in for the ZBar demo camera code (com.zbar.lib.camera, copied source + libzbar.so, no
// artifact): the QR scanner's camera singleton. No camera is driven and nothing is decoded; it
// only lets the scan screen run (the device code can still be typed in).
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

	private static CameraManager sInstance;

	private final Context mContext;
	private SurfaceHolder mHolder;

	private CameraManager(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return sInstance;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("no preview surface");
		}
		mHolder = holder;
	}

	public void closeDriver() {
		mHolder = null;
	}

	/** Preview size in landscape: x the long side, y the short side (the screen's). */
	public Point getCameraResolution() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
	}
}
