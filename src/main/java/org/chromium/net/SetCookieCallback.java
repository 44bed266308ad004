package org.chromium.net;

import android.webkit.ValueCallback;

import org.chromium.base.Log;

/**
 * Told by android.webkit.CookieManager whether a cookie was set for a {@link SystemCookieStore}.
 */
final class SetCookieCallback implements ValueCallback<Boolean> {
    final SystemCookieStore store;

    SetCookieCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public void onReceiveValue(Boolean done) {
        Log.i("SystemCookieStore", "SetCookieCallback %s: %s", store, done);
    }
}
