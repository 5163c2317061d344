/*
 * Each call becomes one task on a shared pool of four threads. The task sends the request and then
 * calls one listener method: onError if sending threw, otherwise onCancel or onData depending on
 * the request's cancel flag.
 */
package com.talletia.androidsdk.download;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

/**
 * Sends requests on the "DataDownload" pool through HttpDownloadHelper and reports to each request's
 * listener on that pool thread.
 */
public class DataDownload {

	/**
	 * This size only takes effect when ThreadPoolMgr creates the pool; an existing pool that has
	 * not been shut down is returned unchanged.
	 */
	private static final int THREAD_NUM = 4;
	private static final DataDownload sInstance = new DataDownload();

	public static DataDownload getInstance() {
		return sInstance;
	}

	public void sendHttpRequest(final HttpRequestParams params) {
		ThreadPoolMgr.getInstance().getThreadPool("DataDownload", THREAD_NUM).submit(new Runnable() {
			@Override
			public void run() {
				IHttpDownloadListener listener = params.getListener();
				HttpRequest req = params.getRequest();
				HttpResponse rsp;
				try {
					rsp = HttpDownloadHelper.send(req, params.getHttpAttribute());
				} catch (Exception e) {
					listener.onError(e);
					return;
				}
				// The cancel flag is read only after send returns, so a request canceled during
				// the exchange still hands its received response to onCancel.
				if (req.isCanceled()) {
					listener.onCancel(req, rsp);
				} else {
					listener.onData(req, rsp);
				}
			}
		});
	}
}
