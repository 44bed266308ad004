package org.chromium.net;

import android.webkit.ValueCallback;

import org.chromium.base.Log;

/**
 * Told by android.webkit.CookieManager whether session cookies were removed for a {@link SystemCookieStore}.
 */
final class RemoveSessionCookiesCallback implements ValueCallback<Boolean> {
    final SystemCookieStore store;

    RemoveSessionCookiesCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public void onReceiveValue(Boolean done) {
        Log.i("SystemCookieStore", "RemoveSessionCookiesCallback %s: %s", store, done);
    }
}
