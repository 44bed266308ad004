/*
 * Executes HttpRequest objects over HttpURLConnection and turns the replies into
 * HttpNetworkResponse objects or TRemoteError subclasses. process picks get or post by request
 * type; each opens a connection with automatic redirects off, configures TLS, headers, cookies and
 * timeouts, sends, then follows 301/302 itself by rewriting the request URL and recursing with a
 * shared visited set. A 2xx or 304 becomes a response, while every other status is pushed through
 * the IOException path so makeError can classify it. Cookies pass through CookieUtil both ways:
 * added to the request before sending and stored from the reply once its body is read.
 */
package com.alibaba.taffy.net.protocol;

import android.os.Build;
import android.util.Log;

import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.CookieUtil;
import com.alibaba.taffy.core.util.net.HttpHostInfo;
import com.alibaba.taffy.core.util.net.NetworkUtil;
import com.alibaba.taffy.net.exception.AuthFailureError;
import com.alibaba.taffy.net.exception.NetworkError;
import com.alibaba.taffy.net.exception.NoConnectionError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.protocol.http.SSLTunnelSocketFactory;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.HttpNetworkResponse;
import com.alibaba.taffy.net.response.NetworkResponse;
import com.alibaba.taffy.net.util.HttpHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * http协议
 */
public class HttpProtocol implements Protocol {

    /** 日志标记 */
    private static final String TAG = "HttpProtocol";

    /** location */
    public static final String REDIRECT_LOCATION = "Location";

    static {
        // Froyo以前的版本关闭keepAlive
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // The http.keepAlive property stops HttpURLConnection from reusing connections for the
            // whole process, not just this class; it is set once, at class load, on releases
            // before Froyo.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * get请求
     *
     * @param request
     * @return
     */
    public <T> HttpNetworkResponse get(HttpRequest<T> request) throws TRemoteError {
        // Each top-level call starts an empty visited set, so redirect-loop detection covers only
        // the chain of this one call.
        return get(request, new HashSet<String>());
    }

    /**
     * Returns null for a null request; the URL comes from getFormatUrl, and the body is read only
     * when no redirect is taken.
     */
    private <T> HttpNetworkResponse get(HttpRequest<T> request, Set<String> visited) throws TRemoteError {
        if (request == null) {
            return null;
        }
        HttpURLConnection conn = null;
        byte[] data = null;
        Map<String, String> headers = null;
        try {
            try {
                URL url = new URL(request.getFormatUrl());
                conn = (HttpURLConnection) url.openConnection();
                // Redirects are followed by filterTempRemoveRequest instead, so every hop goes
                // back through setConnectionForHttps and the cookie handling in setURLConnection.
                conn.setInstanceFollowRedirects(false);
                setConnectionForHttps(url, conn);

                conn.setRequestMethod("GET");
                // Headers, cookies and timeouts must be set before getResponseCode below, which
                // connects; HttpURLConnection rejects request properties once connected.
                setURLConnection(request, conn);
                int responseCode = conn.getResponseCode();
                headers = parserHeader(conn);
                // By now the request already points at the Location target, and that target is
                // recorded in visited. Example: A redirects to B, B to A, A to B again; B and A
                // are added, the second add of B fails, and a ProtocolException ends the chain.
                if (filterTempRemoveRequest(responseCode, request, conn)) {
                    IOUtil.closeQuietly(conn);
                    if (!visited.add(request.getUrl())) {
                        throw new ProtocolException("Redirect loop: " + request.getUrl());
                    }
                    return get(request, visited);
                } else {
                    data = IOUtil.toByteArray(conn);
                }
                // Cookies are stored after the body is read and before makeResponse, so they are
                // kept even when the status is then turned into an error.
                CookieUtil.storeCookies(conn);
                return makeResponse(responseCode, data, headers);
            } catch (MalformedURLException e) {
                // MalformedURLException and ProtocolException both extend IOException, so these
                // catches must stay above the IOException one; a bad URL escapes as an unchecked
                // exception, not a TRemoteError.
                throw new RuntimeException(e);
            } catch (ProtocolException e) {
                // A ProtocolException, including the redirect-loop one thrown above, becomes a
                // NetworkError wrapping that exception.
                throw new NetworkError(e);
            } catch (IOException e) {
                // IO异常,可能是数据通信过程中产生的
                throw makeError(e, conn, data, headers);
            }
        } finally {
            // Runs on every path, also after a recursive redirect call returns, so each hop's
            // connection is released by its own frame.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * post请求
     *
     * @param request
     * @return
     */
    public <T> HttpNetworkResponse post(HttpRequest<T> request) throws TRemoteError {
        return post(request, new HashSet<String>());
    }

    /**
     * Same flow as get, but the URL comes from getUrl and getFormatParams is sent as the body in
     * the request charset; method and output flags are set after setURLConnection yet still before
     * the first connect.
     */
    private <T> HttpNetworkResponse post(HttpRequest<T> request, Set<String> visited) throws TRemoteError {
        if (request == null) {
            return null;
        }
        HttpURLConnection conn = null;
        byte[] data = null;
        Map<String, String> headers = null;
        try {
            try {
                URL url = new URL(request.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setInstanceFollowRedirects(false);
                setConnectionForHttps(url, conn);
                setURLConnection(request, conn);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                String formatParams = request.getFormatParams();
                // An empty parameter string sends no body, and the output stream is opened only
                // when there is something to write.
                if (!StringUtil.isEmpty(formatParams)) {
                    OutputStream os = conn.getOutputStream();
                    IOUtil.write(formatParams, os, request.getCharset());
                    os.flush();
                    os.close();
                }
                int responseCode = conn.getResponseCode();
                headers = parserHeader(conn);
                if (filterTempRemoveRequest(responseCode, request, conn)) {
                    IOUtil.closeQuietly(conn);
                    if (!visited.add(request.getUrl())) {
                        throw new ProtocolException("Redirect loop: " + request.getUrl());
                    }
                    // On a 301/302 the same parameters are POSTed again to the new Location; the
                    // method is not switched to GET.
                    return post(request, visited);
                } else {
                    data = IOUtil.toByteArray(conn);
                }
                CookieUtil.storeCookies(conn);
                return makeResponse(responseCode, data, headers);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            } catch (ProtocolException e) {
                throw new NetworkError(e);
            } catch (IOException e) {
                // A status outside 2xx and 304 arrives here from makeResponse with data already
                // read, so makeError can attach the body and headers.
                throw makeError(e, conn, data, headers);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 针对301/302重定向的请求,更新请求地址
     */
    private <T> boolean filterTempRemoveRequest(int responseCode, HttpRequest<T> request, HttpURLConnection conn) {
        // Only 301 and 302 with a non-blank Location count; a 307, or a 302 without Location,
        // returns false and is rejected later by makeResponse. The Location is stored as given,
        // and the request keeps the last URL after the call returns.
        boolean dispose = false;
        if (responseCode == 302 || responseCode == 301) {
            String url = conn.getHeaderField(REDIRECT_LOCATION);
            if (!StringUtil.isBlank(url)) {
                request.setUrl(url);
                dispose = true;
            }
        }
        return dispose;
    }

    /**
     * 处理http头
     */
    private Map<String, String> parserHeader(HttpURLConnection conn) {
        // Each header's values are joined with commas into one string, e.g. two values a=1 and b=2
        // become "a=1,b=2"; an empty map is returned when the connection reports no headers.
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> header = conn.getHeaderFields();
        if (header != null) {
            for (Map.Entry<String, List<String>> item : header.entrySet()) {
                headers.put(item.getKey(), StringUtil.join(item.getValue(), ","));
            }
        }
        return headers;
    }

    /**
     * 设置https的连接特性
     *
     * @param url
     * @param conn
     */
    private static void setConnectionForHttps(URL url, HttpURLConnection conn) {
        // Build.VERSION.SDK is the API level as a string; below 8 nothing is configured, so https
        // runs on platform defaults.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            Log.i(TAG, "Froyo 以下版本不支持https");
        } else if ("https".equalsIgnoreCase(url.getProtocol())) {
            // The cast relies on an https URL opening an HttpsURLConnection.
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            // 存在https代理时使用隧道连接
            HttpHostInfo proxy = NetworkUtil.getHttpsProxyInfo();
            if (proxy != null) {
                // Through an https proxy, sockets come from SSLTunnelSocketFactory, given the
                // proxy host, port and the connection's User-Agent.
                SSLTunnelSocketFactory sslTunnelFactory = new SSLTunnelSocketFactory(proxy.getHostName(),
                        proxy.getPort(), null, HttpHeaderUtil.getUserAgent(httpsConn));
                httpsConn.setSSLSocketFactory(sslTunnelFactory);
            } else {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    // Null arguments make SSLContext use the default key managers, trust managers
                    // and random source; if setup fails the error is only logged and the
                    // connection keeps its default factory.
                    context.init(null, null, null);
                    httpsConn.setSSLSocketFactory(context.getSocketFactory());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // 严格校验主机名
            httpsConn.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    /**
     * 设置连接参数
     *
     * @param request
     * @param conn
     */
    private <T> void setURLConnection(HttpRequest<T> request, HttpURLConnection conn) {
        // Does nothing if either argument is null.
        if (request == null || conn == null) {
            return;
        }

        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with an empty key are skipped; a header named Cookie set here is
                // replaced below whenever a stored cookie exists.
                if (!StringUtil.isEmpty(entry.getKey())) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        try {
            // Cookies are looked up for the connection's current URL, so after a redirect the new
            // host's cookies are sent; any failure is logged and the request goes ahead without
            // them.
            String cookie = CookieUtil.getCookieString(conn.getURL().toString());
            if (StringUtil.isNotEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // A negative timeout leaves the connection's default; zero is passed on, which
        // HttpURLConnection treats as no timeout.
        if (request.getConnectTimeout() >= 0) {
            conn.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 0) {
            conn.setReadTimeout(request.getReadTimeout());
        }
    }

    /**
     * 将IO异常转化成通信异常
     *
     * @param e
     * @param conn
     * @param content
     * @param headers
     * @return
     */
    private TRemoteError makeError(Exception e, HttpURLConnection conn, byte[] content, Map<String, String> headers) {
        // No connection gives NoConnectionError; an unreadable status gives a NetworkError
        // wrapping that second exception; with body content, 401 or 403 gives AuthFailureError and
        // any other status a NetworkError carrying an HttpNetworkResponse; without content,
        // NetworkError wraps the original exception.
        TRemoteError taffyError;
        if (conn != null) {
            int statusCode;
            try {
                statusCode = conn.getResponseCode();
            } catch (IOException e1) {
                return new NetworkError(e1);
            }

            if (content != null) {
                NetworkResponse networkResponse = new HttpNetworkResponse(false, statusCode, content, headers, false);
                if (statusCode == 401 || statusCode == 403) {
                    taffyError = new AuthFailureError();
                } else {
                    taffyError = new NetworkError(networkResponse);
                }
            } else {
                taffyError = new NetworkError(e);
            }
        } else {
            taffyError = new NoConnectionError(e);
        }
        return taffyError;
    }

    /**
     * 生成响应内容
     */
    private HttpNetworkResponse makeResponse(int responseCode, byte[] data, Map<String, String> headers)
            throws IOException {
        HttpNetworkResponse networkResponse;
        // 304 Not Modified
        if (responseCode == 304) {
            // 304 Not Modified is accepted with the last constructor flag set, which separates it
            // from a fresh 2xx body.
            networkResponse = new HttpNetworkResponse(true, responseCode, data, headers, true);
        } else if (responseCode >= 200 && responseCode <= 299) {
            networkResponse = new HttpNetworkResponse(true, responseCode, data, headers, false);
        } else {
            // A bare IOException sends any other status into the caller's catch, e.g. a 404 whose
            // body was read becomes a NetworkError holding that body.
            throw new IOException();
        }
        return networkResponse;
    }

    @Override
    public <T> boolean accept(Request<T> request) {
        // Claims any HttpRequest, subclasses included.
        return request instanceof HttpRequest;
    }

    @Override
    public <T> NetworkResponse process(Request<T> request) throws TRemoteError {
        // The unchecked cast assumes accept returned true for this request; GET goes to get, POST
        // to post, and any other method type leaves response null.
        HttpRequest<T> httpRequest = (HttpRequest<T>) request;
        HttpNetworkResponse response = null;
        switch (httpRequest.getRequestType()) {
            case GET:
                response = get(httpRequest);
                break;
            case POST:
                response = post(httpRequest);
                break;
        }
        return response;
    }
}
