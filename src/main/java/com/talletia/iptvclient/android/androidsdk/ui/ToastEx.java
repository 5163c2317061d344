package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast.makeText with one shared toast: a new text replaces the one still showing instead of queuing
 * behind it.
 */
public class ToastEx {

	private static Toast sToast;

	public static Toast makeText(Context context, int iResId, int iDuration) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), iResId, iDuration);
		return sToast;
	}
}
