/*
 * Callable that returns the provider's capturePicture() result, so the capture can run on another
 * thread and its result be collected.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderJCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderJCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.capturePicture();
    }
}
