package com.taobao.location.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taobao.location.common.TBLocationDTO;
import com.taobao.tao.Globals;

/**
 * Client of the location module. getCacheLocation answers at once with the newest fix that the
 * device already holds, without starting a new location.
 */
public class TBLocationClient {

    private TBLocationClient() {
    }

    /** The newest location that a provider of the device keeps, or null when there is none. */
    public static TBLocationDTO getCacheLocation() {
        Context context = Globals.getApplication();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // no location permission: nothing is cached for this app
                return null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return null;
        }
        TBLocationDTO dto = new TBLocationDTO();
        dto.setLatitude(String.valueOf(newest.getLatitude()));
        dto.setLongitude(String.valueOf(newest.getLongitude()));
        dto.setAccuracy((int) newest.getAccuracy());
        dto.setAltitude((int) newest.getAltitude());
        dto.timeStamp = newest.getTime();
        return dto;
    }
}
