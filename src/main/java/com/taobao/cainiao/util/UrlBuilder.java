package com.taobao.cainiao.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Links of the logistics pages: a link with query parameters added, and a scheme-less picture
 * address made whole.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The url with each parameter added to its query; an empty url stays as it is. */
    public static String buildUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** The same as buildUrl. */
    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    /** A "//host/path" address with https in front; others stay as they are. */
    public static String build(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
