/*
 * Stand-in for the browser engine's callback bridge: turns an Android ValueCallback into the
 * engine's one-result Callback, handing each result on.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import org.chromium.base.Callback;

final class ValueCallbackAdapter {

    private ValueCallbackAdapter() {}

    static <T> Callback<T> wrap(final ValueCallback<T> callback) {
        return callback == null ? null : new Callback<T>() {
            @Override
            public void onResult(T result) {
                callback.onReceiveValue(result);
            }
        };
    }

    static <T> Callback<T> adapt(ValueCallback<T> callback) {
        return wrap(callback);
    }
}
