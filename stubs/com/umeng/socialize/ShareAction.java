// Stand-in for the Umeng Social SDK (com.umeng.socialize, closed jar). The share service is not
// rebuilt: share() hands the image to the target app with a plain send intent and reports to the
// listener; a target app that is not installed is reported as an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {

	private final Activity mActivity;
	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mImage;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		mImage = image;
		return this;
	}

	public void share() {
		if (!UMShareAPI.get(mActivity).isInstall(mActivity, mPlatform)) {
			if (mListener != null) {
				mListener.onError(mPlatform, new IllegalStateException(mPlatform + " app is not installed"));
			}
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(mPlatform.getPackageName());
			intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			if (!TextUtils.isEmpty(mTargetUrl)) {
				intent.putExtra(Intent.EXTRA_TEXT, mTargetUrl);
			}
			if (mImage != null && mImage.getBitmap() != null) {
				// The image goes as a JPEG file on the shared storage, where the target app can read it.
				File file = new File(mActivity.getExternalCacheDir(), "share.jpg");
				OutputStream out = new FileOutputStream(file);
				try {
					mImage.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else {
				intent.setType("text/plain");
			}
			mActivity.startActivity(intent);
			if (mListener != null) {
				mListener.onResult(mPlatform);
			}
		} catch (IOException | RuntimeException e) {
			if (mListener != null) {
				mListener.onError(mPlatform, e);
			}
		}
	}
}
