package com.talletia.androidsdk.http.bean;

import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

/**
 * A request for DataDownload: timeouts (may be null), the request and its listener. The download
 * attributes are not kept: DataDownload reads none of them.
 */
public class HttpRequestParams {

	private final HttpAttribute httpAttribute;
	private final HttpRequest request;
	private final IHttpDownloadListener listener;

	public HttpRequestParams(DataAttribute dataAttribute, HttpRequest request, IHttpDownloadListener listener) {
		this(dataAttribute, null, request, listener);
	}

	public HttpRequestParams(DataAttribute dataAttribute, HttpAttribute httpAttribute, HttpRequest request,
			IHttpDownloadListener listener) {
		this.httpAttribute = httpAttribute;
		this.request = request;
		this.listener = listener;
	}

	public HttpAttribute getHttpAttribute() {
		return httpAttribute;
	}

	public HttpRequest getRequest() {
		return request;
	}

	public IHttpDownloadListener getListener() {
		return listener;
	}
}
