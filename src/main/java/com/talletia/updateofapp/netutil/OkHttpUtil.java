package com.talletia.updateofapp.netutil;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP GET with okhttp whose result goes to a Handler.
 */
public class OkHttpUtil {

	private static final String TAG = "OkHttpUtil";
	/** what of the message sent when the request fails */
	private static final int MSG_FAIL = -1;

	private static final OkHttpClient sClient = new OkHttpClient();

	/**
	 * GETs url. On a 2xx answer sends what/arg1/arg2 with the body text as obj to handler; on any
	 * failure sends MSG_FAIL with the same arg1/arg2.
	 *
	 * @param timeout connect/read timeout in milliseconds
	 */
	public static void getJsonforGET(String url, final Handler handler, final int what, final int arg1,
			final int arg2, long timeout) {
		Request request;
		try {
			request = new Request.Builder().url(url).get().build();
		} catch (Exception e) {
			LogEx.w(TAG, "bad url " + url + ": " + e);
			handler.obtainMessage(MSG_FAIL, arg1, arg2).sendToTarget();
			return;
		}
		OkHttpClient client = sClient.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.w(TAG, "GET " + call.request().url() + " failed: " + e);
				handler.obtainMessage(MSG_FAIL, arg1, arg2).sendToTarget();
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful()) {
						handler.obtainMessage(what, arg1, arg2, response.body().string()).sendToTarget();
						return;
					}
					LogEx.w(TAG, "GET " + call.request().url() + " answered " + response.code());
				} catch (IOException e) {
					LogEx.w(TAG, "GET " + call.request().url() + " read failed: " + e);
				} finally {
					response.close();
				}
				handler.obtainMessage(MSG_FAIL, arg1, arg2).sendToTarget();
			}
		});
	}
}
