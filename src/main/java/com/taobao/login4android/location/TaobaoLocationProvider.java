/*
 * Picks the most recent last-known location among the enabled system location providers and copies
 * its coordinates, accuracy and speed into the SDK's Location value. It returns null when there is
 * no context, no LocationManager, no fix, or no location permission.
 */
package com.taobao.login4android.location;

import android.content.Context;
import android.location.LocationManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 登录时上报系统最近一次已知的位置，没有位置或没有定位权限时为null
 */
public class TaobaoLocationProvider implements LocationProvider {

    @Override
    public Location getLocation() {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        android.location.Location last = null;
        try {
            // Keeps the fix with the largest getTime. Because the comparison is strict, a tie
            // keeps the provider listed first.
            for (String provider : manager.getProviders(true)) {
                android.location.Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (last == null) {
            return null;
        }
        Location location = new Location();
        location.latitude = last.getLatitude();
        location.longitude = last.getLongitude();
        location.altitude = last.getAltitude();
        location.accuracy = last.getAccuracy();
        location.speed = last.getSpeed();
        return location;
    }
}
