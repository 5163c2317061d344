package com.talletia.xinghomecloud.xhcc.util;

/**
 * IPv4 address checks.
 */
public class IpV4Util {

	/** Default mask 255.255.255.0. */
	private static final int DEFAULT_MASK = 0xffffff00;

	/** Whether both addresses lie in the same subnet under the default mask. */
	public static boolean checkSameSegmentByDefault(String ip1, String ip2) {
		long a = toInt(ip1);
		long b = toInt(ip2);
		return a >= 0 && b >= 0 && (a & DEFAULT_MASK) == (b & DEFAULT_MASK);
	}

	/** The address as an unsigned number, -1 when it is not a dotted IPv4 address. */
	private static long toInt(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return -1;
				}
				value = (value << 8) | n;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}
}
