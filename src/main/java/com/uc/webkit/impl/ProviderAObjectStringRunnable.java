/*
 * Defers addJavascriptInterface(target, key) on the provider until run(), passing the object and
 * name exactly as they were captured.
 */
package com.uc.webkit.impl;

final class ProviderAObjectStringRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final Object target;
    final String key;

    ProviderAObjectStringRunnable(ChromiumWebViewImpl provider, Object target, String key) {
        this.provider = provider;
        this.target = target;
        this.key = key;
    }

    @Override
    public final void run() {
        provider.addJavascriptInterface(target, key);
    }
}
