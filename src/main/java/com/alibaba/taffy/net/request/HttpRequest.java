/*
 * Describes one HTTP call: target URL, method, ordered parameters, headers and timeouts.
 * getFormatParams encodes the parameters with the charset held in Request, and getFormatUrl
 * appends that string to the URL as a query. All instances share one HttpParser.
 */
package com.alibaba.taffy.net.request;

import com.alibaba.taffy.net.constant.HttpMethodType;
import com.alibaba.taffy.net.parser.HttpParser;
import com.alibaba.taffy.net.parser.Parser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * http 请求：GET 时参数拼在地址上，POST 时参数作为表单体
 */
public class HttpRequest<T> extends Request<T> {

    /**
     * The same parser instance is returned by every HttpRequest.
     */
    private static final Parser PARSER = new HttpParser();

    private String url;
    private HttpMethodType requestType = HttpMethodType.GET;
    /**
     * Insertion order is kept, so parameters are encoded in the order they were added; re-adding a
     * key replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new HashMap<String, String>();
    /** 负数表示使用连接默认值 */
    private int connectTimeout = -1;
    private int readTimeout = -1;

    public HttpRequest(Class<T> responseType) {
        super(responseType);
    }

    @Override
    public Parser getParser() {
        return PARSER;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethodType getRequestType() {
        return requestType;
    }

    public void setRequestType(HttpMethodType requestType) {
        this.requestType = requestType;
    }

    /**
     * 添加参数，value 为 null 时不添加
     */
    public void addParam(String key, String value) {
        // A null key is dropped as well as a null value, with no error.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        // This is the live map; entries put into it directly skip the null check in addParam but
        // are still encoded.
        return params;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * @return 按请求字符集编码的参数串，如 a=1&b=2
     */
    public String getFormatParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Both key and value are URL-encoded, with spaces turning into +: q="a b" and n="1"
            // give q=a+b&n=1.
            sb.append(encode(item.getKey())).append('=').append(encode(item.getValue()));
        }
        return sb.toString();
    }

    /**
     * @return 拼上参数后的地址
     */
    public String getFormatUrl() {
        String formatParams = getFormatParams();
        // A null URL, or no parameters at all, returns the URL unchanged.
        if (url == null || formatParams.length() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        return sb.append(formatParams).toString();
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(value, getCharset());
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked IllegalArgumentException, thrown out of
            // getFormatParams and getFormatUrl.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "HttpRequest[" + requestType + " " + url + " " + params + "]";
    }
}
