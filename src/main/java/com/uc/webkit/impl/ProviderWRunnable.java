/*
 * Runnable that calls onPause() on the stored ChromiumWebViewImpl whenever it is run.
 */
package com.uc.webkit.impl;

final class ProviderWRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderWRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.onPause();
    }
}
