/*
 * Calls the bridge's a(callback) with a Callback. From QuotaManagerImpl.getUsageInfo, that
 * Callback is an OriginsCallback.
 */
package com.uc.webkit.impl;

import org.chromium.base.Callback;

final class GetOriginsTask implements Runnable {

    final QuotaManagerImpl owner;
    final Callback callback;

    GetOriginsTask(QuotaManagerImpl owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.bridge.a(callback);
    }
}
