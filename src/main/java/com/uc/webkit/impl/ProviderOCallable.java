/*
 * Callable whose call() returns getOriginalUrl() from the provider, evaluated at call time so the
 * value can be read back.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderOCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderOCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getOriginalUrl();
    }
}
