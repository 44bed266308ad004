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

    /** Fires an event on an element (by its ref) of the page with that id, if that page is alive. */
    public void fireEvent(String instanceId, String ref, String type) {
        fireEvent(instanceId, ref, type, new java.util.HashMap<String, Object>());
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data) {
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.a(ref, type, data);
        }
    }

    public WXSDKInstance getSDKInstance(String id) {
        WeakReference<WXSDKInstance> ref = id == null ? null : instances.get(id);
        return ref == null ? null : ref.get();
    }
}
