/*
 * Sends a key and a wrapped callback to the owner's adapter when run.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class ForwardKeyCallbackTask implements Runnable
{
    final String key;
    final ValueCallback callback;
    final ChromiumWebViewImpl owner;

    ForwardKeyCallbackTask(ChromiumWebViewImpl c, String arg0, ValueCallback arg1)
    {
        this.owner = c;
        this.key = arg0;
        this.callback = arg1;
    }

    @Override
    public void run()
    {
        // ValueCallbackAdapter.wrap is applied here at run time, not at construction, so the
        // stored field keeps the caller's original callback.
        owner.adapter.forwardKeyCallback(key, ValueCallbackAdapter.wrap(callback));
    }
}
