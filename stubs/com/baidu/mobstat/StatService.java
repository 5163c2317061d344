// Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat, closed jar, no Maven artifact):
// page/session analytics. Analytics are not collected in this build, so every call is a no-op.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(android.app.Fragment fragment) {
	}

	public static void onPause(android.app.Fragment fragment) {
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
	}

	public static void setForTv(Context context, boolean forTv) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int periodDays,
			boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debugOn) {
	}
}
