package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.SimpleJsonResponseParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Template of one server request. The subclass builds the request in getRequest(): either the direct
 * form (params "HttpURL" and "Method"/"requestMethod" get or post) or a message code configured in
 * requestconfig.xml (the params are sent as form fields). load() sends it; the answer is parsed on a
 * network thread and then onUpdateRsp and showView run on the main thread.
 * <p>
 * Parsing: a configured request outside raw mode is parsed by SimpleJsonResponseParser into rows of
 * the result fields. Otherwise onParseResult gets {"RawData": body} (null when no answer arrived) and
 * its result becomes the response (a null result gives a null response).
 */
public abstract class CommonDataLoader {

	private static final String LOG_TAG = "CommonDataLoader";
	private static final int ERR_NETWORK_NOT_AVAILABLE = 101;
	private static final int ERR_REQUEST_CONFIG = 102;

	private final List<String> mResultFields;
	private final int mNumPerPage;
	private boolean mRawMode;
	private boolean mNeedNetWorkCheck = true;
	/** the request in flight; its answer is dropped once clear() or a new load() replaced it */
	private HttpRequest mRunning;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	public CommonDataLoader(List<String> resultFields) {
		this(resultFields, -1);
	}

	/** @param iNumPerPage rows asked per page of a configured paged request; -1 for no paging */
	public CommonDataLoader(List<String> resultFields, int iNumPerPage) {
		mResultFields = resultFields;
		mNumPerPage = iNumPerPage;
	}

	public abstract BaseRequest getRequest();

	public abstract void showView(BaseRequest req, BaseResponse rsp);

	public abstract void resetView();

	/** Default: the raw answer as the only row, result code 0; null when no answer arrived. */
	public ResponseParseResult onParseResult(Map<String, Object> mapResult) {
		if (mapResult == null) {
			return null;
		}
		ResponseParseResult result = new ResponseParseResult();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(mapResult);
		result.setResults(rows);
		return result;
	}

	/** Called on the main thread with each response just before showView. */
	public void onUpdateRsp(BaseResponse rsp) {
		LogEx.d(LOG_TAG, "onUpdateRsp " + (rsp == null ? "null" : String.valueOf(rsp.getResultCode())));
	}

	/** True: always hand the answer to onParseResult as RawData. */
	public void setRawMode(boolean bRawMode) {
		mRawMode = bRawMode;
	}

	/** Whether load() first checks that a network is connected (default true). */
	public void setNeedDoNetWorkCheckFlag(boolean bNeedCheck) {
		mNeedNetWorkCheck = bNeedCheck;
	}

	/** Drops the request in flight, so its answer never reaches showView, and resets the view. */
	public void clear() {
		cancelRunning();
		resetView();
	}

	/** Sends the request. @return 0 when it was sent, otherwise an error code */
	public int load() {
		if (mNeedNetWorkCheck && !isNetworkAvailable()) {
			LogEx.w(LOG_TAG, "network not available");
			return UIErrCode.getErrCode(0, ERR_NETWORK_NOT_AVAILABLE);
		}
		final BaseRequest req = getRequest();
		if (req == null) {
			LogEx.w(LOG_TAG, "no request");
			return UIErrCode.getErrCode(0, ERR_REQUEST_CONFIG);
		}
		Map<String, String> params = new HashMap<String, String>(req.getRequestParamsMap());
		String url = params.remove("HttpURL");
		String method = params.remove("Method");
		String altMethod = params.remove("requestMethod");
		ClientRequest config = null;
		if (url == null) {
			config = RequestConfigParser.getInstance().getRequestCofig(String.valueOf(req.getMsgCode()));
			if (config == null || config.getServerUrl() == null) {
				return UIErrCode.getErrCode(req.getMsgCode(), ERR_REQUEST_CONFIG);
			}
			url = config.getServerUrl();
			method = config.getRequestMethod();
			if (mNumPerPage > 0 && config.getRequestNumPerPageKey() != null) {
				params.put(config.getRequestNumPerPageKey(), String.valueOf(mNumPerPage));
			}
		} else if (method == null) {
			method = altMethod;
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			nvps.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		final HttpRequest httpReq = new HttpRequest(
				method != null && method.toLowerCase().contains("post") ? "Post" : "Get", url);
		httpReq.setParams(nvps);
		synchronized (this) {
			cancelRunning();
			mRunning = httpReq;
		}
		final ClientRequest reqConfig = config;
		DataDownload.getInstance().sendHttpRequest(new HttpRequestParams(null, httpReq, new IHttpDownloadListener() {
			@Override
			public void onData(HttpRequest request, HttpResponse response) {
				if (response == null || response.getStatusCode() != 200) {
					LogEx.w(LOG_TAG, request.getUrl() + " failed: " + (response == null ? "no response" : response.getStatusCode()));
					finish(req, httpReq, null, reqConfig);
				} else {
					finish(req, httpReq, response.getBody(), reqConfig);
				}
			}

			@Override
			public void onCancel(HttpRequest request, HttpResponse response) {
				LogEx.d(LOG_TAG, request.getUrl() + " canceled");
			}

			@Override
			public void onError(Exception e) {
				LogEx.exception(e);
				finish(req, httpReq, null, reqConfig);
			}
		}));
		return 0;
	}

	private void finish(final BaseRequest req, final HttpRequest httpReq, String body, ClientRequest config) {
		final BaseResponse rsp;
		if (body != null && !mRawMode && config != null) {
			rsp = SimpleJsonResponseParser.parseJson(body, mResultFields, config);
		} else {
			Map<String, Object> mapResult = null;
			if (body != null) {
				mapResult = new HashMap<String, Object>();
				mapResult.put("RawData", body);
			}
			ResponseParseResult result = onParseResult(mapResult);
			if (result == null) {
				rsp = null;
			} else {
				rsp = new BaseResponse();
				rsp.setResultCode(result.getResultCode());
				rsp.setErrorMsg(result.getErrorMsg());
				rsp.setResponseDataList(result.getResults());
			}
		}
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (CommonDataLoader.this) {
					if (mRunning != httpReq) {
						return;
					}
					mRunning = null;
				}
				onUpdateRsp(rsp);
				showView(req, rsp);
			}
		});
	}

	private synchronized void cancelRunning() {
		if (mRunning != null) {
			mRunning.cancel();
			mRunning = null;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
