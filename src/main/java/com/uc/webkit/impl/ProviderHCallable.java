/*
 * Callable that returns what the provider's no-argument getHttpAuthUsernamePassword() gives, so
 * the lookup can run elsewhere and report back.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ProviderHCallable implements Callable {
    final ChromiumWebViewImpl provider;

    ProviderHCallable(ChromiumWebViewImpl provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getHttpAuthUsernamePassword();
    }
}
