// Stand-in for the Umeng Social SDK (com.umeng.socialize, closed jar). The share service itself is
// not rebuilt: a target counts as available when its app is installed.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	/** Whether the app of the share target is installed. */
	public boolean isInstall(Context context, SHARE_MEDIA platform) {
		try {
			context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Shares are handed straight to the target app, so no result is pending here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
