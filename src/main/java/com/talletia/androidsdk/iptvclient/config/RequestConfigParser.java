package com.talletia.androidsdk.iptvclient.config;

/**
 * The request config under the name its callers use: the one CBTAgentConfigParser reads.
 */
public class RequestConfigParser {

	public static CBTAgentConfigParser getInstance() {
		return CBTAgentConfigParser.getInstance();
	}
}
