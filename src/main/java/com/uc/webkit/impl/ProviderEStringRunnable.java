/*
 * Defers removeJavascriptInterface on the provider, passing the name string captured at
 * construction once run() is called.
 */
package com.uc.webkit.impl;

final class ProviderEStringRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final String value;

    ProviderEStringRunnable(ChromiumWebViewImpl provider, String value) {
        this.provider = provider;
        this.value = value;
    }

    @Override
    public final void run() {
        provider.removeJavascriptInterface(value);
    }
}
