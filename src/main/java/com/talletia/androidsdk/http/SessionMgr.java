package com.talletia.androidsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * JSESSIONID per domain ("host[:port]/firstPathSegment"), kept from the responses and sent with later
 * requests to the same domain.
 */
public class SessionMgr {

	private static final SessionMgr sInstance = new SessionMgr();
	private final Map<String, String> mSessions = new HashMap<String, String>();

	public static SessionMgr getInstance() {
		return sInstance;
	}

	public synchronized String getSessionID(String strDomain) {
		return mSessions.get(strDomain);
	}

	public synchronized void putSessionID(String strDomain, String strSessionID) {
		mSessions.put(strDomain, strSessionID);
	}
}
