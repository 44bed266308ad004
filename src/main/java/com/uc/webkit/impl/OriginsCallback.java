/*
 * Turns the quota bridge's parallel arrays of origins, usages and quotas into a map from origin to
 * OriginInfoImpl. It delivers that map to the caller's ValueCallback.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.Callback;

final class OriginsCallback implements Callback {

    final QuotaManagerImpl owner;
    final ValueCallback callback;

    OriginsCallback(QuotaManagerImpl owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {

        // Result must be the bridge's array holder: a has origins, c usages, b quotas.
        AwQuotaManagerBridge.a info = (AwQuotaManagerBridge.a) result;
        Map<String, OriginInfoImpl> origins = new HashMap<>();

        // The loop runs over a, so c and b must be at least as long as a. With two entries, origin
        // a[1] maps to a record with used c[1] and quota b[1].
        for (int i = 0; i < info.a.length; i++) {
            OriginInfoImpl origin = new OriginInfoImpl(this, info.a[i], info.c[i], info.b[i]);
            // A duplicate origin overwrites the earlier entry, so the map can hold fewer records
            // than a.
            origins.put(info.a[i], origin);
        }
        callback.onReceiveValue(origins);
    }
}
