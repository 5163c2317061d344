/*
 * Portal login state of the IPTV client SDK (portal login and its HTTP session). The app never logs in
 * to an IPTV portal, so there is no HTTP session.
 */
package com.talletia.iptvclient.android.androidsdk;

public class SDKLoginMgr {

	private static final SDKLoginMgr sInstance = new SDKLoginMgr();

	public static SDKLoginMgr getInstance() {
		return sInstance;
	}

	/** The portal HTTP session id; null: no portal login here. */
	public String getHTTPSessionID() {
		return null;
	}
}
