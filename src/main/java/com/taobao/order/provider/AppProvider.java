package com.taobao.order.provider;

import com.alibaba.fastjson.JSON;
import com.taobao.order.OrderSdk;
import com.taobao.order.protocol.ApiProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

import java.util.Map;

/** Logs each gateway request of the order pages while the SDK's log is on (OrderSdk.setLogSwitcher). */
@Implementation(target = OrderSdk.class, injectType = InjectType.STATIC)
public class AppProvider implements ApiProtocol {

    @Override
    public void onRequest(String api, String version, Map<String, String> params) {
        OrderProfiler.e("AppProvider", "request", api, version, JSON.toJSONString(params));
    }
}
