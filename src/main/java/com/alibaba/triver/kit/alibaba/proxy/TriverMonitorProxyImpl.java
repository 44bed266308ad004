package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/** The host's user tracking of mini app pages: a custom event goes to UT with its arguments and values. */
public class TriverMonitorProxyImpl implements ITriverMonitorProxy {

    @Override
    public void customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                              Map<String, String> args, Map<String, String> extraArgs) {
        Map<String, String> values = new HashMap<>();
        if (args != null) {
            values.putAll(args);
        }
        if (extraArgs != null) {
            values.putAll(extraArgs);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(pageName,
                Integer.parseInt(eventId), arg1, arg2, arg3, values).build());
    }
}
