package com.cyrarex.feimagesearch.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Link helpers of the image search.
 */
public class UrlUtil {

    /** The url with each pair of params added to its query; null or empty params leave it as it is. */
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
}
