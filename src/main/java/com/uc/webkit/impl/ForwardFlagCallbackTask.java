/*
 * Calls owner.forwardFlagCallback with a stored key, flag and callback. Unlike the other forward
 * tasks, it has no try-handle step and no adapter call of its own.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class ForwardFlagCallbackTask implements Runnable
{
    final String key;
    final boolean flag;
    final ValueCallback callback;
    final ChromiumWebViewImpl owner;

    ForwardFlagCallbackTask(ChromiumWebViewImpl c, String arg0, boolean arg1, ValueCallback arg2)
    {
        this.owner = c;
        this.key = arg0;
        this.flag = arg1;
        this.callback = arg2;
    }

    @Override
    public void run()
    {
        // The callback goes through unwrapped, so any adapting is left to forwardFlagCallback.
        owner.forwardFlagCallback(key, flag, callback);
    }
}
