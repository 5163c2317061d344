/*
 * Adds an error code and its description to a BaseUploadLogReq upload; the class offers only
 * getters for them.
 */
package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Upload of a pivotal (confidential) log.
 */
public class PivotalLogReq extends BaseUploadLogReq {

	private String errorCode;
	private String errorDesc;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
