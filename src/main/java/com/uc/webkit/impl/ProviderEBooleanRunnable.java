/*
 * Forwards the captured boolean to the provider's findNext when run, using the value held at
 * construction, not at run time.
 */
package com.uc.webkit.impl;

final class ProviderEBooleanRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final boolean enabled;

    ProviderEBooleanRunnable(ChromiumWebViewImpl provider, boolean enabled) {
        this.provider = provider;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        provider.findNext(enabled);
    }
}
