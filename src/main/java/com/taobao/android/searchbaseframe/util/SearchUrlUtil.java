package com.taobao.android.searchbaseframe.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Links of the search pages: adding query parameters and reading them back.
 */
public class SearchUrlUtil {

    /** The url with the parameter added to its query; an empty url or key leaves it as it is. */
    public static String appendQueryParameter(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /** The url with each of the parameters added to its query. */
    public static String appendQueryParameter(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** The query parameters of the url, in order; empty for none or no url. */
    @NonNull
    public static Map<String, String> getParamsFromUrl(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The value of the url's query parameter, or null. */
    public static String getQueryFromUrl(String url, String key) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter(key);
    }

    /** The url's path, or null. */
    public static String getPath(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
    }
}
