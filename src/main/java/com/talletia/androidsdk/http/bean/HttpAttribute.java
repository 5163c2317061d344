package com.talletia.androidsdk.http.bean;

/**
 * Timeouts of one request in ms; 0 means HttpDownloadHelper's defaults.
 */
public class HttpAttribute {

	private int connectTimeout;
	private int socketTimeout;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
