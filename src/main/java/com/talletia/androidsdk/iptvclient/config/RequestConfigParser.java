package com.talletia.androidsdk.iptvclient.config;

import android.util.Xml;

import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import requestconfigxml.MarkCode;

/**
 * The request config of the app, assets/requestconfig.xml, read on first use:
 * <pre>
 * &lt;RequestConfig&gt;&lt;markcode&gt;..&lt;/markcode&gt;
 *   &lt;ClientRequest requestID="1204"&gt;&lt;ServerUrl&gt;..&lt;/ServerUrl&gt;&lt;requestMethod&gt;get&lt;/requestMethod&gt;
 *     &lt;numperpage alias=".."/&gt;&lt;returncode alias=".."/&gt;&lt;errormsg alias=".."/&gt;&lt;totalcount alias=".."/&gt;&lt;response markfield=".."/&gt;
 *   &lt;/ClientRequest&gt;...
 * </pre>
 */
public class RequestConfigParser {

	private static final String LOG_TAG = "RequestConfigParser";
	private static final String CONFIG_FILE_NAME = "requestconfig.xml";
	private static RequestConfigParser sInstance;
	private final Map<String, ClientRequest> mRequestMap = new HashMap<String, ClientRequest>();

	public static synchronized RequestConfigParser getInstance() {
		if (sInstance == null) {
			sInstance = new RequestConfigParser();
			sInstance.parse();
		}
		return sInstance;
	}

	/** The configured request, or null when requestId is not configured. */
	public ClientRequest getRequestCofig(String requestId) {
		ClientRequest request = mRequestMap.get(requestId);
		if (request == null) {
			LogEx.w(LOG_TAG, "request " + requestId + " not configured");
		}
		return request;
	}

	private void parse() {
		InputStream in = null;
		try {
			in = MyApplication.getInstance().getAssets().open(CONFIG_FILE_NAME);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			ClientRequest request = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG && "ClientRequest".equalsIgnoreCase(parser.getName())) {
					if (request != null && request.getRequestID() != null) {
						mRequestMap.put(request.getRequestID(), request);
					}
					request = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				String alias = parser.getAttributeValue(null, "alias");
				if ("markcode".equalsIgnoreCase(tag)) {
					MarkCode.markcode = parser.nextText();
				} else if ("ClientRequest".equalsIgnoreCase(tag)) {
					request = new ClientRequest();
					request.setRequestID(parser.getAttributeValue(null, "requestID"));
				} else if (request == null) {
					continue;
				} else if ("ServerUrl".equalsIgnoreCase(tag)) {
					request.setServerUrl(parser.nextText().trim());
				} else if ("requestMethod".equalsIgnoreCase(tag)) {
					request.setRequestMethod(parser.nextText().trim());
				} else if ("numperpage".equalsIgnoreCase(tag)) {
					request.setRequestNumPerPageKey(alias == null ? tag : alias);
				} else if ("returncode".equalsIgnoreCase(tag)) {
					request.setResponseReturnCodeKey(alias == null ? tag : alias);
				} else if ("errormsg".equalsIgnoreCase(tag)) {
					request.setResponseErrorMsgKey(alias == null ? tag : alias);
				} else if ("totalcount".equalsIgnoreCase(tag)) {
					request.setResponseTotalCountKey(alias == null ? tag : alias);
				} else if ("response".equalsIgnoreCase(tag)) {
					request.setResponseMarkFieldKey(parser.getAttributeValue(null, "markfield"));
				}
			}
		} catch (IOException | XmlPullParserException e) {
			LogEx.w(LOG_TAG, "read " + CONFIG_FILE_NAME + " failed: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
