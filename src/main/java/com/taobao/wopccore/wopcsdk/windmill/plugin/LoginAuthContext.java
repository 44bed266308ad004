/*
 * Auth context for a login request from JS. When authorization passes, it starts an auth login for
 * the app key and returns the resulting code to the JS caller as {code}. Any auth or login error
 * goes back as error JSON.
 */
package com.taobao.wopccore.wopcsdk.windmill.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.wopccore.auth.AuthLoginCallBack;
import com.taobao.wopccore.auth.WopcAuthEngine;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.core.BaseAuthContext;

class LoginAuthContext extends AsyncAuthContext {
    JSInvokeContext context;
    String appKey;

    @Override
    public Context getContext() {
        // The Android context comes from the JS invocation, so the context field must be set
        // before use.
        return context.getContext();
    }

    @Override
    public void callSuccess(BaseAuthContext authContext) {
        // Success is not final here. The JS call completes only when the login callback reports a
        // code or an error. onCheckSessionSuccess sends nothing back.
        WopcAuthEngine.onAuthLogin(appKey, new AuthLoginCallBack() {

            @Override
            public void onCheckSessionSuccess() {
            }

            @Override
            public void onGetCodeSuccess(String code) {
                JSONObject resulte = new JSONObject();
                resulte.put("code", code);
                context.success(resulte);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                context.failed(WopcError.buildErrorJson(errorCode, errorMsg));
            }
        });
    }

    @Override
    public void callFailure(String errorCode, String errorMsg) {
        // Authorization was refused, so no login is attempted.
        context.failed(WopcError.buildErrorJson(errorCode, errorMsg));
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
