package com.talletia.androidsdk.http.download;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;

/**
 * Result of a request sent through DataDownload, called on a pool thread.
 */
public interface IHttpDownloadListener {

	/** The exchange finished; response is null when it failed before a response arrived. */
	void onData(HttpRequest request, HttpResponse response);

	/** The request was canceled; response is what arrived, if anything. */
	void onCancel(HttpRequest request, HttpResponse response);

	void onError(Exception e);
}
