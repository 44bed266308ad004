/*
 * Forwards each of the interface's two calls, a and b, unchanged to the db instance passed to the
 * constructor.
 */
package com.uc.webkit.impl;

public final class CallbackWrapper implements org.chromium.android_webview.db
{
    private org.chromium.android_webview.db delegate;

    public CallbackWrapper(final org.chromium.android_webview.db delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a() {
        this.delegate.a();
    }

    @Override
    public final void b() {
        this.delegate.b();
    }
}
