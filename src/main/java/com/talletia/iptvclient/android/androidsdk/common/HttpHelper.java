/*
 * Synchronous HTTP helpers built on the Apache HttpClient API: a GET that returns the body as
 * text, two POST variants (form pairs or a raw string body), and a GET that streams the body into
 * a file with progress callbacks. Each call builds its own DefaultHttpClient. Timeouts come from
 * the two static defaults unless the HttpAttr gives positive values. Extra headers are parsed from
 * a semicolon-separated "key:value" string. The client's connection manager is shut down in a
 * finally block. Only status 200 counts as success; anything else yields null, or false for a
 * download.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Http辅助类
 * 业务根据实际情况，调用其提供的接口来获取http结果
 */

public class HttpHelper {
    private static final String LOG_TAG = HttpHelper.class.getSimpleName();

    //http请求连接超时[ms]
    private static int miDefault_Timeout_Connection = 10000;
    //http请求超时[ms]
    private static int miDefault_Timeout_Socket = 40000;

    /**
     * Same as the two-argument get with no attributes: default 10 s connect and 40 s socket
     * timeouts, no extra headers, and the charset taken from the response.
     */
    public static String get(String URI) {
        return get(URI, null);
    }

    /**
     * Returns the response body on status 200. Returns null for an empty URI, any other status, or
     * a protocol or IO exception.
     */
    public static String get(String URI, HttpAttr attr) {
        LogEx.d(LOG_TAG, "URI=" + URI);
        if (StringUtil.isEmptyString(URI)) {
            LogEx.w(LOG_TAG, "URI is empty!");
            return null;
        }

        //默认值初始化
        int connTimout = miDefault_Timeout_Connection;
        int socketTimeout = miDefault_Timeout_Socket;
        String reqHeader = null;
        String charset = null;
        LogEx.d(LOG_TAG, "URI=" + URI + ",attr=" + attr);
        // Attribute values only replace defaults when positive or non-null. For example, connect 0
        // and socket 5000 give a 10000 ms connect timeout and a 5000 ms socket timeout.
        if (attr != null) {
            if (attr.getConnectTimeout() > 0) {
                connTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0) {
                socketTimeout = attr.getSocketTimeout();
            }
            if (attr.getReqHeader() != null) {
                reqHeader = attr.getReqHeader();
            }
            if (attr.getCharset() != null) {
                charset = attr.getCharset();
            }

        }

        LogEx.d(LOG_TAG, "URI=" + URI + ",new http client.");
        // A fresh client per call means no connections are pooled or reused between calls.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).
                setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

        LogEx.d(LOG_TAG, "URI=" + URI + ",new http get.reqHeader=" + reqHeader);
        HttpGet httpGet = new HttpGet(URI);
        if (reqHeader != null) {
            // Splits on ';' and then on the first ':' only. The key is trimmed but the value is
            // not. For example, "Accept:text/html;Host: a:80;junk" adds Accept="text/html" and
            // Host=" a:80", and drops "junk" because it has no colon. A value cannot itself
            // contain ';'.
            String[] arrHead = reqHeader.split(";");
            for (String strHead : arrHead) {
                int idx = strHead.indexOf(":");
                if (idx != -1) {
                    String strKey = strHead.substring(0, idx).trim();
                    String strValue = strHead.substring(idx + 1);
                    if (!"".equals(strKey)) {
                        httpGet.addHeader(strKey, strValue);
                    }
                }
            }

        }
        try {
            LogEx.d(LOG_TAG, "URI=" + URI + ", httpclient.execute httpGet=" + httpGet);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            LogEx.d(LOG_TAG, "statuscode=" + httpResponse.getStatusLine().getStatusCode());
            // Exactly 200 is required, so 204, 206 or any redirect status not followed by the
            // client also returns null.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                LogEx.e(LOG_TAG, "Failed to connect " + URI + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
                return null;
            }

            String strOrigBody;
            // Without a charset, EntityUtils uses the charset from the response Content-Type,
            // falling back to the library's default content charset.
            if (charset == null) {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity());
            } else {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity(), charset);
            }
            LogEx.d(LOG_TAG, strOrigBody);
            return strOrigBody;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } finally {
            // Runs on every path out of the try, including the early return for a non-200 status,
            // so the client is always released.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after one of the exceptions above was caught and logged.
        return null;
    }

    /**
     * Form POST. The pairs are URL-encoded with the attribute's encoding, and the same encoding is
     * also sent as a request header named "charset" unless the header string already supplies one.
     * A null or empty list sends no body. Returns the body on 200, else null.
     */
    public static String post(String URI, List<NameValuePair> nvps, HttpAttr attr) {
        LogEx.d(LOG_TAG, "URI=" + URI);
        if (StringUtil.isEmptyString(URI)) {
            LogEx.w(LOG_TAG, "URI is empty!");
            return null;
        }
        //默认值初始化
        int connTimout = miDefault_Timeout_Connection;
        int socketTimeout = miDefault_Timeout_Socket;
        String reqHeader = null;
        String encoding = null;
        String charset = null;

        if (attr != null) {
            if (attr.getConnectTimeout() > 0) {
                connTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0) {
                socketTimeout = attr.getSocketTimeout();
            }
            if (attr.getReqHeader() != null) {
                reqHeader = attr.getReqHeader();
            }
            if (attr.getEncoding() != null) {
                encoding = attr.getEncoding();
            }
            if (attr.getCharset() != null) {
                charset = attr.getCharset();
            }

        }
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).
                setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);


        boolean bContainsEncoding = false;
        HttpPost httpPost = new HttpPost(URI);
        // Header parsing matches get, and also records whether a "charset" key was supplied.
        if (reqHeader != null) {
            String[] arrHead = reqHeader.split(";");
            for (String strHead : arrHead) {
                int idx = strHead.indexOf(":");
                if (idx != -1) {
                    String strKey = strHead.substring(0, idx).trim();
                    String strValue = strHead.substring(idx + 1);
                    if (!"".equals(strKey)) {
                        // The match is exact and case-sensitive on the trimmed key, so
                        // "Charset:utf-8" does not stop the extra header added below.
                        if ("charset".equals(strKey)) {
                            // header中已经包含编码
                            bContainsEncoding = true;
                        }
                        httpPost.addHeader(strKey, strValue);
                    }
                }
            }

        }
        // 如果header中没有包含编码格式，直接使用encoding
        if (!bContainsEncoding && encoding != null) {
            // This is a plain header named "charset", not a parameter of Content-Type.
            httpPost.addHeader("charset", encoding);
        }

        try {
            if (nvps != null && nvps.size() > 0) {
                // A null encoding makes UrlEncodedFormEntity fall back to the library default. An
                // unknown encoding name throws UnsupportedEncodingException, which is caught below
                // and leads to null.
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, encoding));
            }
            HttpResponse httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                LogEx.w(LOG_TAG, "Failed to connect " + URI + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
                return null;
            }
            String strOrigBody;
            if (charset == null) {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity());
            } else {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity(), charset);
            }
            LogEx.d(LOG_TAG, strOrigBody);
            return strOrigBody;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed!" + e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } finally {
            // Also runs after the early return for a non-200 status.
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    /**
     * Same flow as the form POST, but the body is given as text. Only a null body is skipped, so
     * an empty string still sets an empty entity. The URI check here rejects null and "" directly.
     */
    public static String post(String URI, String reqBody, HttpAttr attr) {
        LogEx.d(LOG_TAG, "URI=" + URI);
        if (URI == null || "".equals(URI)) {
            LogEx.w(LOG_TAG, "URI is empty!");
            return null;
        }

        //默认值初始化
        int connTimout = miDefault_Timeout_Connection;
        int socketTimeout = miDefault_Timeout_Socket;
        String reqHeader = null;
        String encoding = null;
        String charset = null;

        if (attr != null) {
            if (attr.getConnectTimeout() > 0) {
                connTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0) {
                socketTimeout = attr.getSocketTimeout();
            }
            if (attr.getReqHeader() != null) {
                reqHeader = attr.getReqHeader();
            }
            if (attr.getEncoding() != null) {
                encoding = attr.getEncoding();
            }
            if (attr.getCharset() != null) {
                charset = attr.getCharset();
            }
        }

        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).
                setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

        boolean bContainsEncoding = false;
        HttpPost httpPost = new HttpPost(URI);
        if (reqHeader != null) {
            String[] arrHead = reqHeader.split(";");
            for (String strHead : arrHead) {
                int idx = strHead.indexOf(":");
                if (idx != -1) {
                    String strKey = strHead.substring(0, idx).trim();
                    String strValue = strHead.substring(idx + 1);
                    if (!"".equals(strKey)) {
                        if ("charset".equals(strKey)) {
                            // header中已经包含编码
                            bContainsEncoding = true;
                        }
                        // A supplied "charset" header is added as given, and its value is not used
                        // to encode the body.
                        httpPost.addHeader(strKey, strValue);
                    }
                }
            }
        }
        // 如果header中没有包含编码格式，直接使用encoding
        if (!bContainsEncoding && encoding != null) {
            httpPost.addHeader("charset", encoding);
        }
        try {
            if (reqBody != null) {
                // StringEntity encodes the body with encoding, or with its own default charset
                // when encoding is null.
                httpPost.setEntity(new StringEntity(reqBody, encoding));
            }
            HttpResponse httpResponse = httpclient.execute(httpPost);
            LogEx.d(LOG_TAG, "httpResponse StatusCode=" + httpResponse.getStatusLine().getStatusCode());
            // Only 200 is accepted, so a 201 from a create-style endpoint also yields null.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                LogEx.w(LOG_TAG, "Failed to connect " + URI + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
                return null;
            }
            String strOrigBody;
            if (charset == null) {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity());
            } else {
                strOrigBody = EntityUtils.toString(httpResponse.getEntity(), charset);
            }
            LogEx.d(LOG_TAG, strOrigBody);
            return strOrigBody;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed!" + e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! " + e.getMessage());
        } finally {
            // Releases the per-call client on every exit from the try.
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }


    /**
     * 下载
     * 此接口为同步接口，业务层需自行处理异步情况
     *
     * @param URI        下载uri
     * @param strDesPath 目标存储地址
     * @return 下载结果
     */
    public static boolean download(String URI, String strDesPath) {
        // Downloads with default timeouts, no extra headers, no progress callback and no cancel
        // flag.
        return download(URI, strDesPath, null);
    }

    /**
     * 下载
     * 此接口为同步接口，业务层需自行处理异步情况
     *
     * @param URI        下载uri
     * @param strDesPath 目标存储地址
     * @param attr       Http辅助属性
     * @return 下载结果
     */
    public static boolean download(String URI, String strDesPath, HttpAttr attr) {
        // Returns false for an empty URI or path, cancellation before the request, a non-200
        // status, an exception, or a read that ends short of the content length or is canceled.
        LogEx.d(LOG_TAG, "URI=" + URI + ",strDesPath=" + strDesPath + ",attr=" + attr);
        // The URI and the target path are both required before any connection is made.
        if (URI == null || "".equals(URI)) {
            LogEx.w(LOG_TAG, "URI is empty!");
            return false;
        }
        if (strDesPath == null || "".equals(strDesPath)) {
            LogEx.w(LOG_TAG, "strDesPath is empty!");
            return false;
        }

        //默认值初始化
        int iConnTimout = miDefault_Timeout_Connection;
        int iSocketTimeout = miDefault_Timeout_Socket;
        String strReqHeaders = null;
        String strCharset = null;
        //回调接口
        IRecevingCallback callback = null;

        if (attr != null) {
            if (attr.getConnectTimeout() > 0) {
                iConnTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0) {
                iSocketTimeout = attr.getSocketTimeout();
            }
            if (attr.getReqHeader() != null) {
                strReqHeaders = attr.getReqHeader();
            }
            if (attr.getCharset() != null) {
                strCharset = attr.getCharset();
            }
            // The callback receives progress, completion and error events, and the cancel flag is
            // read from the same attr object.
            if (attr.getRspCallback() != null) {
                callback = attr.getRspCallback();
            }
        }
        LogEx.d(LOG_TAG, "connTimout=" + iConnTimout + ",iSocketTimeout=" + iSocketTimeout +
                ",strReqHeaders=" + strReqHeaders + ",strCharset=" + strCharset + ",callback=" + callback);

        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, iConnTimout).
                setParameter(CoreConnectionPNames.SO_TIMEOUT, iSocketTimeout);

        HttpGet httpGet = new HttpGet(URI);
        InputStream input = null;
        FileOutputStream output = null;

        // set header infos
        if (!StringUtil.isEmptyString(strReqHeaders)) {
            // The header string is checked with StringUtil here instead of a null test, but
            // parsing follows the same ';' and first-':' rule as get.
            String[] arrHead = strReqHeaders.split(";");
            for (String strHead : arrHead) {
                int idx = strHead.indexOf(":");
                if (idx != -1) {
                    String strKey = strHead.substring(0, idx).trim();
                    String strValue = strHead.substring(idx + 1);
                    LogEx.d(LOG_TAG, "strKey=" + strKey + ",strValue=" + strValue);
                    if (!"".equals(strKey)) {
                        httpGet.addHeader(strKey, strValue);
                    }
                }
            }
        }
        // 开始下载
        if (attr != null && attr.isCanceled()) {
            // The cancel flag is checked once before the request is sent, then again after each
            // chunk is written.
            LogEx.w(LOG_TAG, "Download canceled!");
            return false;
        }
        try {
            HttpResponse httpResponse = httpclient.execute(httpGet);
            LogEx.d(LOG_TAG, "statuscode=" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                LogEx.w(LOG_TAG, "Failed to connect " + URI + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
                return false;
            }
            // getContentLength returns -1 when the length is unknown, for example with chunked
            // transfer.
            long lContentLen = httpResponse.getEntity().getContentLength();
            if (0 == lContentLen) {
                LogEx.w(LOG_TAG, "lContentLen is zero!");
                // An empty body produces an empty file. createNewFile returns false if the path
                // already exists, so an existing file is left untouched and the call returns
                // false.
                if (new File(strDesPath).createNewFile()) {
                    return true;
                } else {
                    return false;
                }
            }
            input = httpResponse.getEntity().getContent();
            // Opening the stream truncates any existing file at the path before the first byte is
            // written.
            output = new FileOutputStream(strDesPath);
            byte[] bytes = new byte[1024];
            int iReadLen = -1;
            long iDownloadedLen = 0;
            // This key identifies the transfer to HttpUtil.isSessionValid, which is consulted on
            // each loop pass and before each callback below.
            String strSession = URI + " : " + strDesPath;
            // The read runs before the session check. If the session has become invalid, the chunk
            // just read is not written and the loop ends.
            while (-1 != (iReadLen = input.read(bytes))
                    && HttpUtil.isSessionValid(strSession)) // 继续下载的条件：1. 未下载完成 && 2.会话仍有效
            {
                iDownloadedLen += iReadLen;
                output.write(bytes, 0, iReadLen);
                // The chunk is written before the cancel check, so a cancel still keeps that chunk
                // on disk but skips its progress report.
                if (attr != null && attr.isCanceled()) {
                    break;
                }
                //上报进度
                if (callback != null) {
                    // The total is passed as reported, so it is -1 when the length is unknown.
                    callback.onReceving(lContentLen, iDownloadedLen);
                }

            }

            LogEx.d(LOG_TAG, "download end,iDownloadedLen=" + iDownloadedLen + ",lContentLen=" + lContentLen);
            // Success means the bytes written exactly equal the reported content length, or the
            // length is unknown and the read was not canceled. A cancel
            // or session stop part way through leads to onError(null).
            if (iDownloadedLen == lContentLen || (lContentLen < 0 && (attr == null || !attr.isCanceled()))) {
                // 回调
                if (callback != null && HttpUtil.isSessionValid(strSession)) {
                    // onFinished is only sent while the session is still valid. With an unknown
                    // length, a loop stopped by an invalid session still returns true, but no
                    // callback is sent.
                    callback.onFinished();
                }
            } else {
                // For example, a length of 5000 with 3072 bytes read before a cancel lands here
                // and returns false. The partial file is left on disk.
                LogEx.w(LOG_TAG, "Download failed!");
                // 回调
                if (callback != null && HttpUtil.isSessionValid(strSession)) {
                    callback.onError(null);
                }
                return false;
            }
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "download " + URI + " failed! " + e.getMessage());
            // Unlike the finish and error callbacks above, exception callbacks are sent without
            // checking the session.
            if (callback != null) {
                // 回调
                callback.onError(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "download " + URI + " failed! " + e.getMessage());
            if (callback != null) {
                // 回调
                callback.onError(e);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.w(LOG_TAG, "close inputstream failed! " + e.getMessage());
                }
            }
            if (output != null) {
                try {
                    // Flushing before closing pushes any buffered bytes to the file, including on
                    // a failed or canceled download.
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.w(LOG_TAG, "close outputstream failed! " + e.getMessage());
                }
            }
            // Shutdown happens after both streams are closed.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after a caught ClientProtocolException or IOException.
        return false;
    }

}
