/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient and wraps the result in the
 * SDK's HttpResponse, or returns null when validation or the transport fails. send picks get or
 * post from the request's method string. Those two check the URL, take a charset from the request
 * headers, add parameters to the query, and add a stored session id as a ";jsessionid=" path
 * parameter before handing off to httpGet or httpPost. Those run the call on a new client, wrap
 * the status, entity, headers and charset, and let refreshSession store any JSESSIONID in
 * SessionMgr under a host-plus-first-path-segment key that later requests look up. When the
 * RecordData property is "1", the raw exchange is also appended to a file on a pool thread.
 */
package com.talletia.androidsdk.http.download;

import android.os.Environment;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.http.SessionMgr;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.iptvclient.android.androidsdk.common.FileUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Holds only static helpers and no instance state; the only state shared between calls is the
 * session id table kept by SessionMgr.
 */
public class HttpDownloadHelper
{
    private static final String LOG_TAG = HttpDownloadHelper.class.getSimpleName();
    
    /**
     * Default connect timeout of 10 s in milliseconds, used when no HttpAttribute is given or when
     * its value is zero or negative.
     */
    private static final int Default_Timeout_Connection = 10 * 1000;
    /**
     * Default socket read timeout of 40 s in milliseconds, overridden under the same rule as the
     * connect timeout.
     */
    private static final int Default_Timeout_Socket = 40 * 1000;
    
    public static HttpResponse send(HttpRequest req)
    {
        return send(req, null);
    }
    
    /**
     * Compares the method name case-sensitively, so only "Get" and "Post" are dispatched; "GET",
     * "post" or any other spelling is logged as unknown and null comes back.
     */
    public static HttpResponse send(HttpRequest req, HttpAttribute attr)
    {
        HttpResponse response = null;
        if (req == null)
        {
            LogEx.w(LOG_TAG, "HttpRequest is null!");
            return response;
        }
        
        String method = req.getMethod();
        if (method == null || "".equals(method))
        {
            LogEx.w(LOG_TAG, "HttpRequest method is null!");
            return response;
        }
        
        if ("Get".equals(method))
        {
            response = get(req, attr);
        }
        else if ("Post".equals(method))
        {
            response = post(req, attr);
        }
        else
        {
            LogEx.w(LOG_TAG, "HttpRequest method unknow:" + method);
        }
        
        return response;
    }
    
    public static HttpResponse get(HttpRequest req)
    {
        return get(req, null);
    }
    
    /**
     * Prepares a GET: checks the URL, works out the charset, builds the query string, attaches the
     * session id and resolves the timeouts, then calls httpGet, which does the network work.
     */
    public static HttpResponse get(HttpRequest req, HttpAttribute attr)
    {
        HttpResponse response = null;
        
        if (req == null)
        {
            LogEx.w(LOG_TAG, "HttpRequest is null!");
            return response;
        }
        
        String URI = req.getUrl();
        
        if (URI == null || "".equals(URI))
        {
            LogEx.w(LOG_TAG, "URI is empty!");
            return response;
        }
        
        LogEx.d(LOG_TAG, "URI=" + URI);
        
        URL url;
        try
        {
            url = new URL(URI);
        }
        catch (MalformedURLException e)
        {
            LogEx.e(LOG_TAG, "URI is error:" + URI + " : " + e.getMessage());
            return null;
        }
        
        // Only http URLs go on, in any letter case ("HTTP" passes); https or any other protocol
        // returns null with no log line.
        String portocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(portocol))
        {
            return response;
        }
        
        String encoding = null;
        boolean jsessionid_specified = false;
        
        // This map belongs to the caller and is changed in place: a missing Content-Type is added
        // to it, so it is sent with the GET and is still there after the call returns.
        Map<String, String> headerMap = req.getHeaderMap();
        if (headerMap != null)
        {
            String contentType = headerMap.get("Content-Type");
            if (contentType == null)
            {
                headerMap.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                contentType = headerMap.get("Content-Type");
            }
            
            if (contentType != null)
            {
                if (contentType.startsWith("Content-Type:"))
                {
                    contentType.replaceFirst("Content-Type:", "");
                }
                
                // Each segment is trimmed and given the prefix "; ", so a value such as
                // "text/html; charset=GBK" gives the segment "; charset=GBK", 13 chars, and
                // substring(10) yields "GBK"; when several charset segments appear, the last one
                // wins.
                String[] params = contentType.split(";");
                for (String param : params)
                {
                    param = "; " + param.trim();
                    if (param.startsWith("; charset=") && param.length() > 10)
                    {
                        encoding = param.substring(10);
                    }
                }
            }
            
            if (encoding == null)
            {
                // Falls back to a separate header named "charset" when Content-Type carries no
                // charset segment.
                encoding = headerMap.get("charset");
            }
            
            String cookie = headerMap.get("Cookie");
            // A caller-supplied session cookie stops the automatic id from being added; it is only
            // seen at the start of the Cookie value or right after a ";" with no space.
            if (cookie != null && (cookie.startsWith("JSESSIONID=") || -1 != cookie.indexOf(";JSESSIONID=")))
            {
                jsessionid_specified = true;
            }
        }
        
        LogEx.d(LOG_TAG, "encoding = " + encoding);
        
        LogEx.i(LOG_TAG, "URI = " + URI);
        List<NameValuePair> params = req.getParams();
        // The separator depends on the query of the original URL: "?" when there is none, "&" when
        // one exists, so new pairs follow any existing ones.
        if (params != null && params.size() > 0)
        {
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(URI);
            if (query == null)
            {
                sb.append("?");
            }
            else
            {
                sb.append("&");
            }
            
            for (NameValuePair nvp : params)
            {
                String name = nvp.getName();
                String val = nvp.getValue();
                // Pairs whose name is null or blank are skipped entirely and add nothing to the
                // query.
                if (name == null || "".equals(name.trim()))
                {
                    continue;
                }
                
                // Without a known charset, names and values are percent-encoded as UTF-8.
                if (encoding == null)
                {
                    name = tryEncode(name, "UTF-8");
                }
                else
                {
                    name = tryEncode(name, encoding);
                }
                
                // A null value still emits the pair, as "name=" with nothing after the equals
                // sign.
                if (val == null)
                {
                    val = "";
                }
                else
                {
                    if (encoding == null)
                    {
                        val = tryEncode(val, "UTF-8");
                    }
                    else
                    {
                        val = tryEncode(val, encoding);
                    }
                }
                
                sb.append(name).append("=").append(val).append("&");
            }
            URI = sb.substring(0, sb.length() - 1);
        }
        
        // An id already written into the URL path also counts as given; java.net.URL keeps
        // ";jsessionid=..." inside getPath because it does not split out path parameters.
        if (!jsessionid_specified)
        {
            String path = url.getPath();
            if (-1 != path.indexOf(";jsessionid="))
            {
                jsessionid_specified = true;
            }
        }
        
        String path = url.getPath();
        String domain = url.getHost();
        int port = url.getPort();
        if (-1 != port)
        {
            domain += ":" + port;
        }
        if (path.startsWith("/"))
        {
            int idx = path.indexOf("/", 1);
            if (-1 != idx)
            {
                domain += path.substring(0, idx);
            }
        }
        
        if (!jsessionid_specified)
        {
            String jsessionid = SessionMgr.getInstance().getSessionID(domain);
            
            if (jsessionid != null)
            {
                int question = URI.indexOf("?");
                if (-1 == question)
                {
                    URI += ";jsessionid=" + jsessionid;
                }
                else
                {
                    URI = URI.substring(0, question) + ";jsessionid=" + jsessionid + URI.substring(question);
                }
            }
        }
        
        LogEx.d(LOG_TAG, "URI=" + URI + ",attr=" + attr);
        
        int connTimout = Default_Timeout_Connection;
        int socketTimeout = Default_Timeout_Socket;
        
        // Each timeout in the attribute overrides the default only when it is positive, so 0 keeps
        // the 10 s or 40 s default.
        if (attr != null)
        {
            if (attr.getConnectTimeout() > 0)
            {
                connTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0)
            {
                socketTimeout = attr.getSocketTimeout();
            }
        }
        
        // Cancellation is checked once here; a cancel after this point is not seen by httpGet.
        return req.isCanceled() ? null : httpGet(URI, domain, connTimout, socketTimeout, headerMap, req.isAutoRedirect());
    }
    
    /**
     * Runs the GET on a new DefaultHttpClient whose connection manager is shut down in finally, so
     * connections are never reused from one call to the next.
     */
    private static HttpResponse httpGet(String URI, String domain, int connTimout, int socketTimeout, Map<String, String> headerMap, boolean bAutoRedirect)
    {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // With auto-redirect off, NoRedirectHandler makes the client return a 3xx response as it
        // is instead of following the Location.
        if (!bAutoRedirect)
        {
            httpclient.setRedirectHandler(new NoRedirectHandler());
        }
        HttpParams httpParameters = httpclient.getParams();
        httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
        HttpGet httpGet;
        // HttpGet throws IllegalArgumentException for a string that is not a valid URI; the GET
        // path never passes the base URL through encodeURL, so characters such as a raw space in
        // the path end up here and null is returned.
        try
        {
            httpGet = new HttpGet(URI);
        }
        catch (IllegalArgumentException e1)
        {
            e1.printStackTrace();
            LogEx.e(LOG_TAG, "URI invalid." + e1.getMessage());
            return null;
        }
        
        boolean bRecordPkg = false;
        StringBuilder sb = null;
        // The recording text is built in HTTP wire order: request line, request headers, blank
        // line, status line, response headers, blank line, body.
        if ("1".equals(ConfigMgr.readPropertie("RecordData")))
        {
            bRecordPkg = true;
            sb = new StringBuilder("GET ");
            try
            {
                URL url = new URL(URI);
                sb.append(url.getPath());
                String query = url.getQuery();
                if (query != null)
                {
                    sb.append("?").append(query);
                }
                sb.append(" ").append(httpGet.getProtocolVersion());
            }
            catch (MalformedURLException e1)
            {
                e1.printStackTrace();
            }
            sb.append("\r\n");
        }
        
        if (headerMap != null)
        {
            Set<Entry<String, String>> entrys = headerMap.entrySet();
            for (Entry<String, String> entry : entrys)
            {
                httpGet.addHeader(entry.getKey(), entry.getValue());
                if (bRecordPkg)
                {
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
                }
            }
        }
        
        if (bRecordPkg)
        {
            sb.append("\r\n");
        }
        
        try
        {
            LogEx.i(LOG_TAG, "URI=" + URI + ", httpclient.execute httpGet=" + httpGet);
            org.apache.http.HttpResponse httpResponse = httpclient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            // 404 stands in as the status code when the response has no status line.
            int statusCode = 404;
            if (statusLine != null)
            {
                statusCode = statusLine.getStatusCode();
                if (bRecordPkg)
                {
                    sb.append(statusLine.toString()).append("\r\n");
                }
            }
            LogEx.i(LOG_TAG, "statuscode=" + statusCode);
            
            if (HttpStatus.SC_OK == statusCode)
            {
                LogEx.i(LOG_TAG, "connect " + URI + " 200 OK");
            }
            else if (HttpStatus.SC_PARTIAL_CONTENT == statusCode)
            {
                LogEx.i(LOG_TAG, "connect " + URI + " 206 PARTIAL CONTENT");
            }
            else if (HttpStatus.SC_NOT_MODIFIED == statusCode)
            {
                LogEx.i(LOG_TAG, "connect " + URI + " 304 NOT MODIFIED");
            }
            else
            {
                LogEx.w(LOG_TAG, "connect " + URI + " with statuscode=" + statusCode);
            }
            
            // The entity is handed over to the wrapper together with the status code; how the body
            // is read is left to HttpResponse.
            final HttpResponse response = new HttpResponse(statusCode, httpResponse.getEntity());
            Map<String, String> rspHeaderMap = getRspHeaderMap(httpResponse);
            response.setHeaderMap(rspHeaderMap);
            // The charset comes first from the response's Content-Type and then from the
            // request's; because get adds a utf-8 Content-Type to the request map, a GET response
            // without a charset ends up as utf-8.
            final String charset = getCharset(rspHeaderMap, headerMap);
            response.setCharset(charset);
            
            String cotnenttype = rspHeaderMap.get("Content-Type");
            
            if (cotnenttype != null && cotnenttype.startsWith("image/"))
            {
            }
            
            if (bRecordPkg)
            {
                Set<Entry<String, String>> rspentrys = rspHeaderMap.entrySet();
                for (Entry<String, String> rspentry : rspentrys)
                {
                    httpGet.addHeader(rspentry.getKey(), rspentry.getValue());
                    sb.append(rspentry.getKey()).append(":").append(rspentry.getValue()).append("\r\n");
                }
            }
            
            if (bRecordPkg)
            {
                sb.append("\r\n");
                sb.append(response.getBody()).append("\r\n\r\n");
                
                // Asks ThreadPoolMgr for a pool named "RecordData" of size 1 so that the file
                // write runs off the calling thread; when no pool is returned, the record is
                // dropped.
                ExecutorService es = ThreadPoolMgr.getInstance().getThreadPool("RecordData", 1);
                final String content = sb.toString();
                // The target file comes from the DataPath property, with a default directory under
                // external storage.
                final String filepath = ConfigMgr.readPropertie("DataPath", Environment.getExternalStorageDirectory() + "/zxct/datapkg");
                if (es != null)
                {
                    es.submit(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                FileUtil.appendContent2File(filepath, content);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            
            // Runs only after a successful execute, so a failed call never updates the stored
            // session id.
            refreshSession(httpResponse, domain);
            
            return response;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "get " + URI + " failed! " + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "get " + URI + " failed! " + e.getMessage());
        }
        finally
        {
            httpclient.getConnectionManager().shutdown();
        }
        
        return null;
    }
    
    public static HttpResponse post(HttpRequest req)
    {
        return post(req, null);
    }
    
    /**
     * Prepares a POST much like get does, but checks no protocol, adds no default Content-Type,
     * and rewrites the URL through encodeURL before any parameters are appended.
     */
    public static HttpResponse post(HttpRequest req, HttpAttribute attr)
    {
        HttpResponse response = null;
        
        if (req == null)
        {
            LogEx.w(LOG_TAG, "HttpRequest is null!");
            return response;
        }
        
        String URI = req.getUrl();
        
        if (URI == null || "".equals(URI))
        {
            LogEx.w(LOG_TAG, "URI is empty!");
            return response;
        }
        
        LogEx.d(LOG_TAG, "URI=" + URI);
        
        URL url;
        try
        {
            url = new URL(URI);
        }
        catch (MalformedURLException e)
        {
            LogEx.e(LOG_TAG, "URI is error:" + URI + " : " + e.getMessage());
            return null;
        }
        
        String encoding = null;
        boolean jsessionid_specified = false;
        
        Map<String, String> headerMap = req.getHeaderMap();
        if (headerMap != null)
        {
            String contentType = headerMap.get("Content-Type");
            
            if (contentType != null)
            {
                if (contentType.startsWith("Content-Type:"))
                {
                    contentType.replaceFirst("Content-Type:", "");
                }
                
                String[] params = contentType.split(";");
                for (String param : params)
                {
                    param = "; " + param.trim();
                    if (param.startsWith("; charset=") && param.length() > 10)
                    {
                        encoding = param.substring(10);
                    }
                }
            }
            
            if (encoding == null)
            {
                encoding = headerMap.get("charset");
            }
            
            String cookie = headerMap.get("Cookie");
            if (cookie != null && (cookie.startsWith("JSESSIONID=") || -1 != cookie.indexOf(";JSESSIONID=")))
            {
                jsessionid_specified = true;
            }
        }
        
        URI = encodeURL(URI, encoding);
        
        String body = req.getBody();
        List<NameValuePair> params = req.getParams();
        // 有body时参数拼接到URL上，否则作为表单实体发送
        if (body != null && params != null && params.size() > 0)
        {
            // The query test uses the original url; encodeURL keeps any query, so the separator
            // choice still matches the rewritten string.
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(URI);
            if (query == null)
            {
                sb.append("?");
            }
            else
            {
                sb.append("&");
            }
            
            for (NameValuePair nvp : params)
            {
                String name = nvp.getName();
                String val = nvp.getValue();
                if (name == null || "".equals(name.trim()))
                {
                    continue;
                }
                if (encoding == null)
                {
                    name = tryEncode(name, "UTF-8");
                }
                else
                {
                    name = tryEncode(name, encoding);
                }
                
                if (val == null)
                {
                    val = "";
                }
                else
                {
                    if (encoding == null)
                    {
                        val = tryEncode(val, "UTF-8");
                    }
                    else
                    {
                        val = tryEncode(val, encoding);
                    }
                }
                
                sb.append(name).append("=").append(val).append("&");
            }
            
            URI = sb.substring(0, sb.length() - 1);
        }
        
        if (!jsessionid_specified)
        {
            String path = url.getPath();
            if (-1 != path.indexOf(";jsessionid="))
            {
                jsessionid_specified = true;
            }
        }
        
        // The session key is still taken from the original url, so a port that encodeURL made
        // explicit does not become part of the key and GET and POST to the same host share it.
        String path = url.getPath();
        String domain = url.getHost();
        int port = url.getPort();
        if (-1 != port)
        {
            domain += ":" + port;
        }
        if (path.startsWith("/"))
        {
            int idx = path.indexOf("/", 1);
            if (-1 != idx)
            {
                domain += path.substring(0, idx);
            }
        }
        
        if (!jsessionid_specified)
        {
            String jsessionid = SessionMgr.getInstance().getSessionID(domain);
            if (jsessionid != null)
            {
                int question = URI.indexOf("?");
                if (-1 == question)
                {
                    URI += ";jsessionid=" + jsessionid;
                }
                else
                {
                    URI = URI.substring(0, question) + ";jsessionid=" + jsessionid + URI.substring(question);
                }
            }
        }
        
        LogEx.d(LOG_TAG, "URI=" + URI + ",attr=" + attr);
        
        int connTimout = Default_Timeout_Connection;
        int socketTimeout = Default_Timeout_Socket;
        
        if (attr != null)
        {
            if (attr.getConnectTimeout() > 0)
            {
                connTimout = attr.getConnectTimeout();
            }
            if (attr.getSocketTimeout() > 0)
            {
                socketTimeout = attr.getSocketTimeout();
            }
        }
        
        // As with GET, cancellation is checked only before the network call.
        return req.isCanceled() ? null : httpPost(URI, domain, connTimout, socketTimeout, headerMap, encoding, params, body);
    }
    
    /**
     * Runs the POST on a new client shut down in finally; the request's auto-redirect flag is not
     * passed here, so the client's default redirect handling applies.
     */
    private static HttpResponse httpPost(String URI, String domain, int connTimout, int socketTimeout, Map<String, String> headerMap, String encoding, List<NameValuePair> params, String body)
    {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        
        HttpParams httpParameters = httpclient.getParams();
        httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
        
        HttpPost httpPost;
        try
        {
            httpPost = new HttpPost(URI);
        }
        catch (IllegalArgumentException e1)
        {
            // This branch logs the bad URI at debug level and, unlike httpGet, prints no stack
            // trace.
            LogEx.d(LOG_TAG, "URI invalid." + e1.getMessage());
            return null;
        }
        
        boolean bRecordPkg = false;
        StringBuilder sb = null;
        if ("1".equals(ConfigMgr.readPropertie("RecordData")))
        {
            bRecordPkg = true;
            // The recorded request line carries the path, which can include ";jsessionid=", but
            // not the query.
            sb = new StringBuilder("POST ");
            URL url;
            try
            {
                url = new URL(URI);
                sb.append(url.getPath());
                sb.append(" ").append(httpPost.getProtocolVersion());
            }
            catch (MalformedURLException e1)
            {
                e1.printStackTrace();
            }
            sb.append("\r\n");
        }
        
        if (headerMap != null)
        {
            Set<Entry<String, String>> entrys = headerMap.entrySet();
            for (Entry<String, String> entry : entrys)
            {
                httpPost.addHeader(entry.getKey(), entry.getValue());
                
                if (bRecordPkg)
                {
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
                }
            }
        }
        
        if (bRecordPkg)
        {
            sb.append("\r\n");
        }
        
        try
        {
            // With no body, the parameters become a form-encoded entity; with a body, post has
            // already put them in the URL, so they are not sent again.
            if (body == null)
            {
                if (params != null && params.size() > 0)
                {
                    if (encoding == null)
                    {
                        // With no charset known, UrlEncodedFormEntity falls back to the library's
                        // default content charset.
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }
                    else
                    {
                        // An unknown charset name throws UnsupportedEncodingException, which is an
                        // IOException, so the call logs the error and returns null.
                        httpPost.setEntity(new UrlEncodedFormEntity(params, encoding));
                    }
                }
                // Records the pairs unencoded, as given by the caller; a null value shows up as
                // the text "null".
                if (bRecordPkg && params != null)
                {
                    for (NameValuePair nvp : params)
                    {
                        sb.append(nvp.getName()).append("=").append(nvp.getValue()).append("&");
                    }
                    // Removes the trailing "&" and ends the line only when at least one pair was
                    // written; an empty list adds nothing.
                    if ('&' == sb.charAt(sb.length() - 1))
                    {
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append("\r\n");
                    }
                }
            }
            else
            {
                if (encoding == null)
                {
                    // The body is sent as a StringEntity in the library's default charset when no
                    // charset is known, or in the given one, which again throws
                    // UnsupportedEncodingException if the name is unknown.
                    httpPost.setEntity(new StringEntity(body));
                }
                else
                {
                    httpPost.setEntity(new StringEntity(body, encoding));
                }
                if (bRecordPkg)
                {
                    sb.append(body).append("\r\n");
                }
            }
            
            if (bRecordPkg)
            {
                sb.append("\r\n");
            }
            
            LogEx.d(LOG_TAG, "URI=" + URI + ", httpclient.execute httpPost=" + httpPost);
            org.apache.http.HttpResponse httpResponse = httpclient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            // 404 stands in when no status line is present, as in httpGet.
            int statusCode = 404;
            if (statusLine != null)
            {
                statusCode = statusLine.getStatusCode();
                if (bRecordPkg)
                {
                    sb.append(statusLine.toString()).append("\r\n");
                }
            }
            
            LogEx.d(LOG_TAG, "statuscode=" + statusCode);
            
            if (HttpStatus.SC_OK == statusCode)
            {
                LogEx.d(LOG_TAG, "connect " + URI + " 200 OK");
            }
            else if (HttpStatus.SC_PARTIAL_CONTENT == statusCode)
            {
                LogEx.d(LOG_TAG, "connect " + URI + " 206 PARTIAL CONTENT");
            }
            else if (HttpStatus.SC_NOT_MODIFIED == statusCode)
            {
                LogEx.i(LOG_TAG, "connect " + URI + " 304 NOT MODIFIED");
            }
            else
            {
                LogEx.w(LOG_TAG, "connect " + URI + " with statuscode=" + statusCode);
            }
            
            final HttpResponse response = new HttpResponse(statusCode, httpResponse.getEntity());
            Map<String, String> rspHeaderMap = getRspHeaderMap(httpResponse);
            response.setHeaderMap(rspHeaderMap);
            // Charset rule is the same as for GET, but POST adds no default Content-Type, so with
            // neither side naming a charset the result is ISO-8859-1.
            response.setCharset(getCharset(rspHeaderMap, headerMap));
            
            if (bRecordPkg)
            {
                Set<Entry<String, String>> rspentrys = rspHeaderMap.entrySet();
                for (Entry<String, String> rspentry : rspentrys)
                {
                    httpPost.addHeader(rspentry.getKey(), rspentry.getValue());
                    sb.append(rspentry.getKey()).append(":").append(rspentry.getValue()).append("\r\n");
                }
            }
            
            if (bRecordPkg)
            {
                sb.append("\r\n");
                sb.append(response.getBody()).append("\r\n\r\n");
                
                // The same single-size "RecordData" pool and DataPath file are used as for GET, so
                // GET and POST records go to one file.
                ExecutorService es = ThreadPoolMgr.getInstance().getThreadPool("RecordData", 1);
                final String content = sb.toString();
                final String filepath = ConfigMgr.readPropertie("DataPath", Environment.getExternalStorageDirectory() + "/zxct/datapkg");
                if (es != null)
                {
                    es.submit(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                FileUtil.appendContent2File(filepath, content);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            
            refreshSession(httpResponse, domain);
            return response;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! Protocol error:" + e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LogEx.e(LOG_TAG, "post " + URI + " failed! IOException:" + e.getMessage());
        }
        finally
        {
            httpclient.getConnectionManager().shutdown();
        }
        
        return null;
    }
    
    /**
     * Rebuilds the URL part by part: protocol, encoded host, port, encoded path segments, an
     * optional session id, and encoded query pairs. Returns null for an empty or unparseable
     * input.
     */
    public static String encodeURL(String strURL, String encoding)
    {
        if (strURL == null || "".equals(strURL))
        {
            LogEx.w(LOG_TAG, "URL is empty!");
            return null;
        }
        
        String URI = strURL;
        LogEx.d(LOG_TAG, "URL=" + URI);
        
        URL url;
        try
        {
            url = new URL(URI);
        }
        catch (MalformedURLException e)
        {
            LogEx.e(LOG_TAG, "URI is error:" + URI + " : " + e.getMessage());
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        
        String portol = url.getProtocol();
        String host = url.getHost();
        int port = url.getPort();
        String path = url.getPath();
        String query = url.getQuery();
        
        // A missing port becomes the protocol's default, for example 80 for http, so the output
        // always carries ":port".
        if (-1 == port)
        {
            port = url.getDefaultPort();
        }
        
        // The host goes through tryEncode; letters, digits, "." and "-" are left as they are by
        // URLEncoder, so ordinary host names and IPv4 addresses stay unchanged.
        sb.append(portol).append("://").append(tryEncode(host, encoding)).append(":").append(port);
        
        if (path != null && !"".equals(path))
        {
            // 12 is the length of ";jsessionid="; everything after it in the path is treated as
            // the id and encoded on its own, and the segments before it are encoded one by one.
            int sessionIdx = path.indexOf(";jsessionid=");
            if (-1 != sessionIdx)
            {
                String session = path.substring(sessionIdx + 12);
                String[] dirs = path.substring(1, sessionIdx).split("/");
                for (String p : dirs)
                {
                    // Each segment keeps any existing "%XX" and turns URLEncoder's "+" into "%20"
                    // for the path; a literal "+" has already become "%2B", so only spaces change:
                    // "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
                    sb.append("/").append(encodeKeepEscapes(p, encoding).replace("+", "%20"));
                }
                sb.append(";jsessionid=").append(tryEncode(session, encoding));
            }
            else
            {
                // split drops trailing empty strings, so "/a/b/" comes out as "/a/b", while "/"
                // alone gives one empty segment and stays "/".
                String[] dirs = path.substring(1).split("/");
                for (String p : dirs)
                {
                    sb.append("/").append(encodeKeepEscapes(p, encoding).replace("+", "%20"));
                }
            }
        }
        
        // Query pairs are split on "&"; a pair without "=" is dropped, so "flag&x=1" becomes
        // "x=1", and spaces in names and values stay as "+".
        if (query != null && !"".equals(query))
        {
            sb.append("?");
            String[] params = query.split("&");
            for (String nv : params)
            {
                int idx = nv.indexOf("=");
                if (-1 != idx)
                {
                    String name = nv.substring(0, idx);
                    String val = nv.substring(idx + 1);
                    sb.append(encodeKeepEscapes(name, encoding)).append("=").append(encodeKeepEscapes(val, encoding)).append("&");
                }
            }
            
            // Removes the last character: the trailing "&", or the lone "?" when no pair had an
            // "=", as with "?flag", which leaves no query at all.
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        
        // The result is built from the protocol, host, port, path and query only, so any
        // "#fragment" in the input is not carried over.
        return sb.toString();
    }
    
    /**
     * Percent-encodes with URLEncoder: a null string comes back null, a null charset uses the
     * platform-default overload, and an unsupported charset name falls back to UTF-8 with a
     * warning.
     */
    private static String tryEncode(String str, String encoding)
    {
        String result = str;
        if (str != null)
        {
            if (encoding == null)
            {
                result = URLEncoder.encode(str);
            }
            else
            {
                try
                {
                    result = URLEncoder.encode(str, encoding);
                }
                catch (UnsupportedEncodingException e)
                {
                    LogEx.w(LOG_TAG, encoding + " not support." + e.getMessage());
                    try
                    {
                        result = URLEncoder.encode(str, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e1)
                    {
                        // Returns the input unencoded only if even UTF-8 is rejected.
                        return str;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Encodes like tryEncode, but keeps existing "%XX" escapes as they are.
     */
    private static String encodeKeepEscapes(String str, String encoding)
    {
        // Copies every valid "%XX" escape as it stands and encodes the text between them: "a%2Fb
        // c" gives tryEncode("a") + "%2F" + tryEncode("b c"), that is "a%2Fb+c", while a lone "%"
        // without two hex digits is encoded to "%25".
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("%[0-9A-Fa-f]{2}").matcher(str);
        int last = 0;
        while (m.find())
        {
            out.append(tryEncode(str.substring(last, m.start()), encoding)).append(m.group());
            last = m.end();
        }
        out.append(tryEncode(str.substring(last), encoding));
        return out.toString();
    }
    
    /**
     * Flattens the response headers into a map; when a name repeats, the last value wins, so only
     * one Set-Cookie survives here, and keys keep the server's letter case, so a lowercase
     * "content-type" is not found by a lookup of "Content-Type".
     */
    private static Map<String, String> getRspHeaderMap(org.apache.http.HttpResponse httpResponse)
    {
        Map<String, String> headerMap = null;
        if (httpResponse != null)
        {
            Header[] headers = httpResponse.getAllHeaders();
            if (headers != null)
            {
                headerMap = new HashMap<String, String>();
                for (Header header : headers)
                {
                    String name = header.getName();
                    if (name != null)
                    {
                        headerMap.put(name, header.getValue());
                    }
                }
            }
        }
        return headerMap;
    }
    
    /**
     * Uses the same parsing as get and post: the last "charset=" segment wins, and null comes back
     * when none is present. Callers pass only non-empty strings.
     */
    private static String getCharsetFromContentType(String strContentType)
    {
        String charset = null;
        String[] val = strContentType.split(";");
        for (String v : val)
        {
            v = "; " + v.trim();
            if (v.startsWith("; charset=") && v.length() > 10)
            {
                charset = v.substring(10);
            }
        }
        
        return charset;
    }
    
    /**
     * Picks the charset in this order: the charset in the response's Content-Type, then the one in
     * the request's Content-Type, then ISO-8859-1.
     */
    private static String getCharset(Map<String, String> rspHeaderMap, Map<String, String> reqHeaderMap)
    {
        String charset = "ISO-8859-1";
        
        if (rspHeaderMap == null && reqHeaderMap == null)
        {
            // 如果响应头和请求头都为空，则charset为ISO-8859-1
            return charset;
        }
        
        String contenttype = null;
        
        boolean containscontenttype = rspHeaderMap == null ? false : rspHeaderMap.containsKey("Content-Type");
        if (containscontenttype)
        {
            contenttype = rspHeaderMap.get("Content-Type");
        }
        if (!StringUtil.isEmptyString(contenttype))
        {
            // 1.如果contenttype包含编码，则直接取其值为charset
            charset = getCharsetFromContentType(contenttype);
            if (!StringUtil.isEmptyString(charset))
            {
                return charset;
            }
        }
        
        // When the request has no Content-Type key, contenttype still holds the response value,
        // and checking it again gives the same empty charset, so the result falls through to
        // ISO-8859-1.
        containscontenttype = reqHeaderMap == null ? false : reqHeaderMap.containsKey("Content-Type");
        if (containscontenttype)
        {
            contenttype = reqHeaderMap.get("Content-Type");
        }
        if (!StringUtil.isEmptyString(contenttype))
        {
            // 2.如果contenttype包含编码，则直接取其值为charset
            charset = getCharsetFromContentType(contenttype);
            if (!StringUtil.isEmptyString(charset))
            {
                return charset;
            }
        }
        
        charset = "ISO-8859-1";
        return charset;
    }
    
    private static void refreshSession(org.apache.http.HttpResponse httpResponse, String domain)
    {
        // A 302 can come back here only when NoRedirectHandler stopped the client from following
        // it.
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (HttpStatus.SC_MOVED_TEMPORARILY == statusCode)
        {
            // 302重定向时不刷新会话
            return;
        }
        
        String jsessionid = null;
        
        // Segments are not trimmed, so only the leading "name=value" part of a cookie can match; a
        // later Set-Cookie carrying JSESSIONID replaces an earlier one, since break only leaves
        // the inner loop.
        Header[] headers = httpResponse.getHeaders("Set-Cookie");
        for (Header header : headers)
        {
            String[] values = header.getValue().split(";");
            for (String v : values)
            {
                if (v.startsWith("JSESSIONID="))
                {
                    jsessionid = v.replaceFirst("JSESSIONID=", "");
                    break;
                }
            }
        }
        
        if (jsessionid != null)
        {
            // The id is stored under the full key and, when the key has a path part, also under
            // the bare host[:port], which is the key that requests to paths without a second slash
            // compute.
            SessionMgr.getInstance().putSessionID(domain, jsessionid);
            
            if (domain.indexOf("/") != -1)
            {
                String s = domain.substring(0, domain.indexOf("/"));
                SessionMgr.getInstance().putSessionID(s, jsessionid);
            }
        }
    }
    
    /**
     * Makes the client return every 3xx response as it is instead of following it; httpGet
     * installs it when the request turns auto-redirect off.
     */
    public static class NoRedirectHandler extends DefaultRedirectHandler
    {
        @Override
        public boolean isRedirectRequested(org.apache.http.HttpResponse response, HttpContext context)
        {
            return false;
        }
    }
}
