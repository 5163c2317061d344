package com.talletia.androidsdk.download.bean;

/**
 * Download attributes of one request (merge mode, unique key). DataDownload sends each request on its
 * own and reads none of them.
 */
public class DataAttribute {

	private int mergeMode;
	private String uniqueKey;

	public void setMergeMode(int mergeMode) {
		this.mergeMode = mergeMode;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
}
