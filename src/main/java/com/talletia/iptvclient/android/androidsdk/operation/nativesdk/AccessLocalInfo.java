/*
 * Portal properties and user info that the IPTV client SDK keeps from a portal login. This app never
 * logs in to an IPTV portal, so no value is known.
 */
package com.talletia.iptvclient.android.androidsdk.operation.nativesdk;

public class AccessLocalInfo {

	/** A portal property; null: no portal data here. */
	public static String getPortalPropertyValueDirectly(String strName) {
		return null;
	}

	/** A user-info value of the portal login; null: no portal data here. */
	public static String getUserInfoValueDirectly(String strName) {
		return null;
	}
}
