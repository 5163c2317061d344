/*
 * Adds an error code and description to the shared fields; without setters here, both stay null.
 */
package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Upload of an error report.
 */
public class ErrorLogReq extends BaseUploadLogReq {

	private String errorCode;
	private String errorDesc;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
