/*
 * Hands a ValueCallback to the owner's adapter when run. Unlike ForwardKeyCallbackTask, it passes
 * the callback through unwrapped.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class ForwardCallbackTask implements Runnable
{
    final ChromiumWebViewImpl owner;
    final ValueCallback callback;

    ForwardCallbackTask(ChromiumWebViewImpl owner, ValueCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Reads owner.adapter at run time, not at construction.
        owner.adapter.forwardCallback(callback);
    }
}
