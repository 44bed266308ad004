/*
 * Runnable that invokes clearFormData() on the captured ChromiumWebViewImpl each time run()
 * executes.
 */
package com.uc.webkit.impl;

final class ProviderYRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderYRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.clearFormData();
    }
}
