/*
 * Answers a JS call after a session check. On success it records the session id plus app key in
 * the bridge's shared set and returns an empty result. An error returns error JSON.
 */
package com.taobao.wopccore.wopcsdk.windmill.plugin;

import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.wopccore.auth.AuthLoginCallBack;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.utils.LoginUtils;

class CheckSessionCallback implements AuthLoginCallBack {
    JSInvokeContext context;
    String appKey;

    @Override
    public void onCheckSessionSuccess() {
        // The key joins sid and appKey with no separator.
        WopcWMLBridge.mCheckAuthCache.add(LoginUtils.getSid() + appKey);
        context.success("");
    }

    @Override
    public void onGetCodeSuccess(String code) {
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        context.failed(WopcError.buildErrorJson(errorCode, errorMsg));
    }
}
