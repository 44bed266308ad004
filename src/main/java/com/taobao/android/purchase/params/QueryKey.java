/*
 * Holds the build-order parameters of the query that opened the page, along with a context;
 * toString gives the map's text for logs.
 */
package com.taobao.android.purchase.params;

import android.content.Context;

import java.util.Map;

/**
 * The order query that opened the page: its build-order parameters.
 */
public class QueryKey {
    private final Context mContext;
    private final Map<String, String> mParams;

    public QueryKey(Context context, Map<String, String> params) {
        mContext = context;
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null map into the text "null" instead of throwing.
        return String.valueOf(mParams);
    }
}
