/*
 * Runnable that calls invokeZoomPicker() on the captured ChromiumWebViewImpl each time it is run.
 */
package com.uc.webkit.impl;

final class ProviderLRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderLRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.invokeZoomPicker();
    }
}
