/*
 * Wraps a ChromiumWebViewImpl so that clearSslPreferences() is invoked on it when run() executes.
 */
package com.uc.webkit.impl;

final class ProviderARunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderARunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.clearSslPreferences();
    }
}
