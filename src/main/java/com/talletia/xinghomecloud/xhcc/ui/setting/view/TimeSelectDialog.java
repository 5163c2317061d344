/*
 * A popup dialog that wraps caller-supplied content in a fixed frame with positive and negative
 * buttons. The constructor installs that frame, and both setContentView overrides then swap only
 * the inner container's child rather than the whole window. Dismissing the dialog empties the
 * container, and the negative button simply dismisses it.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.PopupDialog;

public class TimeSelectDialog extends PopupDialog {
	private Context mContext;
	private LinearLayout container;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public TimeSelectDialog(Context context) {
		super(context);
		// The super call is required here, because the overrides below use container, which is
		// still null at this point.
		super.setContentView(R.layout.view_setting_time_select);
		mContext = context;
		setCanceledOnTouchOutside(true);
		// The listener reads container, which is assigned a few lines later; that works because
		// the listener only runs on dismiss.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				container.removeAllViews();
			}
		});
		container = (LinearLayout) findViewById(R.id.time_select_dialog_container);
		mPositiveButton = (Button) findViewById(R.id.time_select_dialog_positive_button);
		mNegativeButton = (Button) findViewById(R.id.time_select_dialog_negative_button);
		mNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Removes the previous child first, so the container holds only the newest content.
		container.removeAllViewsInLayout();
		container.addView(LayoutInflater.from(mContext).inflate(layoutResID, container, false));
	}

	@Override
	public void setContentView(View view) {
		container.removeAllViewsInLayout();
		container.addView(view);
	}

	public void setPositiveButtonClickListener(View.OnClickListener listener) {
		if (listener != null && mPositiveButton != null) {
			mPositiveButton.setOnClickListener(listener);
			dismiss();
		}
	}
}
