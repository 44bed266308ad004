package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Parameters and page of a link. */
public class UrlUtils {
    /** The link's query parameters, null for an empty link or one that is not hierarchical. */
    public static Map<String, String> parseUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static String getUrlParam(String url, String name) {
        Map<String, String> params = parseUrlParams(url);
        return params == null ? null : params.get(name);
    }

    /** The name of a mini app link's page: the folder of its "page" ("pages/shopindex/index" is "shopindex"). */
    public static String getPageName(String url) {
        String page = getUrlParam(url, "page");
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        List<String> segments = Uri.parse(page).getPathSegments();
        return segments.size() >= 2 ? segments.get(segments.size() - 2) : segments.isEmpty() ? null : segments.get(0);
    }

    /** Whether the link lets its Weex page render ahead: not one that turns Weex off ("wh_weex=false"). */
    public static boolean canPreloadWeex(String url) {
        return !TextUtils.isEmpty(url) && !"false".equals(getUrlParam(url, "wh_weex"));
    }
}
