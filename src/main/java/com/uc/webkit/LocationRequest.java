/*
 * Contract for requesting locations delivered to a LocationListener: without scope, for one
 * origin, or through a permission request for an origin and type.
 */
package com.uc.webkit;

import android.location.LocationListener;

/**
     * Request interface for locations.
     */
    public interface LocationRequest {

        void requestLocation(LocationListener locationListener);

        void requestLocationForOrigin(String origin, LocationListener locationListener);

        void requestLocationPermission(String origin, String type, LocationListener locationListener);
    }
