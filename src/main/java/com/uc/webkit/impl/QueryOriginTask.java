package com.uc.webkit.impl;

import android.webkit.ValueCallback;

/**
 * The deferred form of hasQuota (whether an origin is allowed). The callback is adapted only when the task runs.
 */
final class QueryOriginTask implements Runnable
{
    final String origin;
    final ValueCallback callback;
    final WebStorageAdapter owner;
    
    QueryOriginTask(final WebStorageAdapter owner, final String origin, final ValueCallback callback) {
        this.owner = owner;
        this.origin = origin;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        this.owner.storage.a(this.origin, ValueCallbackAdapter.adapt(this.callback));
    }
}
