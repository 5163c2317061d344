package com.talletia.iptvclient.android.androidsdk.common;

import java.io.IOException;

/**
 * Progress of a HttpHelper download.
 */
public interface IRecevingCallback {

    /** @param lTotalLen content length from the response; lReceivedLen bytes written so far */
    void onReceving(long lTotalLen, long lReceivedLen);

    void onFinished();

    /** e is null when the download ended short of the content length. */
    void onError(IOException e);
}
