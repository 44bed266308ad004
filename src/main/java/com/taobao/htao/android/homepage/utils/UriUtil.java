/*
 * Rewrites the query of a URI to set one or several parameters while keeping the existing ones.
 * Both methods copy the current parameters into a fresh query, let the new values override them,
 * and build a new Uri. The String overloads parse first and return null for null or empty input.
 */
package com.taobao.htao.android.homepage.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriUtil {

    public static Uri appendQueryParameter(final Uri source, final String key, final String value) {
        Uri retUri = null;
        if (source == null) {
            return retUri;
        } else if (key == null || value == null) {
            return source;
        }

        Uri.Builder builder = source.buildUpon();
        if (builder == null) {
            return source;
        }

        // The query is rebuilt from scratch so an existing value for key is replaced rather than
        // repeated. Example: ?x=1&spm=a&y=2 with spm=b becomes ?x=1&y=2&spm=b, with the key moved
        // to the end.
        builder.clearQuery();

        Set<String> queryParas = source.getQueryParameterNames();
        if (queryParas != null) {
            for (String paramName: queryParas) {
                if (key.equals(paramName)) {
                    //不追加
                    continue;
                }

                // getQueryParameter gives only the first value, so a repeated name keeps just its
                // first value.
                builder.appendQueryParameter(paramName, source.getQueryParameter(paramName));
            }
        }
        builder.appendQueryParameter(key, value);
        retUri = builder.build();
        return retUri;
    }

    public static Uri appendQueryParameter(final String source, final String key,
                                           final String value) {
        return TextUtils.isEmpty(source) ? null : appendQueryParameter(Uri.parse(source), key,
            value);
    }

    public static Uri appendQueryParameters(final Uri source, final Map<String, String> paraMap) {
        Uri retUri = null;
        if (source == null) {
            return retUri;
        } else if (paraMap == null || paraMap.size() == 0) {
            return source;
        }

        Uri.Builder builder = source.buildUpon();
        if (builder == null) {
            return source;
        }

        Set<String> queryNames = source.getQueryParameterNames();
        // Existing empty values are dropped here, and putAll then lets new entries override old
        // ones. The HashMap does not keep the original parameter order.
        Map<String, String> newParaMap = new HashMap<String, String>();
        if (queryNames != null) {
            for (String paramName: queryNames) {
                String paramValue = source.getQueryParameter(paramName);
                if (!TextUtils.isEmpty(paramValue)) {
                    newParaMap.put(paramName, paramValue);
                }
            }
        }
        newParaMap.putAll(paraMap);

        // 构造新链接
        Set<Map.Entry<String, String>> queryEntries = newParaMap.entrySet();
        if (queryEntries.size() > 0) {

            builder.clearQuery();

            // 构造新链接
            for (Map.Entry<String, String> entry: queryEntries) {
                // New entries with empty values are skipped too. Example: ?a=1&b= plus {b=2, c=}
                // gives a=1 and b=2, in HashMap order.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        retUri = builder.build();

        return retUri;
    }

    public static Uri appendQueryParameters(final String source, final Map<String, String> paraMap) {
        return TextUtils.isEmpty(source) ? null : appendQueryParameters(Uri.parse(source), paraMap);
    }

}
