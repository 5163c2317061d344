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
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template of one server request. The subclass builds the request in getRequest(): params "HttpURL"
 * and "Method" (get or post). load() sends it; onParseResult gets {"RawData": body} (null when no
 * answer arrived) on a network thread, its result becomes the response (a null result gives a null
 * response), and then onUpdateRsp and showView run on the main thread.
 */
public abstract class CommonDataLoader {

	private static final String LOG_TAG = "CommonDataLoader";
	private static final int ERR_NETWORK_NOT_AVAILABLE = 101;
	private static final int ERR_NO_URL = 102;

	private boolean mNeedNetWorkCheck = true;
	/** the request in flight; its answer is dropped once clear() or a new load() replaced it */
	private HttpRequest mRunning;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	/** resultFields is not used: every answer goes to onParseResult. */
	public CommonDataLoader(List<String> resultFields) {
	}

	/** resultFields and iNumPerPage are not used: every answer goes to onParseResult, unpaged. */
	public CommonDataLoader(List<String> resultFields, int iNumPerPage) {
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
	}

	/** Not used: every answer goes to onParseResult as RawData. */
	public void setRawMode(boolean bRawMode) {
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
		String url = req == null ? null : req.getRequestParamsMap().get("HttpURL");
		if (url == null) {
			LogEx.w(LOG_TAG, "no request url");
			return UIErrCode.getErrCode(req == null ? 0 : req.getMsgCode(), ERR_NO_URL);
		}
		String method = req.getRequestParamsMap().get("Method");
		final HttpRequest httpReq = new HttpRequest("post".equalsIgnoreCase(method) ? "Post" : "Get", url);
		synchronized (this) {
			cancelRunning();
			mRunning = httpReq;
		}
		DataDownload.getInstance().sendHttpRequest(new HttpRequestParams(null, httpReq, new IHttpDownloadListener() {
			@Override
			public void onData(HttpRequest request, HttpResponse response) {
				finish(req, httpReq, response == null || response.getStatusCode() != 200 ? null : response.getBody());
			}

			@Override
			public void onCancel(HttpRequest request, HttpResponse response) {
			}

			@Override
			public void onError(Exception e) {
				LogEx.exception(e);
				finish(req, httpReq, null);
			}
		}));
		return 0;
	}

	private void finish(final BaseRequest req, final HttpRequest httpReq, String body) {
		Map<String, Object> mapResult = null;
		if (body != null) {
			mapResult = new HashMap<String, Object>();
			mapResult.put("RawData", body);
		}
		ResponseParseResult result = onParseResult(mapResult);
		final BaseResponse rsp;
		if (result == null) {
			rsp = null;
		} else {
			rsp = new BaseResponse();
			rsp.setResultCode(result.getResultCode());
			rsp.setErrorMsg(result.getErrorMsg());
			rsp.setResponseDataList(result.getResults());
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
