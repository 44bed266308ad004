package com.taobao.search.mmd.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/** The parameters that a search page is opened with: its link's query and its string extras. */
public class IntentParamUtil {

    /** The link's query parameters, then the intent's string extras over them; a map to change. */
    @NonNull
    public static Map<String, String> getParams(Intent intent) {
        Map<String, String> params = new HashMap<>();
        if (intent == null) {
            return params;
        }
        params.putAll(getQueryParams(intent.getData()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }

    /** The link's query parameters; empty without a link. */
    @NonNull
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
