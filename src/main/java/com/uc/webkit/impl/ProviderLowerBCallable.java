/*
 * Callable that returns the provider's isPaused() value, evaluated when call() runs rather than
 * when the object is built.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderLowerBCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderLowerBCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.isPaused();
    }
}
