package com.talletia.iptvclient.android.androidsdk.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Resolution adaptation: views laid out for a 360 dp wide screen are scaled to the width of the
 * actual screen (sizes, margins, paddings and text size).
 */
public class DisplayManager {

	private static final float DESIGN_WIDTH_DP = 360f;

	/** Scales the view once; null is ignored. */
	public static void scaleView(View view) {
		if (view == null) {
			return;
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		float scale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
		if (scale == 1f) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp.width > 0) {
				lp.width = (int) (lp.width * scale);
			}
			if (lp.height > 0) {
				lp.height = (int) (lp.height * scale);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins((int) (mlp.leftMargin * scale), (int) (mlp.topMargin * scale),
						(int) (mlp.rightMargin * scale), (int) (mlp.bottomMargin * scale));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
				(int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		}
	}
}
