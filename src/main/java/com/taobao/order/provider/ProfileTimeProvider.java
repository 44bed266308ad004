package com.taobao.order.provider;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

/** Reports the order pages' load, network and render times to the app's monitor. */
@Implementation(target = OrderProfiler.class, injectType = InjectType.STATIC)
public class ProfileTimeProvider implements OrderProfiler.TimeTracker {

    @Override
    public void commit(String module, String from, String point, long millis) {
        AppMonitor.Stat.commit(module, from + "_" + point, millis);
    }
}
