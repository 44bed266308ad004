/*
 * Runnable form of the provider's clearMatches(), capturing only the ChromiumWebViewImpl it acts
 * on.
 */
package com.uc.webkit.impl;

final class ProviderCRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderCRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.clearMatches();
    }
}
