/*
 * This holds seven strings shared by the crash, debug and error upload requests, with no checks or
 * defaults applied here. Every field has a getter. userName has no setter, so it keeps its default
 * null.
 */
package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Fields common to every log upload to the log server; empty ones are sent as "unknow" or generated.
 */
public class BaseUploadLogReq {

	private String terminalType;
	private String appName;
	private String appVersion;
	/**
	 * This field is private and has no setter, so neither this class nor its subclasses can change
	 * it from null.
	 */
	private String userName;
	private String createTime;
	private String fileName;
	private String fileType;

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Any string is stored as given; no time format is checked here.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
