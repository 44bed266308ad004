/*
 * Callable that returns the provider's getFavicon() result, read when call() executes rather than
 * at construction.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderQCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderQCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getFavicon();
    }
}
