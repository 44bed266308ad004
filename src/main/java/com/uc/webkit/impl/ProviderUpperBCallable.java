/*
 * Callable that returns the provider's copyBackForwardList() result, produced when call() runs, so
 * the copy reflects the provider's state at that moment.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderUpperBCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderUpperBCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.copyBackForwardList();
    }
}
