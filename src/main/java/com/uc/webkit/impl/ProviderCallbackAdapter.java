/*
 * Subclass of AwContents.i that only stores a ChromiumWebViewImpl reference and overrides nothing
 * itself.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

final class ProviderCallbackAdapter extends AwContents.i {
    final ChromiumWebViewImpl provider;

    ProviderCallbackAdapter(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }
}
