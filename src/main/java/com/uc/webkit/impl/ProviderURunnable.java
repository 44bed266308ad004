/*
 * Runnable that calls pauseTimers() on the captured provider each time run() is executed.
 */
package com.uc.webkit.impl;

final class ProviderURunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderURunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.pauseTimers();
    }
}
