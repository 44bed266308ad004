/*
 * Deferred getOrigins: when run, it adapts the stored ValueCallback with
 * ValueCallbackAdapter.adapt and passes it to the owner's storage.a.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class GetOriginsTask2 implements Runnable
{
    final ValueCallback callback;
    final WebStorageAdapter owner;
    
    GetOriginsTask2(final WebStorageAdapter owner, final ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        this.owner.storage.a(ValueCallbackAdapter.adapt(this.callback));
    }
}
