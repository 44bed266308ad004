/*
 * Auth context that reports only whether authorization passed. The JS caller gets {success: true},
 * or the error JSON with success set to false.
 */
package com.taobao.wopccore.wopcsdk.windmill.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.core.BaseAuthContext;

class ResultAuthContext extends AsyncAuthContext {
    JSInvokeContext context;
    String appKey;

    @Override
    public Context getContext() {
        return context.getContext();
    }

    @Override
    public void callSuccess(BaseAuthContext authContext) {
        JSONObject resulte = new JSONObject();
        resulte.put("success", true);
        context.success(resulte);
    }

    @Override
    public void callFailure(String errorCode, String errorMsg) {
        // The object from buildErrorJson is reused, so success sits alongside its error fields.
        JSONObject resulte = WopcError.buildErrorJson(errorCode, errorMsg);
        resulte.put("success", false);
        context.failed(resulte);
    }

    @Override
    public String getDomain() {
        return "snipcode.example";
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getUrl() {
        // The URL is the fixed base address followed directly by the app key.
        return "http://snipcode.example/" + appKey;
    }
}
