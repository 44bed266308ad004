package com.taobao.tao.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url helpers of the web pages.
 */
public class UrlFormator {

    /**
     * Trims the url and gives a scheme-less "//host/..." url the http scheme.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        return url;
    }

    /**
     * The url that WindVane rebuilt from an intercepted url, with the query parameters of the
     * intercepted url that it does not hold yet.
     */
    public static String rebuildWVurl(String url, String newurl) {
        if (TextUtils.isEmpty(newurl) || TextUtils.isEmpty(url)) {
            return newurl;
        }
        Uri origin = Uri.parse(formatUrl(url));
        Uri.Builder builder = Uri.parse(formatUrl(newurl)).buildUpon();
        Uri target = builder.build();
        try {
            for (String key : origin.getQueryParameterNames()) {
                if (target.getQueryParameter(key) == null) {
                    builder.appendQueryParameter(key, origin.getQueryParameter(key));
                }
            }
        } catch (UnsupportedOperationException e) {
            return newurl;
        }
        return builder.build().toString();
    }
}
