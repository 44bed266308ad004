/*
 * Calls the bridge's b(origin, callback) with a wrapped callback. QuotaManagerImpl.getQuota posts
 * it here when called away from the UI thread.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class GetOriginUsageTask implements Runnable {

    final QuotaManagerImpl owner;
    final String origin;
    final ValueCallback callback;

    GetOriginUsageTask(QuotaManagerImpl owner, String origin, ValueCallback result) {
        this.owner = owner;
        this.origin = origin;
        this.callback = result;
    }

    @Override
    public void run() {
        // Same call and wrapping as the direct UI-thread branch of getQuota.
        owner.bridge.b(origin, ValueCallbackAdapter.wrap(callback));
    }
}
