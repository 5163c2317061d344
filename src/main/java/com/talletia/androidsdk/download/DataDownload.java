package com.talletia.androidsdk.download;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends requests on the "DataDownload" pool through HttpDownloadHelper and reports to each request's
 * listener on that pool thread. Requests with a merge mode share the download of a running request
 * with the same unique key.
 */
public class DataDownload {

	private static final int THREAD_NUM = 4;
	private static final DataDownload sInstance = new DataDownload();

	/** unique key of a running merged download -> the requests waiting for its result */
	private final Map<String, List<HttpRequestParams>> mRunning = new HashMap<String, List<HttpRequestParams>>();

	public static DataDownload getInstance() {
		return sInstance;
	}

	public void sendHttpRequest(final HttpRequestParams params) {
		DataAttribute attr = params.getDataAttribute();
		final String key = attr != null && attr.getMergeMode() != 0 ? attr.getUniqueKey() : null;
		if (key != null) {
			synchronized (mRunning) {
				List<HttpRequestParams> waiting = mRunning.get(key);
				if (waiting != null) {
					waiting.add(params);
					return;
				}
				mRunning.put(key, new ArrayList<HttpRequestParams>());
			}
		}
		ThreadPoolMgr.getInstance().getThreadPool("DataDownload", THREAD_NUM).submit(new Runnable() {
			@Override
			public void run() {
				HttpResponse rsp = null;
				Exception error = null;
				try {
					if (!params.getRequest().isCanceled()) {
						rsp = HttpDownloadHelper.send(params.getRequest(), params.getHttpAttribute());
					}
				} catch (Exception e) {
					error = e;
				}
				List<HttpRequestParams> targets = new ArrayList<HttpRequestParams>();
				targets.add(params);
				if (key != null) {
					synchronized (mRunning) {
						targets.addAll(mRunning.remove(key));
					}
				}
				for (HttpRequestParams target : targets) {
					deliver(target, rsp, error);
				}
			}
		});
	}

	private void deliver(HttpRequestParams params, HttpResponse rsp, Exception error) {
		IHttpDownloadListener listener = params.getListener();
		if (listener == null) {
			return;
		}
		HttpRequest req = params.getRequest();
		if (error != null) {
			listener.onError(error);
		} else if (req.isCanceled()) {
			listener.onCancel(req, rsp);
		} else {
			listener.onData(req, rsp);
		}
	}
}
