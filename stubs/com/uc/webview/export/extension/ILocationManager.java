/*
 * Stand-in for the UC web view SDK's location provider that the embedder hands the engine
 * (com.uc.webview.export.extension.ILocationManager), in the shape of Android's LocationManager
 * requests, for a page's url.
 */
package com.uc.webview.export.extension;

import android.location.LocationListener;

public interface ILocationManager {
    void requestLocationUpdates(String url, long minTime, float minDistance, LocationListener listener);
    void requestLocationUpdatesWithUrl(String url, long minTime, float minDistance, LocationListener listener, String origin);
    void removeUpdates(LocationListener listener);
}
