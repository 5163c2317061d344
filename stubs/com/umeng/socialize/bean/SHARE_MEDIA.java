// Stand-in for the Umeng Social SDK (com.umeng.socialize, closed jar): the share targets, each with
// the package of the app that receives the share.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"),
	QZONE("com.tencent.mobileqq"), SINA("com.sina.weibo");

	private final String mPackage;

	SHARE_MEDIA(String pkg) {
		mPackage = pkg;
	}

	/** Package of the target app. */
	public String getPackageName() {
		return mPackage;
	}
}
