package com.talletia.androidsdk.http.bean;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * One HTTP request for HttpDownloadHelper: method "Get"/"Post", url, optional body and headers.
 */
public class HttpRequest {

	private final String method;
	private final String url;
	private final String body;
	private Map<String, String> headerMap;
	private volatile boolean canceled;

	public HttpRequest(String method, String url) {
		this(method, url, null);
	}

	public HttpRequest(String method, String url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	/** No form params are set here. */
	public List<NameValuePair> getParams() {
		return null;
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

	/** Redirects are always followed. */
	public boolean isAutoRedirect() {
		return true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Marks the request canceled: it is not sent if not sent yet, and its listener gets onCancel. */
	public void cancel() {
		canceled = true;
	}

}
