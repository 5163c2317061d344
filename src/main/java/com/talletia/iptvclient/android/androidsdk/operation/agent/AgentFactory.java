package com.talletia.iptvclient.android.androidsdk.operation.agent;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Agents by proxy type (setting ProxyType). No agent type is supported here.
 */
public class AgentFactory {

	private static final String LOG_TAG = "AgentFactory";

	/** The agent of that type: null, as there is none. */
	public static IAgent getAgent(String strProxyType) {
		LogEx.w(LOG_TAG, "no agent of type " + strProxyType);
		return null;
	}
}
