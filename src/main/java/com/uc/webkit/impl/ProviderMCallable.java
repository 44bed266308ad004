/*
 * Returns the provider's getHitTestResult() from call(), read at call time, so the result reflects
 * the provider's state at that moment.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderMCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderMCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getHitTestResult();
    }
}
