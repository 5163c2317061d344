package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;

/**
 * Base of the client error codes. A UI code only has a meaning together with its request id, so the
 * two are composed into one number.
 */
public class UIErrCode {

	public static int getErrCode(int iRequestId, int iCode) {
		return ErrCode.getErrCode(iRequestId, iCode);
	}
}
