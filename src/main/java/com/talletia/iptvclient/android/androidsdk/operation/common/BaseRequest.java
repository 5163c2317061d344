package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of a CommonDataLoader: params "HttpURL" and "Method" (get or post), and the message code
 * its errors are numbered by.
 */
public class BaseRequest {

	private final Map<String, String> mRequestParamsMap = new HashMap<String, String>();
	private int mMsgCode;

	public Map<String, String> getRequestParamsMap() {
		return mRequestParamsMap;
	}

	public int getMsgCode() {
		return mMsgCode;
	}

	public void setMsgCode(int iMsgCode) {
		mMsgCode = iMsgCode;
	}
}
