package org.chromium.net;

import android.webkit.ValueCallback;

import org.chromium.base.Log;

/**
 * Told by android.webkit.CookieManager whether all cookies were removed for a {@link SystemCookieStore}.
 */
final class RemoveAllCookiesCallback implements ValueCallback<Boolean> {
    final SystemCookieStore store;

    RemoveAllCookiesCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public void onReceiveValue(Boolean done) {
        Log.i("SystemCookieStore", "RemoveAllCookiesCallback %s: %s", store, done);
    }
}
