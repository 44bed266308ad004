/*
 * Wraps a BridgeCallback so that each response passed through it is also reported as a monitoring
 * event. Each of the three send methods forwards the result to the wrapped callback and then calls
 * analyse, which builds one event from the stored app id, scene, request parameters and the
 * response.
 */
package com.alibaba.ariver.commonability.bluetooth.workflow;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.core.util.Monitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public class CallbackProxy implements BridgeCallback {
    private BridgeCallback mCallback;
    private JSONObject mParam;
    private String mScene;
    private String mAppId;

    static {
        ComponentRegistry.register(-965258195);
        ComponentRegistry.register(-1724227419);
    }

    /**
     * The callback must be non-null because every send method calls it. The param, scene and appId
     * values may be null or empty, and are then left out of the event.
     */
    CallbackProxy(BridgeCallback callback, JSONObject param, String scene, String appId) {
        mCallback = callback;
        mParam = param;
        mScene = scene;
        mAppId = appId;
    }

    @Override
    public void sendJSONResponse(JSONObject jsApiResult, boolean sendToWorker) {
        // Forwarding comes before reporting, so the caller already has its response even if
        // building or reporting the event throws.
        mCallback.sendJSONResponse(jsApiResult, sendToWorker);
        analyse(jsApiResult);
    }


    @Override
    public void sendJSONResponse(JSONObject jsApiResult) {
        mCallback.sendJSONResponse(jsApiResult);
        analyse(jsApiResult);
    }

    @Override
    public void sendBridgeResponse(BridgeResponse bridgeResult) {
        mCallback.sendBridgeResponse(bridgeResult);
        analyse(bridgeResult.get());
    }

    private void analyse(JSONObject response) {
        Monitor.EventBuilder builder = Monitor.newEvent("1010451");
        if (!TextUtils.isEmpty(mAppId)) {
            builder.setSourceAppId(mAppId);
        }
        if (!TextUtils.isEmpty(mScene)) {
            builder.putParam("scene", mScene);
        }
        // The request and response are serialized only when they are non-null, so an event may end
        // up with no parameters at all.
        if (mParam != null) {
            builder.putParam("request_param", mParam.toJSONString());
        }
        if (response != null) {
            builder.putParam("response_param", response.toJSONString());
        }
        builder.report();
    }
}
