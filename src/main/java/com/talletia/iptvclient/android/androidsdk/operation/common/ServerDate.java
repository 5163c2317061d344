package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server clock: the offset between the server's HTTP Date header and the local clock.
 */
public class ServerDate {

	private static final String LOG_TAG = "ServerDate";
	private static volatile long sOffset;

	/** Takes the offset from an HTTP Date header value (RFC 1123); an unparsable value is ignored. */
	public static void setEpgTimeOffset(String strHttpDate) {
		if (strHttpDate == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			sOffset = format.parse(strHttpDate).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			LogEx.w(LOG_TAG, "bad Date header: " + strHttpDate);
		}
	}

	/** The current server time. */
	public static Date getEpgTime() {
		return new Date(System.currentTimeMillis() + sOffset);
	}
}
