/*
 * Commits success or failure alarms to AppMonitor under module umbrella. It builds the monitor
 * point and the argument string from the feature and business fields.
 */
package com.alibaba.android.umbrella.trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Map;

/**
 * 交易链路稳定性埋点：按 feature（如 netRequest）记成功/失败，
 * 监控点为 业务名.服务.版本，参数为 bizCode 与附加参数
 */
public class UmbrellaTracker {

    private static final String MODULE = "umbrella";

    public static void commitSuccessStability(String featureType, String service, String version,
                                              String bizName, String bizCode, Map<String, String> args) {
        AppMonitor.Alarm.commitSuccess(MODULE, point(featureType, bizName, service, version),
                arg(bizCode, args));
    }

    public static void commitFailureStability(String featureType, String service, String version,
                                              String bizName, String bizCode, Map<String, String> args,
                                              String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(MODULE, point(featureType, bizName, service, version),
                arg(bizCode, args), errorCode, errorMsg);
    }

    private static String point(String featureType, String bizName, String service, String version) {
        // The order is feature, business name, service, version, even though callers pass service
        // first: netRequest, cart, query, 1.0 gives "netRequest.cart.query.1.0". A null part
        // appears as the text null.
        return featureType + "." + bizName + "." + service + "." + version;
    }

    private static String arg(String bizCode, Map<String, String> args) {
        // bizCode A with args {k=v} gives bizCode=A,{"k":"v"}; with null args the result is just
        // bizCode=A.
        return "bizCode=" + bizCode + (args != null ? "," + JSON.toJSONString(args) : "");
    }
}
