/*
 * Runnable that calls resumeTimers() on the captured provider, the counterpart of
 * ProviderURunnable's pauseTimers().
 */
package com.uc.webkit.impl;

final class ProviderVRunnable implements Runnable {
    final ChromiumWebViewImpl provider;

    ProviderVRunnable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.resumeTimers();
    }
}
