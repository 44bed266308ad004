package com.taobao.order.provider;

import com.alibaba.fastjson.JSON;
import com.taobao.order.protocol.ApiProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.Implementation;

import java.util.Map;

/** Logs each gateway request of the order pages (OrderSdk.setApiProtocol, with the SDK's log on). */
@Implementation
public class AppProvider implements ApiProtocol {

    @Override
    public void onRequest(String api, String version, Map<String, String> params) {
        OrderProfiler.e("AppProvider", "request", api, version, JSON.toJSONString(params));
    }
}
