/*
 * Carries a Message to the provider's documentHasImages when run, so the caller's Message object
 * is passed through as is.
 */
package com.uc.webkit.impl;

import android.os.Message;

final class ProviderCMessageRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final Message message;

    ProviderCMessageRunnable(ChromiumWebViewImpl provider, Message message) {
        this.provider = provider;
        this.message = message;
    }

    @Override
    public final void run() {
        provider.documentHasImages(message);
    }
}
