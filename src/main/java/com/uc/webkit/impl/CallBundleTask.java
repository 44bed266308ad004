/*
 * Lets owner.callBundle run later as a Callable. It differs from BundleCallTask only in calling
 * callBundle instead of bundleCall.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.concurrent.Callable;

final class CallBundleTask implements Callable {

    final ChromiumWebViewImpl owner;
    final Bundle args;

    CallBundleTask(ChromiumWebViewImpl owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        // The result and any exception from callBundle pass straight through.
        return owner.callBundle(args);
    }
}
