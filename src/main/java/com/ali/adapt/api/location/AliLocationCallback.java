package com.ali.adapt.api.location;

/**
 * Told of the location that the location service found.
 */
public interface AliLocationCallback {

    void onLocationChanged(AliLocationDTO location);
}
