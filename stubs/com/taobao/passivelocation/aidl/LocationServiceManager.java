/*
 * Stand-in for the maker's passive location SDK's service (com.taobao.passivelocation.aidl
 * .LocationServiceManager): the cached location is the last fix the device's passive location
 * provider holds; null when there is none or the app may not read it.
 */
package com.taobao.passivelocation.aidl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taobao.tao.Globals;

public class LocationServiceManager {

    public static LocationDTO getCachedLocation() {
        Context context = Globals.getApplication();
        if (context == null) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null) {
                return null;
            }
            LocationDTO dto = new LocationDTO();
            dto.setLongitude(String.valueOf(location.getLongitude()));
            dto.setLatitude(String.valueOf(location.getLatitude()));
            return dto;
        } catch (SecurityException e) {
            return null;
        }
    }
}
