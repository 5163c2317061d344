/*
 * Static holder for one LinkInterface. addLinkInterface replaces any earlier value, and
 * getLinkInterface returns null until one is registered.
 */
package com.talletia.xinghomecloud.xhcc.sdk.callback;

import com.talletia.xinghomecloud.xhcc.sdk.interf.LinkInterface;

public class LinkCallBack {
	private static LinkInterface mLinkInterface = null;

	public static void addLinkInterface(LinkInterface link) {
		LinkCallBack.mLinkInterface = link;
	}

	public static LinkInterface getLinkInterface() {
		return LinkCallBack.mLinkInterface;
	}
}
