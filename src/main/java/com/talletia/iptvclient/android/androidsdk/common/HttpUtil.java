package com.talletia.iptvclient.android.androidsdk.common;

/**
 * HTTP session helpers of the SDK.
 */
public class HttpUtil {

    /**
     * A download session ("url : destination") stays valid for as long as it is named; no session is
     * ever ended from outside, so only an empty name is invalid.
     */
    public static boolean isSessionValid(String strSession) {
        return !StringUtil.isEmptyString(strSession);
    }
}
