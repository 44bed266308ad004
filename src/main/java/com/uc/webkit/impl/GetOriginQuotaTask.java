/*
 * Calls the bridge's a(origin, callback) with a wrapped callback. QuotaManagerImpl.getUsage posts
 * it here when called away from the UI thread.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class GetOriginQuotaTask implements Runnable {

    final QuotaManagerImpl owner;
    final String origin;
    final ValueCallback callback;

    GetOriginQuotaTask(QuotaManagerImpl owner, String origin, ValueCallback callback) {
        this.owner = owner;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is wrapped when run, matching the direct UI-thread branch in getUsage.
        owner.bridge.a(origin, ValueCallbackAdapter.wrap(callback));
    }
}
