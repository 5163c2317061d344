package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    /** True for null or "". */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /** True when both are null or both hold the same characters. */
    public static boolean isSameString(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
