/*
 * Abstract auth context for one windmill bridge call: it carries the bridge name, method and JSON
 * params that detectors read, and reports the app key, a fixed domain, and a URL built from that
 * key.
 */
package com.taobao.wopccore.wopcsdk.windmill;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.AsyncAuthContext;

/**
 * auth context model.
 */
public abstract class BridgeAuthContext extends AsyncAuthContext {

    private String mAppKey;

    private Context mContext;

    public String bridge;

    public String method;

    public JSONObject params;

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getDomain() {
        return "snipcode.example";
    }

    @Override
    public String getAppKey() {
        return this.mAppKey;
    }

    @Override
    public String getUrl() {
        // The URL is the fixed base address followed directly by the app key.
        return "http://snipcode.example/" + this.mAppKey;
    }
}
