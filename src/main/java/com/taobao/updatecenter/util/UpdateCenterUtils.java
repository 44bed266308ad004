/*
 * Reports a monitor point's success or failure to AppMonitor's alarm API under one fixed module,
 * so callers supply only the point, argument and error details.
 */
package com.taobao.updatecenter.util;

import com.alibaba.mtl.appmonitor.AppMonitor;

/** The update center's monitor points, under the module "updatecenter". */
public class UpdateCenterUtils {
    private static final String MODULE = "updatecenter";

    public static void commitSuccess(String point, String arg) {
        AppMonitor.Alarm.commitSuccess(MODULE, point, arg);
    }

    public static void commitFail(String point, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(MODULE, point, arg, errorCode, errorMsg);
    }
}
