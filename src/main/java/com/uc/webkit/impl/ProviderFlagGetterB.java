/*
 * Adapts the provider to the dy.a callback, answering a() with the provider's settings.enabled
 * flag, read fresh on each call.
 */
package com.uc.webkit.impl;

final class ProviderFlagGetterB implements org.chromium.android_webview.dy.a {
    private final WebViewChromiumFactoryProvider provider;

    @Override
    public final boolean a() {
        return this.provider.settings.enabled;
    }

    ProviderFlagGetterB(WebViewChromiumFactoryProvider provider) {
        this.provider = provider;
    }
}
