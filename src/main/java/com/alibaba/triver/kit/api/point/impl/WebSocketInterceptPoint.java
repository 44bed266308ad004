/*
 * Decides whether a page's WebSocket connect request is blocked. It returns true to block, first
 * replying with an error through the bridge callback when one exists, and false to let the
 * connection go on once the URL passes the domain whitelist check.
 */
package com.alibaba.triver.kit.api.point.impl;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.DomainWhitelistChecker;

import tb.ComponentRegistry;

/**
 * 拦截Websocket
 */
public class WebSocketInterceptPoint implements ConnectSocketInterceptPoint {

    static {
        ComponentRegistry.register(-1065007735);
        ComponentRegistry.register(-539101985);
    }

    @Override
    public boolean interceptConnectSocket(Page page, JSONObject params, BridgeCallback bridgeCallback) {
        // A missing page or params blocks the request with an invalid-parameter reply.
        if (params == null || page == null) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            }
            return true;
        }
        String url = params.getString("url");
        String appxDomain = params.getString("__appxDomain");
        // The app's domain from the params is passed along so the checker can judge the URL
        // against it.
        boolean isInWhiteList = DomainWhitelistChecker.checkWebSocketDomain(url, page, appxDomain);
        if (!isInWhiteList && bridgeCallback != null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(-1, "please insure your url  is in domain whitelist"));
        }
        // True means intercepted, so a whitelisted URL returns false.
        return !isInWhiteList;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
