/*
 * Shows the cloud backup and restore screen; it only sets the layout, immersive mode, title and
 * back button, and adds no handlers or data of its own.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Bundle;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

/**
 *云备份/恢复页面
 */
public class CloudBackupAndRestoreActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_cloud_backup);
		setImmerse(this);
		setTitle(R.string.text_clound_data_restore);
		initBackButton(true, null);
	}

	
}
