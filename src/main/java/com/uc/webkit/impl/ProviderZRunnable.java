/*
 * Runnable that invokes clearHistory() on the captured ChromiumWebViewImpl each time run()
 * executes.
 */
package com.uc.webkit.impl;

final class ProviderZRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderZRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.clearHistory();
    }
}
