package com.taobao.order.provider;

import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.log.TLog;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

/** Writes the order pages' log lines to the app's log. */
@Implementation(target = OrderProfiler.class, injectType = InjectType.STATIC)
public class LogProvider implements OrderProfiler.Logger {

    @Override
    public void log(String tag, String msg) {
        TLog.logi(tag, msg);
    }
}
