/*
 * Lets owner.bundleCall run later as a Callable; call hands back its result and lets its
 * exceptions propagate.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Holds the owner and Bundle from construction until call runs.
 */
final class BundleCallTask implements Callable
{
    final Bundle args;
    final ChromiumWebViewImpl owner;

    BundleCallTask(ChromiumWebViewImpl c, Bundle arg0)
    {
        this.owner = c;
        this.args = arg0;
    }

    @Override
    public Object call() throws Exception
    {
        return owner.bundleCall(args);
    }
}
