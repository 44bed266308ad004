/*
 * Same shape for requestImageRef: the Message given at construction is passed unchanged to the
 * provider when run() executes.
 */
package com.uc.webkit.impl;

import android.os.Message;

final class ProviderMessageBRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final Message message;

    ProviderMessageBRunnable(ChromiumWebViewImpl provider, Message message) {
        this.provider = provider;
        this.message = message;
    }

    @Override
    public final void run() {
        provider.requestImageRef(message);
    }
}
