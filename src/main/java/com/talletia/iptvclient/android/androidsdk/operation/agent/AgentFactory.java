package com.talletia.iptvclient.android.androidsdk.operation.agent;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.iptvclient.config.CBTAgentConfigParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import org.apache.http.entity.InputStreamEntity;

/**
 * Agents by proxy type (setting ProxyType). "CBT" is the client agent described by the ProxyConfig
 * file (CBTAgentConfigParser): requests go through its image proxy ("http://host:port") as through
 * an ordinary HTTP proxy.
 */
public class AgentFactory {

	private static final String LOG_TAG = "AgentFactory";
	private static final String TYPE_CBT = "CBT";
	private static boolean sConfigRead;

	/** The agent of that type, or null when there is none (or its config is unusable). */
	public static synchronized IAgent getAgent(String strProxyType) {
		if (!TYPE_CBT.equalsIgnoreCase(strProxyType)) {
			LogEx.w(LOG_TAG, "no agent of type " + strProxyType);
			return null;
		}
		CBTAgentConfigParser config = CBTAgentConfigParser.getInstance();
		if (!sConfigRead) {
			sConfigRead = true;
			config.readConfig(MyApplication.getInstance());
		}
		if (!config.agentEnabled() || config.getImgProxyUrl() == null) {
			LogEx.w(LOG_TAG, "CBT agent not configured");
			return null;
		}
		try {
			URL proxy = new URL(config.getImgProxyUrl().trim());
			return new ProxyAgent(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(),
					proxy.getPort() == -1 ? proxy.getDefaultPort() : proxy.getPort())));
		} catch (IOException e) {
			LogEx.w(LOG_TAG, "bad proxy url " + config.getImgProxyUrl());
			return null;
		}
	}

	/** Sends requests through an HTTP proxy on the "Agent" pool. */
	private static class ProxyAgent implements IAgent {

		private final Proxy mProxy;

		ProxyAgent(Proxy proxy) {
			mProxy = proxy;
		}

		@Override
		public void download(final HttpRequestParams params) {
			ThreadPoolMgr.getInstance().getThreadPool("Agent", 2).submit(new Runnable() {
				@Override
				public void run() {
					HttpRequest req = params.getRequest();
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(req.getUrl()).openConnection(mProxy);
						conn.setRequestMethod("Post".equals(req.getMethod()) ? "POST" : "GET");
						if (req.getHeaderMap() != null) {
							for (Map.Entry<String, String> header : req.getHeaderMap().entrySet()) {
								conn.setRequestProperty(header.getKey(), header.getValue());
							}
						}
						if (req.getBody() != null) {
							conn.setDoOutput(true);
							conn.getOutputStream().write(req.getBody().getBytes("UTF-8"));
						}
						int status = conn.getResponseCode();
						InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
						HttpResponse rsp = new HttpResponse(status, in == null ? null
								: new InputStreamEntity(in, conn.getContentLength()));
						if (req.isCanceled()) {
							params.getListener().onCancel(req, rsp);
						} else {
							params.getListener().onData(req, rsp);
						}
					} catch (IOException e) {
						params.getListener().onError(e);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			});
		}
	}
}
