/*
 * Copies an HttpURLConnection's Set-Cookie response headers into the WebView CookieManager, keyed
 * by the connection URL. It can also read back the cookie string stored for a URL.
 */
package com.alibaba.taffy.core.util.net;

import android.webkit.CookieManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 网络请求与 WebView 共用系统 Cookie
 */
public class CookieUtil {

    /**
     * 保存响应中的 Set-Cookie
     */
    public static void storeCookies(HttpURLConnection conn) {
        Map<String, List<String>> headers = conn.getHeaderFields();
        if (headers == null) {
            return;
        }
        String url = conn.getURL().toString();
        CookieManager manager = CookieManager.getInstance();
        for (Map.Entry<String, List<String>> item : headers.entrySet()) {
            // Header names are compared case-insensitively. The null key of the status line never
            // matches.
            if ("Set-Cookie".equalsIgnoreCase(item.getKey()) && item.getValue() != null) {
                for (String cookie : item.getValue()) {
                    manager.setCookie(url, cookie);
                }
            }
        }
    }

    public static String getCookieString(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
