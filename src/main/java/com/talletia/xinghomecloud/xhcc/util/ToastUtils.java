/*
 * Shows toasts on the application context, so no activity is needed. show checks the current
 * looper and posts itself to the main thread when it is called from another thread.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.talletia.xinghomecloud.xhcc.MyApplication;

/**
 * Short toasts on the application context; calls from other threads are posted to the main thread.
 */
public class ToastUtils {

	/**
	 * Created lazily on the first call from a thread other than the main one.
	 */
	private static Handler sMainHandler;

	public static void showToast(int resId) {
		showToast(MyApplication.getInstance().getString(resId));
	}

	public static void showToast(String text) {
		show(text, false);
	}

	public static void showToastCenter(String text) {
		show(text, true);
	}

	private static void show(final String text, final boolean center) {
		// Toast needs a looper thread, so any call off the main thread is posted to it instead of
		// building the toast here.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					show(text, center);
				}
			});
			return;
		}
		Toast toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
