/*
 * Callable whose call() returns the result of the provider's zoomIn(), so the caller can read that
 * value back.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderGCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderGCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.zoomIn();
    }
}
