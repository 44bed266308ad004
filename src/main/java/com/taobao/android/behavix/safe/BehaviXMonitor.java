package com.taobao.android.behavix.safe;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.behavix.utils.BehaviXConstant;

/** BehaviX's monitoring: the exceptions that it catches, as AppMonitor alarms of its module. */
public class BehaviXMonitor {

    /** point names where it was caught; scene and actionName, when given, say for what. */
    public static void recordThrowable(String point, String scene, String actionName, Throwable e) {
        AppMonitor.Alarm.commitFail(BehaviXConstant.module, BehaviXConstant.Monitor.EXCEPTION, point,
                scene + "|" + actionName + "|" + e);
    }
}
