package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Upload of debug logs: one file, or every .log/.txt file of a directory.
 */
public class DebugLogReq extends BaseUploadLogReq {

	private String logFilePath;

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}
}
