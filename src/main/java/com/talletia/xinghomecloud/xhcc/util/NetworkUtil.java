/*
 * Reads the active connection from ConnectivityManager and finds the phone's IPv4 address. Each
 * call asks the system afresh, and nothing is kept between calls.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Connectivity helpers.
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null from either the service lookup or getActiveNetworkInfo means there is no
		// connection, and the public checks then answer false or -1.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean checkNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** ConnectivityManager.TYPE_* of the active connection, -1 when there is none. */
	public static int getConnectedType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return (info != null && info.isConnected()) ? info.getType() : -1;
	}

	/** The phone's IPv4 address: the Wi-Fi one, else that of the first active interface; "" if none. */
	public static String getLocalIp(Context context) {
		if (isWifiConnected(context)) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
			// 0 means Wi-Fi has no address yet, so the interface scan is tried instead.
			if (ip != 0) {
				// WifiManager gives the address as an int with the first octet in the low byte,
				// hence the shifts: 0x0101A8C0 prints as 192.168.1.1.
				return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff,
						(ip >> 24) & 0xff);
			}
		}
		try {
			// The first non-loopback IPv4 address in interface order wins. It may belong to mobile
			// data or another interface.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
