/*
 * Adapts the provider to the dy.a callback, answering a() with the provider's settings.enabled
 * flag, read fresh on each call.
 */
package com.uc.webkit.impl;

final class ProviderFlagGetterA implements org.chromium.android_webview.dy.a {
    private final WebViewChromiumFactoryProvider provider;

    ProviderFlagGetterA(WebViewChromiumFactoryProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean a() {
        return this.provider.settings.enabled;
    }
}
