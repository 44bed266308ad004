package com.taobao.gateway.track;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * The gateway's request counters, by the request type's name (GatewayRequestType.request).
 */
public class TrackMonitor {

    public static void monitorAwesomeGetRequest(String requestType) {
        AppMonitor.Counter.commit("Gateway", "awesomeGetRequest", requestType, 1.0);
    }
}
