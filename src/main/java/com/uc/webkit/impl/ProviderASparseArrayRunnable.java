/*
 * Holds a provider and a raw SparseArray, and when run passes that same array unchanged to the
 * provider's autofill.
 */
package com.uc.webkit.impl;

import android.util.SparseArray;

final class ProviderASparseArrayRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final SparseArray array;

    ProviderASparseArrayRunnable(ChromiumWebViewImpl provider, SparseArray array) {
        this.provider = provider;
        this.array = array;
    }

    @Override
    public final void run() {
        provider.autofill(array);
    }
}
