/*
 * Stand-in for the Weex SDK's manager (com.taobao.weex.WXSDKManager): the page instances that are
 * alive, by id (held weakly, so a page that is gone is not kept).
 */
package com.taobao.weex;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WeakReference<WXSDKInstance>> instances = new ConcurrentHashMap<String, WeakReference<WXSDKInstance>>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void putSDKInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), new WeakReference<WXSDKInstance>(instance));
    }

    void removeSDKInstance(String id) {
        if (id != null) {
            instances.remove(id);
        }
    }

    public WXSDKInstance getSDKInstance(String id) {
        WeakReference<WXSDKInstance> ref = id == null ? null : instances.get(id);
        return ref == null ? null : ref.get();
    }
}
