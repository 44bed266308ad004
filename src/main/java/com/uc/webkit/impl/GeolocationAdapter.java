/*
 * Bridges platform location updates to the Chromium geolocation provider. After setLocationManager
 * hands this listener to LocationProviderFactory.a, the two a overloads register it with the
 * LocationRequest: for the gps provider when their flag is true, for network otherwise. b
 * unregisters it, and the LocationListener callbacks keep one enabled flag per provider. Fixes
 * reach LocationProviderAdapter.a only while active. Loss of a provider is reported only when the
 * adapter is active and both providers are off.
 */
package com.uc.webkit.impl;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.uc.webkit.GeolocationManager;
import com.uc.webkit.LocationRequest;

import org.chromium.device.geolocation.LocationProviderAdapter;
import org.chromium.device.geolocation.LocationProviderFactory;

public final class GeolocationAdapter extends GeolocationManager implements LocationListener, org.chromium.device.geolocation.a
{
    public LocationRequest locationManager;
    /**
     * Set by either a overload even when registration threw or no manager is set, and cleared only
     * by b; it gates both fixes and error reports.
     */
    private boolean active;
    /**
     * Per-provider flags, set by a successful registration or an enable event and cleared by b or
     * a disable event; reportError needs both to be false.
     */
    private boolean networkEnabled;
    private boolean gpsEnabled;
    
    @Override
    public final void setLocationManager(final LocationRequest locationManager) {
        // A null manager is ignored, so any earlier manager stays in place and the adapter is not
        // registered again.
        if (locationManager != null) {
            this.locationManager = locationManager;
            LocationProviderFactory.a(this);
        }
    }
    
    @Override
    public final void a(final boolean b, final String s) {
        if (this.locationManager != null) {
            // If the request throws, the flag assignment after it is skipped, so that provider
            // counts as off while active is still set.
            try {
                if (b) {
                    this.locationManager.requestLocationPermission("gps", s, this);
                    this.gpsEnabled = true;
                }
                else {
                    this.locationManager.requestLocationPermission("network", s, this);
                    this.networkEnabled = true;
                }
            }
            catch (SecurityException ex) {
                Log.e("GeolocationServiceAdapter", "Caught security exception registering for location updates from system. This should only happen in DumpRenderTree.");
            }
            catch (IllegalArgumentException ex2) {
                Log.e("GeolocationServiceAdapter", "Caught IllegalArgumentException registering for location updates.");
            }
        }
        this.active = true;
    }
    
    @Override
    public final void a(final boolean b) {
        if (this.locationManager != null) {
            // Works like the two-argument overload but registers through requestLocationForOrigin,
            // which takes no string argument.
            try {
                if (b) {
                    this.locationManager.requestLocationForOrigin("gps", this);
                    this.gpsEnabled = true;
                }
                else {
                    this.locationManager.requestLocationForOrigin("network", this);
                    this.networkEnabled = true;
                }
            }
            catch (SecurityException ex) {
                Log.e("GeolocationServiceAdapter", "Caught security exception registering for location updates from system. This should only happen in DumpRenderTree.");
            }
            catch (IllegalArgumentException ex2) {
                Log.e("GeolocationServiceAdapter", "Caught IllegalArgumentException registering for location updates.");
            }
        }
        this.active = true;
    }
    
    @Override
    public final void b() {
        // Without a manager the flags keep their values and only active is cleared.
        if (this.locationManager != null) {
            this.locationManager.requestLocation(this);
            this.networkEnabled = false;
            this.gpsEnabled = false;
        }
        this.active = false;
    }
    
    @Override
    public final void onLocationChanged(final Location location) {
        if (this.active) {
            LocationProviderAdapter.a(location);
        }
    }
    
    @Override
    public final void onStatusChanged(final String s, final int n, final Bundle bundle) {
        // Status 2 is LocationProvider.AVAILABLE; any other status marks that provider off.
        // Example: network reports 1 while gps is already off, both flags end up false, and an
        // active adapter reports the error.
        final boolean b = n == 2;
        if ("network".equals(s)) {
            this.networkEnabled = b;
        }
        else if ("gps".equals(s)) {
            this.gpsEnabled = b;
        }
        // Runs on every status change, even when a provider becomes available; reportError drops
        // the report while either provider is still on.
        this.reportError("The last location provider is no longer available");
    }
    
    @Override
    public final void onProviderEnabled(final String s) {
        if ("network".equals(s)) {
            this.networkEnabled = true;
        }
        else if ("gps".equals(s)) {
            this.gpsEnabled = true;
        }
    }
    
    @Override
    public final void onProviderDisabled(final String s) {
        if ("network".equals(s)) {
            this.networkEnabled = false;
        }
        else if ("gps".equals(s)) {
            this.gpsEnabled = false;
        }
        this.reportError("The last location provider was disabled");
    }
    
    private void reportError(final String s) {
        if (this.active && !this.networkEnabled && !this.gpsEnabled) {
            LocationProviderAdapter.a(s);
        }
    }
}
