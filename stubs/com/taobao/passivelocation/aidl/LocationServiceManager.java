/*
 * Stand-in for the maker's passive location SDK's service (com.taobao.passivelocation.aidl
 * .LocationServiceManager): the cached location is the last fix the device's passive location
 * provider holds; null when there is none or the app may not read it. A manager's navigation
 * takes the newest last-known fix of the device's providers as its last successful location.
 * The SDK's passive location guide (a dialog asking for the user's address) is not in this app:
 * none starts.
 */
package com.taobao.passivelocation.aidl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taobao.tao.Globals;

public class LocationServiceManager {

    private final Context mContext;
    private LocationDTO mLastSuccess;

    private LocationServiceManager(Context context) {
        mContext = context;
    }

    public static LocationServiceManager newInstance(Context context, boolean bind) {
        return context == null ? null : new LocationServiceManager(context.getApplicationContext());
    }

    public static LocationServiceManager newInstance(Context context) {
        return newInstance(context, true);
    }

    /** the SDK's location guide is not in this app: none starts, and the callback is not called */
    public boolean startPassiveLocationGuide(LocationServiceCallback callback) {
        return false;
    }

    /** takes the newest last-known fix of the enabled providers as the last successful location */
    public void startNavigation() {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager == null ? java.util.Collections.<String>emptyList() : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                LocationDTO dto = new LocationDTO();
                dto.setLongitude(String.valueOf(best.getLongitude()));
                dto.setLatitude(String.valueOf(best.getLatitude()));
                dto.setNavSuccess(true);
                mLastSuccess = dto;
            }
        } catch (SecurityException e) {
            // the app may not read the location: nothing found
        }
    }

    /** the last location that a navigation found; null before one did */
    public LocationDTO getLastSuccessNavLocation() {
        return mLastSuccess;
    }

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
