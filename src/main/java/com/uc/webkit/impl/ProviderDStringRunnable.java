/*
 * Runs findAllAsync on the provider with the string given at construction, so the search call can
 * execute later.
 */
package com.uc.webkit.impl;

final class ProviderDStringRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final String value;

    ProviderDStringRunnable(ChromiumWebViewImpl provider, String value) {
        this.provider = provider;
        this.value = value;
    }

    @Override
    public final void run() {
        provider.findAllAsync(value);
    }
}
