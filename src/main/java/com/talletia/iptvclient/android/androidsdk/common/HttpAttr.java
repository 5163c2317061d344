package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Options of one HttpHelper call. Unset values (0 / null / false) make HttpHelper use its defaults.
 */
public class HttpAttr {

    private int connectTimeout;
    private int socketTimeout;
    private String reqHeader;
    private String charset;
    private String encoding;
    private IRecevingCallback rspCallback;
    private boolean canceled;

    /** Connect timeout in ms. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Read timeout in ms. */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    /** Request headers as "Key:Value;Key:Value". */
    public String getReqHeader() {
        return reqHeader;
    }

    public String getCharset() {
        return charset;
    }

    public String getEncoding() {
        return encoding;
    }

    /** Progress callback of a download. */
    public IRecevingCallback getRspCallback() {
        return rspCallback;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
