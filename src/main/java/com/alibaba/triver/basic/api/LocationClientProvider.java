package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * The one location client that the kit's location bridges and views share: made on the first ask,
 * stopped when a request ends, destroyed when its bridge goes.
 */
public class LocationClientProvider {

    private static final LocationClientProvider INSTANCE = new LocationClientProvider();

    private AMapLocationClient client;

    public static LocationClientProvider getInstance() {
        return INSTANCE;
    }

    public synchronized AMapLocationClient getClient(Context context) {
        if (client == null) {
            client = new AMapLocationClient(context.getApplicationContext());
        }
        return client;
    }

    public synchronized void releaseClient() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public synchronized void destroyClient() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }
}
