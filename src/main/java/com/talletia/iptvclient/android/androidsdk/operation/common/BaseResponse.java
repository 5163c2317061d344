/*
 * Holds the result code, error message and rows that CommonDataLoader copies from a
 * ResponseParseResult before handing the response to onUpdateRsp and showView; the message can be
 * set but not read here.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.List;
import java.util.Map;

/**
 * A parsed server response: result code, error message and the rows.
 */
public class BaseResponse {

	private int mResultCode;
	private String mErrorMsg;
	private List<Map<String, Object>> mResponseDataList;

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int iResultCode) {
		mResultCode = iResultCode;
	}

	public void setErrorMsg(String strErrorMsg) {
		mErrorMsg = strErrorMsg;
	}

	public List<Map<String, Object>> getResponseDataList() {
		return mResponseDataList;
	}

	public void setResponseDataList(List<Map<String, Object>> list) {
		mResponseDataList = list;
	}
}
