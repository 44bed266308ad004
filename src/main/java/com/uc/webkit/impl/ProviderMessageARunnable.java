/*
 * Passes the captured Message to the provider's requestFocusNodeHref when run, holding that same
 * Message instance from construction until then.
 */
package com.uc.webkit.impl;

import android.os.Message;

final class ProviderMessageARunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final Message message;

    ProviderMessageARunnable(ChromiumWebViewImpl provider, Message message) {
        this.provider = provider;
        this.message = message;
    }

    @Override
    public final void run() {
        provider.requestFocusNodeHref(message);
    }
}
