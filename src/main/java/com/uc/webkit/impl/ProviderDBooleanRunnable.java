/*
 * Captures a boolean and, when run, passes it to the provider's clearCache, so the value is fixed
 * at construction time.
 */
package com.uc.webkit.impl;

final class ProviderDBooleanRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final boolean enabled;

    ProviderDBooleanRunnable(ChromiumWebViewImpl provider, boolean enabled) {
        this.provider = provider;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        provider.clearCache(enabled);
    }
}
