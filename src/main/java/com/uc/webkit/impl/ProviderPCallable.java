/*
 * Callable that returns the provider's getTitle() when call() runs, so the title is read at that
 * moment, not earlier.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderPCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderPCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getTitle();
    }
}
