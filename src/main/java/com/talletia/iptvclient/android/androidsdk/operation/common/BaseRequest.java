package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of a CommonDataLoader: either the direct form (params "HttpURL", "Method" get/post and
 * optional "Body") or a configured request (message code looked up in the request config; the params
 * are sent as form fields).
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
