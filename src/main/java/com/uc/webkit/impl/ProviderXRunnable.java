/*
 * Runnable that calls onResume() on the stored provider whenever it is run.
 */
package com.uc.webkit.impl;

final class ProviderXRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderXRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.onResume();
    }
}
