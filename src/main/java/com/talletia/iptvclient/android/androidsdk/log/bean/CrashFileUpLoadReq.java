package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Upload of the newest crash file found in a directory.
 */
public class CrashFileUpLoadReq extends BaseUploadLogReq {

	/** directory searched for crash_* files */
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
