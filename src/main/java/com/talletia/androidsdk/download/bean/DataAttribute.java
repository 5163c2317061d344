package com.talletia.androidsdk.download.bean;

/**
 * How DataDownload treats one request. With a merge mode other than 0, a request whose unique key is
 * already being downloaded is not sent again: it gets the result of the running one.
 */
public class DataAttribute {

	private int mergeMode;
	private String uniqueKey;

	public int getMergeMode() {
		return mergeMode;
	}

	public void setMergeMode(int mergeMode) {
		this.mergeMode = mergeMode;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
}
