/*
 * Stores a RuntimeException and rethrows that same instance from run(), so the failure surfaces on
 * whichever thread executes this Runnable.
 */
package com.uc.webkit.impl;

final class ProviderExceptionRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final RuntimeException exception;

    ProviderExceptionRunnable(ChromiumWebViewImpl provider, RuntimeException exception) {
        this.provider = provider;
        this.exception = exception;
    }

    @Override
    public final void run() {
        throw exception;
    }
}
