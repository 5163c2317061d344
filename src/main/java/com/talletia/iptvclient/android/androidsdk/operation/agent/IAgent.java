package com.talletia.iptvclient.android.androidsdk.operation.agent;

import com.talletia.androidsdk.http.bean.HttpRequestParams;

/**
 * A client agent (proxy) that carries out requests in place of a direct download.
 */
public interface IAgent {

	/** Sends the request; the result goes to the params' listener as with DataDownload. */
	void download(HttpRequestParams params);
}
