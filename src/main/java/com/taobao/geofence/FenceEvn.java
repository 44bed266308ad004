/*
 * Connects the fence service to the collection manager. Two lazily built listeners, one for Wi-Fi
 * and one for beacon scans, register with the manager when constructed and keep the token it
 * returns. Each collected event is turned into a service Intent for GeofenceService, with the data
 * as JSON under the kind's list key. initServiceCallback adds a single global callback to the
 * engine's callback manager.
 */
package com.taobao.geofence;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.collection.common.Event;
import com.taobao.collection.dto.WifiRecord;
import com.taobao.collection.manager.ICollectionManager;
import com.taobao.collection.manager.IListener;
import com.taobao.collection.manager.impl.CollectionManagerImpl;
import com.taobao.geofence.service.GeofenceEngine;
import com.taobao.geofence.service.GeofenceService;
import com.taobao.geofence.service.LifeCycle;
import com.taobao.geofence.service.ServiceFenceCallback;

/**
 * The fence service's environment: the collection manager, the listeners that hand the Wi-Fi
 * and beacon scans it collects to GeofenceService (with their module tokens), and the callback
 * that reports fence hits to the server.
 */
public class FenceEvn {

    private static ScanListener wifiListener;
    private static ScanListener beaconListener;

    public static ICollectionManager getCollectionManager() {
        return CollectionManagerImpl.getCollectionManagerInstance();
    }

    /**
     * Synchronized lazy creation builds the listener, and registers it with the collection
     * manager, at most once. It is returned as Object, and getWifiListenerCode reads its token.
     */
    public static synchronized Object getWifiListener() {
        if (wifiListener == null) {
            wifiListener = new ScanListener(GeofenceService.GEOFENCE_WIFI_CHANGED, GeofenceService.GEOFENCE_WIFI_LIST);
        }
        return wifiListener;
    }

    public static synchronized Object getBeaconListener() {
        if (beaconListener == null) {
            beaconListener = new ScanListener(GeofenceService.GEOFENCE_IBEACON_CHANGED, GeofenceService.GEOFENCE_BEACON_LIST);
        }
        return beaconListener;
    }

    /**
     * Calling this builds and registers the Wi-Fi listener if it does not exist yet.
     */
    public static int getWifiListenerCode() {
        return ((ScanListener) getWifiListener()).token;
    }

    public static int getBeaconListenerCode() {
        return ((ScanListener) getBeaconListener()).token;
    }

    /** Reports every fence hit to the server, once the engine is there. */
    public static synchronized void initServiceCallback() {
        GeofenceEngine engine = GeofenceService.getGeofenceEngine();
        // The isEmpty check keeps a second call from adding another ServiceFenceCallback. While
        // the engine is null nothing is registered, so the call has to be repeated once the engine
        // exists.
        if (engine != null && engine.getCallbackManager().getGlobalCallback().isEmpty()) {
            engine.getCallbackManager().registerGlobalCallback(new ServiceFenceCallback());
        }
    }

    /** Sends each scan that is collected for it to GeofenceService, while started. */
    private static class ScanListener implements IListener, LifeCycle {
        private final String action;
        private final String listKey;
        private final int token;
        /**
         * Starts true, so scans are forwarded as soon as the listener is registered.
         */
        private volatile boolean started = true;

        ScanListener(String action, String listKey) {
            this.action = action;
            this.listKey = listKey;
            // Registration happens in the constructor, so the token is fixed for the listener's
            // life; destory only stops forwarding and does not unregister.
            this.token = getCollectionManager().registerListeners(this);
        }

        @Override
        public void dataChanged(Event e) {
            if (!started || e == null || e.getData() == null) {
                return;
            }
            // A WifiRecord is reduced to its BSSIDs before serializing; any other event data is
            // sent as it is.
            Object data = e.getData() instanceof WifiRecord ? ((WifiRecord) e.getData()).getBssids() : e.getData();
            Intent intent = new Intent(action);
            // The explicit package keeps the intent inside this app.
            intent.setPackage(GlobalsAdapter.getApplication().getPackageName());
            intent.putExtra(listKey, JSON.toJSONString(data));
            GlobalsAdapter.getApplication().startService(intent);
        }

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void destory() {
            started = false;
        }
    }
}
