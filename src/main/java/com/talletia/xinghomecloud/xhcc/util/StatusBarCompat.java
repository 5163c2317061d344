/*
 * Colours an activity's status bar according to the platform level and does nothing below KitKat.
 * getStatusBarHeight reads the system dimension that sizes the KitKat strip.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Colours the status bar: directly on Lollipop and later, with a coloured strip under a
 * translucent bar on KitKat.
 */
public class StatusBarCompat {

	public static void compat(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			View bar = new View(activity);
			bar.setBackgroundColor(color);
			// The strip is added as the last child of the content frame, at status bar height, so
			// it fills the area behind the translucent bar.
			content.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (int) getStatusBarHeight(activity));
			if (content.getChildAt(0) != null) {
				// Makes the first child pad itself below the status bar, so the strip does not
				// cover it.
				content.getChildAt(0).setFitsSystemWindows(true);
			}
		}
	}

	public static float getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no such dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
