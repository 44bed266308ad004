package com.taobao.order.protocol;

import java.util.Map;

/** Told of each gateway request of the order pages while the SDK's log is on. */
public interface ApiProtocol {
    void onRequest(String api, String version, Map<String, String> params);
}
