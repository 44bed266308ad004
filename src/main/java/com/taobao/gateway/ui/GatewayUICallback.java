package com.taobao.gateway.ui;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.dispatch.GatewayRequestType;

import java.util.List;

/**
 * A gateway caller's answer, on the main thread: the containers' redraws, with the type the caller
 * asked for and its parameters.
 */
public interface GatewayUICallback {
    void onSuccess(List<GatewayUIAction> uiActions, GatewayRequestType requestType, JSONObject params);

    void onError(GatewayRequestType requestType, JSONObject params);
}
