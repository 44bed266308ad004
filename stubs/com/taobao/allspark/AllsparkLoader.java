// Stand-in for the Allspark content bundle's loader (com.taobao.allspark.AllsparkLoader): the
// bundle that draws the shop's trends feed is not in this app, so a load tells its listeners that
// it failed; a bundle that is there hands in its shop bridge with setShopBridge.
package com.taobao.allspark;

import java.util.ArrayList;
import java.util.List;

public class AllsparkLoader {

    /** told once a load of the bundle has ended */
    public interface OnAllsparkLoadListener {
        void onAllsparkLoadComplete();

        void onAllsparkLoadError(Throwable throwable);
    }

    private static final List<OnAllsparkLoadListener> listeners = new ArrayList<>();
    private static IShopBridge shopBridge;

    public static synchronized void addAllsparkLoadListener(OnAllsparkLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeAllsparkLoadListener(OnAllsparkLoadListener listener) {
        listeners.remove(listener);
    }

    /** the bundle's own bridge, once it is loaded */
    public static synchronized void setShopBridge(IShopBridge bridge) {
        shopBridge = bridge;
    }

    public static synchronized IShopBridge getShopBridge() {
        return shopBridge;
    }

    public static void loadAllspark() {
        List<OnAllsparkLoadListener> told;
        IShopBridge bridge;
        synchronized (AllsparkLoader.class) {
            told = new ArrayList<>(listeners);
            bridge = shopBridge;
        }
        for (OnAllsparkLoadListener listener : told) {
            if (bridge != null) {
                listener.onAllsparkLoadComplete();
            } else {
                listener.onAllsparkLoadError(new IllegalStateException("the Allspark bundle is not in this app"));
            }
        }
    }
}
