package com.taobao.search.common.service;

import android.content.Context;

import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationOption;
import com.taobao.location.common.TBLocationDTO;

/** The search pages' access to the location module: the location the device holds, or a new one. */
public class SearchLocationService {

    public interface SearchLocationListener {
        void onResult(TBLocationDTO locationData);
    }

    /** The newest location the device holds, or null. */
    public static TBLocationDTO getLocationData() {
        return TBLocationClient.getCacheLocation();
    }

    /** Finds a new location and hands it (failed when there is none) to the listener on the main thread. */
    public static void initiativeLocation(final SearchLocationListener listener, Context context) {
        TBLocationClient.newInstance(context).onLocationChanged(new TBLocationOption(), new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO location) {
                listener.onResult(location);
            }
        }, null);
    }
}
