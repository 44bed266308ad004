/*
 * Parses query and fragment parameters out of URLs and builds URLs by appending encoded Bundle
 * arguments. Parsing goes through parseQuery, which splits on '&' and the first '=', decodes each
 * side leniently and joins repeated names with commas. encode and decode instead throw
 * IllegalArgumentException for an unsupported charset.
 */
package com.alibaba.taffy.core.util.net;

import android.os.Bundle;

import com.alibaba.taffy.keeper.utils.URLParseBundleInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL 参数编解码工具
 */
public class URLEncodedUtil {

    /**
     * 解析 URI 的 query 参数，同名参数的值以逗号连接
     */
    public static Map<String, String> parse(URI uri, String charset) {
        // Reads the raw query so that escapes are decoded exactly once, by parseQuery. A null
        // query gives an empty map; the uri must be non-null.
        return parseQuery(uri.getRawQuery(), charset);
    }

    /**
     * 把 url 拆成 base、query 参数和 fragment 参数
     */
    public static URLParseBundleInfo parseAllByBundle(String url, String charset) {
        URLParseBundleInfo info = new URLParseBundleInfo();
        if (url == null) {
            return info;
        }
        String rest = url;
        int index = rest.indexOf('#');
        if (index >= 0) {
            putAll(info.fragment, parseQuery(rest.substring(index + 1), charset));
            rest = rest.substring(0, index);
        }
        index = rest.indexOf('?');
        if (index >= 0) {
            putAll(info.param, parseQuery(rest.substring(index + 1), charset));
            rest = rest.substring(0, index);
        }
        info.base = rest;
        return info;
    }

    public static String decode(String content, String charset) {
        if (content == null) {
            return null;
        }
        try {
            // URLDecoder turns '+' into a space, and malformed escapes throw
            // IllegalArgumentException.
            return URLDecoder.decode(content, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String encode(String content, String charset) {
        if (content == null) {
            return null;
        }
        try {
            // Form encoding turns a space into '+'.
            return URLEncoder.encode(content, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 把 args 编码后追加到 url 的 query 中（放在 fragment 之前）
     */
    public static String encodeURL(String url, Bundle args, String charset) {
        if (url == null || args == null || args.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String key : args.keySet()) {
            // Null values are skipped. Other values go through String.valueOf, so an int 5 becomes
            // "5".
            Object value = args.get(key);
            if (value == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(key, charset)).append('=').append(encode(String.valueOf(value), charset));
        }
        // When every value is null, nothing is appended and the url is returned unchanged.
        if (query.length() == 0) {
            return url;
        }
        String fragment = "";
        String base = url;
        int index = url.indexOf('#');
        if (index >= 0) {
            fragment = url.substring(index);
            base = url.substring(0, index);
        }
        char sep = base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? 0 : '&') : '?';
        StringBuilder sb = new StringBuilder(base);
        if (sep != 0) {
            sb.append(sep);
        }
        return sb.append(query).append(fragment).toString();
    }

    private static Map<String, String> parseQuery(String query, String charset) {
        Map<String, String> result = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return result;
        }
        // String.split drops trailing empty parts, and inner empty pairs, as in "a=1&&b=2", are
        // skipped. Only the first '=' splits, so "a=b=c" gives name a and value "b=c". A pair
        // without '=' gets the value "".
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            String key = decodeQuietly(name, charset);
            String before = result.get(key);
            value = decodeQuietly(value, charset);
            // Repeated names are joined after decoding: "t=1&t=2" gives t="1,2". A decoded value
            // that itself contains a comma can no longer be told apart from a join.
            result.put(key, before == null ? value : before + "," + value);
        }
        return result;
    }

    private static String decodeQuietly(String content, String charset) {
        try {
            return decode(content, charset);
        } catch (IllegalArgumentException e) {
            // Undecodable text is kept as given, so one bad pair does not fail the whole parse.
            return content;
        }
    }

    private static void putAll(Bundle bundle, Map<String, String> map) {
        for (Map.Entry<String, String> item : map.entrySet()) {
            bundle.putString(item.getKey(), item.getValue());
        }
    }
}
