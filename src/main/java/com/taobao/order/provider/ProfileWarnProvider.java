/*
 * Sends each failure reported through OrderProfiler to AppMonitor as a failed alarm of module
 * WarnCode.MODULE, with the reporting point, its code and its message.
 */
package com.taobao.order.provider;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

/** Reports the order pages' failures to the app's monitor as alarms. */
@Implementation(target = OrderProfiler.class, injectType = InjectType.STATIC)
public class ProfileWarnProvider implements OrderProfiler.WarnTracker {

    @Override
    public void warn(String from, String code, String msg) {
        AppMonitor.Alarm.commitFail(WarnCode.MODULE, from, code, msg);
    }
}
