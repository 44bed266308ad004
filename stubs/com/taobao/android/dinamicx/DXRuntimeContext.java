/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: what an event handler gets of the view that fired it: its context and the data it shows.
 */
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class DXRuntimeContext {

    private final Context context;
    private final JSONObject data;

    public DXRuntimeContext(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }
}
