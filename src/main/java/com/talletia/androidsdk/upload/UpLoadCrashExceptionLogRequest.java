/*
 * The setters collect form fields, then startQuery builds a form POST and enqueues it on one
 * OkHttpClient shared by every instance. The outcomes handled here go through callBack, which logs
 * them and forwards them to the CallBack if one is set. These outcomes are a bad url, a network
 * failure, a non-2xx status, an unreadable or non-JSON body, and a parsed answer. A bad url is
 * reported on the caller's thread; the others are reported on OkHttp's thread.
 */
package com.talletia.androidsdk.upload;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one log report (crash, debug, error, feedback, pivotal) to the log server as a form POST. The
 * server answers with JSON {"returncode": "0" on success, "errormsg": ...}; the CallBack gets that
 * code and message, or "-1" and the reason when no valid answer arrived.
 */
public class UpLoadCrashExceptionLogRequest {

	private static final String LOG_TAG = "UpLoadCrashExceptionLogRequest";
	private static final String RETURN_CODE_FAIL = "-1";
	/**
	 * A single client shared by all instances means every upload uses the same connection pool and
	 * dispatcher.
	 */
	private static final OkHttpClient sClient = new OkHttpClient();

	private final String mUrl;
	/**
	 * Insertion order is kept, so form fields go out in the order they were first set; setting a
	 * field again replaces its value without moving it.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private CallBack mCallBack;

	public interface CallBack {
		void uploadCrashExceptionLogCallback(String returncode, String errMsg);
	}

	public UpLoadCrashExceptionLogRequest(String url) {
		mUrl = url;
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setManufacturer(String value) {
		mParams.put("manufacturer", value);
	}

	public void setModel(String value) {
		mParams.put("model", value);
	}

	public void setOsversion(String value) {
		mParams.put("osversion", value);
	}

	public void setTerminaltype(String value) {
		mParams.put("terminaltype", value);
	}

	public void setAppname(String value) {
		mParams.put("appname", value);
	}

	public void setAppVersion(String value) {
		mParams.put("appversion", value);
	}

	public void setUsername(String value) {
		mParams.put("username", value);
	}

	public void setCreatetime(String value) {
		mParams.put("createtime", value);
	}

	public void setFilename(String value) {
		mParams.put("filename", value);
	}

	public void setFiletype(String value) {
		mParams.put("filetype", value);
	}

	public void setErrorcode(String value) {
		mParams.put("errorcode", value);
	}

	public void setErrordesc(String value) {
		mParams.put("errordesc", value);
	}

	/** Sends the report asynchronously; the CallBack runs on a network thread. */
	public void startQuery() {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			// A null value becomes an empty field instead of being handed to the form builder.
			form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		Request request;
		try {
			request = new Request.Builder().url(mUrl).post(form.build()).build();
		} catch (IllegalArgumentException e) {
			callBack(RETURN_CODE_FAIL, "bad url " + mUrl);
			return;
		}
		sClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack(RETURN_CODE_FAIL, e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status is reported as "-1" with the code, for example "HTTP 500",
					// and the body is not read.
					if (!response.isSuccessful()) {
						callBack(RETURN_CODE_FAIL, "HTTP " + response.code());
						return;
					}
					JSONObject json = new JSONObject(response.body().string());
					// An answer without returncode yields "-1", and a missing errormsg yields an
					// empty string.
					callBack(json.optString("returncode", RETURN_CODE_FAIL), json.optString("errormsg"));
				} catch (IOException | JSONException e) {
					callBack(RETURN_CODE_FAIL, e.toString());
				} finally {
					// Closing in finally releases the connection on every path, including the
					// early return for a bad status.
					response.close();
				}
			}
		});
	}

	private void callBack(String returncode, String errMsg) {
		LogEx.d(LOG_TAG, "upload to " + mUrl + ": returncode=" + returncode + ", errMsg=" + errMsg);
		// Without a CallBack, the outcome is only logged.
		if (mCallBack != null) {
			mCallBack.uploadCrashExceptionLogCallback(returncode, errMsg);
		}
	}
}
