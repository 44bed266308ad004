/*
 * Stand-in for the UC web view SDK's interface to the engine's geolocation permissions
 * (com.uc.webview.export.internal.interfaces.IGeolocationPermissions).
 */
package com.uc.webview.export.internal.interfaces;

import android.webkit.ValueCallback;

import java.util.Set;

public interface IGeolocationPermissions {
    void getOrigins(ValueCallback<Set<String>> callback);
    void getAllowed(String origin, ValueCallback<Boolean> callback);
    void clear(String origin);
    void allow(String origin);
    void clearAll();
}
