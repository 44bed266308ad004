/*
 * Picks the newest cached fix across the enabled providers and can reverse-geocode it to a city
 * name. getLastCityName builds on getLastLocation, so a null context, a missing permission or no
 * cached fix all end in null.
 */
package com.alibaba.taffy.core.util.lang;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * 位置工具：只读取系统已知的最后位置，不主动定位
 */
public class LocationUtil {

    /**
     * 各定位源中最新的最后已知位置；没有权限或没有位置时为 null
     */
    public static Location getLastLocation(Context context) {
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers. A SecurityException from any
            // provider, such as when location permission is missing, turns the whole result into
            // null.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest timestamp wins: fixes at times 1000 and 2000 pick the one at 2000. On
                // equal times, the fix from the earlier provider is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * 最后已知位置所在城市名，取不到时为 null
     */
    public static String getLastCityName(Context context) {
        Location location = getLastLocation(context);
        // When Geocoder.isPresent is false, no backend exists and the method returns null without
        // making a request.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one address and returns its locality, which can itself be null.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder backend or network
        }
        return null;
    }
}
