/*
 * Adapts a host WebViewHost.VisualStateCallback, together with the ChromiumWebViewImpl it belongs
 * to, to the AwContents.VisualStateCallback type, storing both references at construction for the
 * a() override.
 */
package com.uc.webkit.impl;

import com.uc.webkit.WebViewHost;

import org.chromium.android_webview.AwContents;

final class VisualStateCallbackAdapter extends AwContents.VisualStateCallback {
    final WebViewHost.VisualStateCallback callback;
    final ChromiumWebViewImpl provider;

    VisualStateCallbackAdapter(ChromiumWebViewImpl provider, WebViewHost.VisualStateCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void a() {
        // Completion is not forwarded.
    }
}
