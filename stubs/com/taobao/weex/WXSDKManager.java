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

    private final com.taobao.weex.ui.WXRenderManager renderManager = new com.taobao.weex.ui.WXRenderManager();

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

    /**
     * The host's image loader; none is set in this stand-in, which loads no page pictures.
     */
    public com.taobao.weex.adapter.IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return null;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public com.taobao.weex.ui.WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    /** the live pages by id */
    public Map<String, WXSDKInstance> getAllInstanceMap() {
        Map<String, WXSDKInstance> all = new java.util.HashMap<String, WXSDKInstance>();
        for (Map.Entry<String, WeakReference<WXSDKInstance>> e : instances.entrySet()) {
            WXSDKInstance instance = e.getValue().get();
            if (instance != null) {
                all.put(e.getKey(), instance);
            }
        }
        return all;
    }

    public WXSDKInstance getSDKInstance(String id) {
        WeakReference<WXSDKInstance> ref = id == null ? null : instances.get(id);
        return ref == null ? null : ref.get();
    }
}
