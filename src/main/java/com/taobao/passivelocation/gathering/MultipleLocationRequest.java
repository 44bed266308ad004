/*
 * Registers itself as a location listener on the GPS or network provider and turns each fix into a
 * broadcast to the app's own package carrying longitude, latitude, accuracy and the source
 * "sampling". Start and stop must be called on the same instance, because both remove updates
 * keyed by this listener.
 */
package com.taobao.passivelocation.gathering;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.geofence.receiver.FencePassiveLoactionChangeReceiver;

/**
 * Samples the device's location at an interval and broadcasts each fix to the fence service
 * (FencePassiveLoactionChangeReceiver.LOCATION_RESULT).
 */
public class MultipleLocationRequest implements LocationListener {
    private final Context context;

    public MultipleLocationRequest(Context context) {
        this.context = context;
    }

    /** Starts (or restarts) sampling every intervalMillis, with fixes within accuracy metres. */
    public void startLocationSampling(long intervalMillis, int accuracy) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing this listener first makes a second start replace the old request instead of
        // adding another one.
        lm.removeUpdates(this);
        // Accuracy below 100 metres picks GPS, otherwise network; e.g. 50 gives GPS, while 100
        // gives network.
        String provider = accuracy < 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Minimum distance 0, so only the interval throttles fixes; callbacks arrive on the main
        // thread.
        lm.requestLocationUpdates(provider, intervalMillis, 0, this, Looper.getMainLooper());
    }

    public void stopLocationSampling() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(FencePassiveLoactionChangeReceiver.LOCATION_RESULT);
        // Limiting the broadcast to this app's package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        intent.putExtra(FencePassiveLoactionChangeReceiver.Longitude_KEY, location.getLongitude());
        intent.putExtra(FencePassiveLoactionChangeReceiver.Latitude_KEY, location.getLatitude());
        intent.putExtra(FencePassiveLoactionChangeReceiver.Accuracy_KEY, location.getAccuracy());
        intent.putExtra(FencePassiveLoactionChangeReceiver.SOURCE_KEY, "sampling");
        context.sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
