package com.taobao.android.shop.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a login page url's parameters: the page's js callback and where to go after the login.
 */
public class UrlParamUtils {

    public static String getCallback(String url) {
        return getParam(url, "callback");
    }

    public static String getRedirectUrl(String url) {
        return getParam(url, "redirectURL");
    }

    private static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
