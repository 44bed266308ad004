/*
 * Stand-in for the AMap location SDK: gets each location the client finds.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
