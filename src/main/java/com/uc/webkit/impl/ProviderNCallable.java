/*
 * Callable that returns the provider's getUrl() as read when call() runs, not as it stood when
 * this object was constructed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderNCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderNCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getUrl();
    }
}
