/*
 * Captures two ints and a provider so that flingScroll(first, second) runs later, on whichever
 * thread executes it.
 */
package com.uc.webkit.impl;

final class ProviderAIntIntRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final int first;
    final int second;

    ProviderAIntIntRunnable(ChromiumWebViewImpl provider, int first, int second) {
        this.provider = provider;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        provider.flingScroll(first, second);
    }
}
