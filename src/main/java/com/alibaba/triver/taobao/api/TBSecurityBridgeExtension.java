/*
 * Returns the security SDK's tokens to the mini app. tbSecureToken gets the APSecuritySdk instance
 * for the app's context and reads its token result. It then replies with apdidToken and umidToken
 * in one JSON object. The action is marked to run on the NORMAL executor.
 */
package com.alibaba.triver.taobao.api;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import tb.ComponentRegistry;

public class TBSecurityBridgeExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(961127944);
        ComponentRegistry.register(1806634212);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.NORMAL)
    public void tbSecureToken(@BindingNode(App.class) App app,
                              @BindingCallback BridgeCallback callback) {
        // The token result is read directly, with no null or error handling, so any exception here
        // propagates out of the action.
        APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(app.getAppContext().getContext()).getTokenResult();
        JSONObject result = new JSONObject();
        // Both fields are copied from the SDK result exactly as returned; the reply keys match the
        // SDK's field names.
        result.put("apdidToken", tokenResult.apdidToken);
        result.put("umidToken", tokenResult.umidToken);
        callback.sendJSONResponse(result);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
