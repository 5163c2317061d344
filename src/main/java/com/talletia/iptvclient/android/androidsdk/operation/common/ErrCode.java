package com.talletia.iptvclient.android.androidsdk.operation.common;

/**
 * Composes SDK error codes: request id (4 digits) * 1000000 + code, e.g. (1720, 103) gives 1720000103.
 */
public class ErrCode {

	public static int getErrCode(int iRequestId, int iCode) {
		return iRequestId * 1000000 + iCode;
	}

	/** Module and sub-module form the request id: (178, 0, 103) gives 1780000103. */
	public static int getErrCode(int iModule, int iSubModule, int iCode) {
		return getErrCode(iModule * 10 + iSubModule, iCode);
	}
}
