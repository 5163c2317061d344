/*
 * Sends HTTP requests and hands the result to a listener on the Android main thread, by one of
 * three routes: the SDK DataDownload queue for GET or POST, an asynchronous OkHttp POST, or a
 * DefaultHttpClient POST on a new thread. Each route ends by posting a Message to a main-looper
 * Handler. A what of 0 means success, and the trimmed body kept in mContent goes to onDataReturn;
 * any other what goes to onFailReturn with msg.obj as the text. Headers set through setHeader live
 * in one map whose charset entry picks the encoding for the OkHttp and direct routes. Listener and
 * content are instance fields, so each start call replaces the listener for the whole instance.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class SDKNetHTTPRequest
{
    /**
     * Callback contract for all routes: one of the two methods is called on the main thread when a
     * request finishes. Neither is called if the SDK cancels the request or the listener has been
     * cleared.
     */
    public interface IHTTPRequestReturnListener
    {
        public void onDataReturn(String content);

        /**
         * error is the Message what value, 1720000103 on the SDK and direct routes and -1 on the
         * OkHttp route; err is a short text such as "exception", or one ending with the HTTP
         * status code.
         */
        public void onFailReturn(int error, String err);
    }

    private static final String LOG_TAG = "SDKNetHTTPRequest";
    
    /**
     * Request headers keyed by lowercased, trimmed name; created in the constructor and filled
     * only through setHeader. The "charset" entry also selects the URL and body encoding.
     */
    private Map<String, String> headerMap = null;
    
    /**
     * Receiver of results; overwritten by each start call, cleared by cancelRequest, and read only
     * on the main thread when a message arrives.
     */
    private IHTTPRequestReturnListener mListener = null;
    /**
     * Body of the last successful response, written on a worker or callback thread before the
     * success message is sent, and read by the handler when it delivers that message; the message
     * itself carries only "success".
     */
    private String mContent = "";
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whatever thread the
     * network code finishes on. Any nonzero what is passed through as the error code with msg.obj
     * cast to String, so every failure sender must put a String in obj.
     */
    private Handler mhandlerInUIHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                if(null != mListener)
                {
                    mListener.onDataReturn(mContent);
                }
            }
            else
            {
                if(null != mListener)
                {
                    mListener.onFailReturn(msg.what, (String)msg.obj);
                }
            }
        }
    };

    public SDKNetHTTPRequest()
    {
        headerMap = new HashMap<String, String>();
    }
    /**
     * Maps a free-form method name to "Get" or "Post". An empty name gives "Get"; a name
     * containing "post" in any case gives "Post"; otherwise one containing "get" gives "Get".
     * Other names come back lowercased, for example "PUT" becomes "put". "post" is checked first,
     * so "GetOrPost" maps to "Post".
     */
    private String getRealMethod(String method)
    {
        String param = null;
        if (StringUtil.isEmptyString(method))
        {
            param = "Get";
        }
        else
        {
            param = method.toLowerCase();
            if (-1 != param.indexOf("post"))
            {
                param = "Post";
            }
            else if (-1 != param.indexOf("get"))
            {
                param = "Get";
            }
        }
        return param;
    }
    
    /**
     * Queues a request with the SDK DataDownload singleton, where param is the method name and
     * postData the body. The SDK listener below turns the outcome into a handler message. For
     * example, a 500 reply ends in onFailReturn(1720000103, "get data failed : response statuscode
     * =500").
     */
    public void startRequest(final String url,
                             String param,
                             String postData,
                             IHTTPRequestReturnListener listener)
    {
        LogEx.d(LOG_TAG, "start request");
        mListener = listener;

        param = getRealMethod(param);

        HttpAttribute httpAttr = new HttpAttribute();

        // Applies the same normalization again to the result of getRealMethod; on "Get" and "Post"
        // it gives the same values back.
        if (null == param)
        {
            param = "Get";
        }
        else
        {
            param = param.toLowerCase();
            if (-1 != param.indexOf("post"))
            {
                param = "Post";
            }
            else if (-1 != param.indexOf("get"))
            {
                param = "Get";
            }
        }
        LogEx.d(LOG_TAG, "url=" + url);
        LogEx.d(LOG_TAG, "body=" + postData);

        HttpRequest req = new HttpRequest(param, url, postData);
        // Sends all headers stored so far with this request, including any charset entry.
        req.setHeaderMap(headerMap);
        
        HttpRequestParams httpRequestParams = new HttpRequestParams(
                null,
                httpAttr,
                req,
                new IHttpDownloadListener()
                {
                    // A cancel from the SDK posts no message, so the listener gets neither
                    // callback.
                    @Override
                    public void onCancel(HttpRequest datareq, HttpResponse datarsp)
                    {

                    }

                    @Override
                    public void onError(Exception e)
                    {
                        LogEx.exception(e);
                        Message msg = mhandlerInUIHandler.obtainMessage();
                        msg.obj = "exception";
                        msg.what = 1720000103;
                        mhandlerInUIHandler.sendMessage(msg);
                    }

                    @Override
                    public void onData(HttpRequest datareq, HttpResponse datarsp)
                    {
                        if (datareq == null)
                        {
                            LogEx.e(LOG_TAG, "HttpRequest is null");
                            Message msg = mhandlerInUIHandler.obtainMessage();
                            msg.obj = "param is null";
                            msg.what = 1720000103;
                            mhandlerInUIHandler.sendMessage(msg);
                            return;
                        }

                        LogEx.d(LOG_TAG, datareq.getUrl() + " back");
                        LogEx.d(LOG_TAG, "start request1");

                        // Canceled requests also return without a message, so the listener is not
                        // called for them.
                        if (datareq.isCanceled())
                        {
                            LogEx.d(LOG_TAG, "HttpRequest canceled:" + datareq);
                            return;
                        }

                        if (datarsp == null)
                        {
                            LogEx.d(LOG_TAG, "HomePage " + datareq.getUrl() + " not response!");
                            Message msg = mhandlerInUIHandler.obtainMessage();
                            msg.obj = "get data failed";
                            msg.what = 1720000103;
                            mhandlerInUIHandler.sendMessage(msg);
                            return;
                        }

                        if (HttpURLConnection.HTTP_OK == datarsp.getStatusCode())
                        {
                            
                            // This local map holds the response headers and shadows the request
                            // header field of the same name.
                            Map<String, String> headerMap = datarsp.getHeaderMap();
                            if (headerMap != null)
                            {
                                // server Date header sets the EPG time offset
                                String epgTime = headerMap.get("Date");
                                // The raw header value is passed on; Map.get gives null when the
                                // server sent no Date header.
                                ServerDate.setEpgTimeOffset(epgTime);
                                
                            }
                            
                            // Trimmed before storing, so leading or trailing whitespace and
                            // newlines never reach onDataReturn.
                            mContent = datarsp.getBody().trim();
                            LogEx.d(LOG_TAG, "content is: " + mContent);
                            // 处理成功，需要更新UI
                            Message msg = mhandlerInUIHandler.obtainMessage();
                            msg.obj = "success";
                            msg.what = 0;
                            mhandlerInUIHandler.sendMessage(msg);
                        }
                        else
                        {
                            // http 返回码非OK
                            LogEx.d(LOG_TAG, "response: status code = " + datarsp.getStatusCode());
                            Message msg = mhandlerInUIHandler.obtainMessage();
                            msg.obj = "get data failed : response statuscode ="
                                    + datarsp.getStatusCode();
                            msg.what = 1720000103;
                            mhandlerInUIHandler.sendMessage(msg);
                        }

                    }
                });
        DataDownload.getInstance().sendHttpRequest(httpRequestParams);
    }

    /**
     * Posts postData as a JSON body through a new OkHttpClient and reports the outcome through the
     * same handler, with failures using code -1 on this route. Only the charset entry of headerMap
     * is read; other stored headers are not added to this request.
     */
    public void startPostRequestByOKHttp(final String url, final String postData,
            IHTTPRequestReturnListener listener)
    {
        LogEx.w(LOG_TAG, "url=" + url + ", body=" + postData);
        mListener = listener;
        String strencoding = "UTF-8";
        if (headerMap != null && !StringUtil.isEmptyString(headerMap.get("charset")))
        {
            strencoding = headerMap.get("charset");
        }
        LogEx.w(LOG_TAG, "encoding = " + strencoding);

        // The URL is encoded with the chosen charset before the request is built.
        String strurl = HttpDownloadHelper.encodeURL(url, strencoding);
        LogEx.w(LOG_TAG, "url = " + strurl);

        // The media type carries the charset in lower case; for example, a stored charset of "GBK"
        // gives "application/json; charset=gbk".
        final MediaType JSON = MediaType.parse("application/json; charset="+strencoding.toLowerCase());
        OkHttpClient okhttpclient = new OkHttpClient();
        RequestBody reqbody = RequestBody.create(JSON, postData);
        Request request = new Request.Builder().url(strurl).post(reqbody).build();
        Callback okcallback = new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(LOG_TAG, "onFailure back, errmsg: " + e.toString());
                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "get data failed";
                msg.what = -1;
                mhandlerInUIHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                LogEx.w(LOG_TAG, "onResponse back");
                // isSuccessful accepts any code from 200 to 299, so a 204 or 206 counts as success
                // here, while the other two routes accept only 200.
                if (!response.isSuccessful())
                {
                    LogEx.w(LOG_TAG, "response: status code = " + response.code());
                    // The body is closed before reporting so the connection is released; the
                    // success path releases it by reading the whole body with string().
                    response.body().close();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "get data failed : response statuscode =" + response.code();
                    msg.what = -1;
                    mhandlerInUIHandler.sendMessage(msg);
                    return;
                }

                mContent = response.body().string().trim();
                LogEx.w(LOG_TAG, "content is: " + mContent);
                // 处理成功，需要更新UI
                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "success";
                msg.what = 0;
                mhandlerInUIHandler.sendMessage(msg);
            }
        };
        okhttpclient.newCall(request).enqueue(okcallback);
    }
    /**
     * Sends a POST with Apache DefaultHttpClient on a newly started thread, so the call returns at
     * once. The body is encoded with the charset from headerMap, or UTF-8 by default. Every exit
     * path shuts down the connection manager of the client created for this call.
     */
    public void startPostRequestDirectly(final String url, final String postData,
            IHTTPRequestReturnListener listener)
    {
        LogEx.d(LOG_TAG, "startPostRequestDirectly");
        LogEx.d(LOG_TAG, "url=" + url);
        LogEx.d(LOG_TAG, "body=" + postData);
        mListener = listener;
        String strbody = postData;
        
        String strencoding = "UTF-8";
        if(headerMap != null && !StringUtil.isEmptyString(headerMap.get("charset")))
        {
            strencoding = headerMap.get("charset");
        }
        LogEx.d(LOG_TAG, "strencoding = " + strencoding);
        
        final String strurl = HttpDownloadHelper.encodeURL(url, strencoding);
        LogEx.d(LOG_TAG, "strurl = " + strurl);
        final String strenc = strencoding;
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                // Connecting may take up to 10 seconds, and each wait for data up to 40 seconds,
                // before an IOException ends the call.
                httpclient.getParams()
                        .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000)
                        .setParameter(CoreConnectionPNames.SO_TIMEOUT, 40 * 1000);

                HttpPost httpPost = null;
                try
                {
                    // HttpPost rejects a malformed URI with IllegalArgumentException, which is
                    // reported as a failure instead of ending the thread.
                    httpPost = new HttpPost(strurl);
                }
                catch (IllegalArgumentException ile)
                {
                    LogEx.d(LOG_TAG, "URI invalid." + ile.getMessage());
                    httpclient.getConnectionManager().shutdown();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "get data failed";
                    msg.what = 1720000103;
                    mhandlerInUIHandler.sendMessage(msg);
                    return;
                }
                
                // All stored headers are copied onto the request, including the charset entry
                // itself.
                if(null != headerMap)
                {
                    Entry<String, String> entry = null;
                    
                    Set<Entry<String, String>> set = headerMap.entrySet();
                    
                    for(Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();)
                    {
                        entry = it.next();
                        
                        httpPost.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                HttpResponse response = null;
                try
                {
                    // A null body sends the POST with no entity.
                    if (null != strbody)
                    {
                        httpPost.setEntity(new StringEntity(strbody, strenc));
                    }
                    
                    LogEx.d(LOG_TAG, "URI=" + strurl + ", httpclient.execute httpPost=" + httpPost);
                    // The Apache response is a different type from the SDK HttpResponse declared
                    // above, hence the full name.
                    org.apache.http.HttpResponse httpresponse = httpclient.execute(httpPost);
                    
                    StatusLine statusLine = httpresponse.getStatusLine();
                    // With no status line the code stays 404, so the call is reported as a
                    // failure.
                    int statuscode = 404;
                    if(null != statusLine)
                    {
                        statuscode = statusLine.getStatusCode();
                    }
                    LogEx.d(LOG_TAG, "statuscode=" + statuscode);

                    response = new HttpResponse(statuscode, httpresponse.getEntity());
                }
                catch (ClientProtocolException e1)
                {
                    e1.printStackTrace();
                    LogEx.e(LOG_TAG ,"post " + strurl + " failed! Protocol error:" + e1.getMessage());
                    httpclient.getConnectionManager().shutdown();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "exception";
                    msg.what = 1720000103;
                    mhandlerInUIHandler.sendMessage(msg);
                    return;
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                    LogEx.e(LOG_TAG ,"post " + strurl + " failed! IOException:" + e1.getMessage());
                    httpclient.getConnectionManager().shutdown();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "exception";
                    msg.what = 1720000103;
                    mhandlerInUIHandler.sendMessage(msg);
                    return;
                }
                if (HttpURLConnection.HTTP_OK == response.getStatusCode())
                {
                    LogEx.d(LOG_TAG, "connect " + strurl + " 200 OK");
                    mContent = response.getBody().trim();
                    LogEx.d(LOG_TAG, "content is: " + mContent);
                    // 处理成功，需要更新UI
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "success";
                    msg.what = 0;
                    mhandlerInUIHandler.sendMessage(msg);
                }
                else
                {
                    // 206 and 304 only get their own log lines; like any non-200 code, they end in
                    // onFailReturn with the status in the text.
                    if (HttpURLConnection.HTTP_PARTIAL == response.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "connect " + strurl + " 206 PARTIAL CONTENT");
                    }
                    else if (HttpURLConnection.HTTP_NOT_MODIFIED == response.getStatusCode())
                    {
                        LogEx.i(LOG_TAG, "connect " + strurl + " 304 NOT MODIFIED");
                    }
                    else
                    {
                        LogEx.w(LOG_TAG, "connect " + strurl + " with statuscode=" + response.getStatusCode());
                    }
                    // http 返回码非OK
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "get data failed : response statuscode ="
                            + response.getStatusCode();
                    msg.what = 1720000103;
                    mhandlerInUIHandler.sendMessage(msg);
                }
                httpclient.getConnectionManager().shutdown();
            }
        }).start();
    }

    /**
     * Stores a header only when both key and value are non-null and not blank after trimming;
     * otherwise the call does nothing. The name is lowercased and trimmed, and the value trimmed,
     * so setHeader(" Charset ", " GBK ") stores "charset" -> "GBK", and a later call with the same
     * name replaces the value.
     */
    public void setHeader(String key, String value)
    {
        if ((null != key && !"".equals(key.trim())) && (null != value && !"".equals(value.trim())))
        {
            key = key.toLowerCase();// 自动将所有名字转小写
            headerMap.put(key.trim(), value.trim()); // 自动去除头尾空格

            LogEx.d(LOG_TAG, "headerMap put : key = " + key + ",value=" + value);
        }
    }

    /**
     * Only detaches the listener: a running request still completes, and the handler then skips
     * the callback because mListener is null. A later start call sets a new listener, which also
     * receives the results of requests still in flight on this instance.
     */
    public void cancelRequest()
    {
        if (mListener != null)
        {
            mListener = null;
        }

    }
}
