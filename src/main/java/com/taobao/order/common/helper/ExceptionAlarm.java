/*
 * Sends AppMonitor alarm counts under module Page_Order and point mtopResult.
 */
package com.taobao.order.common.helper;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.order.utils.OrderProfiler;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Reports failed order gateway answers, and successful ones that lack their content, to the monitor. */
public class ExceptionAlarm {

    private static final String MODULE = "Page_Order";
    private static final String POINT = "mtopResult";

    public static void checkMtopResult(MtopResponse response, Map<String, String> business) {
        if (response == null) {
            return;
        }
        // A success is counted under the API name; a failure under the business map's text ("null"
        // for no map), with the gateway's code and message.
        if (response.isApiSuccess()) {
            AppMonitor.Alarm.commitSuccess(MODULE, POINT, response.getApi());
        } else {
            AppMonitor.Alarm.commitFail(MODULE, POINT, String.valueOf(business), response.getRetCode(), response.getRetMsg());
        }
    }

    /**
     * For answers the caller judged empty: logs them and counts a failure with the caller's code
     * and message.
     */
    public static void reportMtopResultNoEmpty(MtopResponse response, Map<String, String> business, String code, String msg) {
        OrderProfiler.e("ExceptionAlarm", "reportMtopResultNoEmpty", code, msg);
        AppMonitor.Alarm.commitFail(MODULE, POINT, String.valueOf(business), code, msg);
    }
}
