/*
 * Reads one query parameter from a URL string with Android's Uri.
 */
package com.taobao.htao.android.detail.utils;

import android.net.Uri;

/**
 * URL参数解析
 */
public class URLParser {

    /**
     * 取URL中名为key的查询参数，URL为空、无法解析或无此参数时返回null
     */
    public static String getParameterFromUrl(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }
}
