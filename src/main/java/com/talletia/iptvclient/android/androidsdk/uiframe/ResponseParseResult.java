/*
 * Parser output that CommonDataLoader.finish copies field by field into a BaseResponse; when
 * onParseResult returns null instead, the response is null.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.List;
import java.util.Map;

/**
 * What CommonDataLoader.onParseResult makes of a response: result code, error message and rows.
 */
public class ResponseParseResult {

	/**
	 * Stays 0 unless the parser sets it, as with the default onParseResult.
	 */
	private int resultCode;
	private String errorMsg;
	private List<Map<String, Object>> results;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<Map<String, Object>> getResults() {
		return results;
	}

	public void setResults(List<Map<String, Object>> results) {
		this.results = results;
	}
}
