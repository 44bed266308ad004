package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/**
 * The host's user tracking of mini app pages: a custom event (its id, "2101" a click, "2201" an exposure) on a page,
 * with its three arguments and its values.
 */
@DefaultImpl("com.alibaba.triver.kit.alibaba.proxy.TriverMonitorProxyImpl")
public interface ITriverMonitorProxy extends Proxiable {
    void customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3, Map<String, String> args,
                       Map<String, String> extraArgs);

    default void customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                               Map<String, String> args) {
        customAdvance(eventId, pageName, arg1, arg2, arg3, args, null);
    }
}
