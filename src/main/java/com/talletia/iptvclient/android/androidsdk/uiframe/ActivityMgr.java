package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * App-wide status: the login/application status set by the screens (e.g. 2 once the splash hands
 * over to the main screen).
 */
public class ActivityMgr {

	private static final ActivityMgr sInstance = new ActivityMgr();
	private volatile int mApplicationStatus;

	public static ActivityMgr getActivityMgr() {
		return sInstance;
	}

	public int getApplicationStatus() {
		return mApplicationStatus;
	}

	public void setLoginStatus(int iStatus) {
		mApplicationStatus = iStatus;
	}
}
