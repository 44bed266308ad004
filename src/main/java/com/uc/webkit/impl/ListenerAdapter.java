/*
 * Adapts a ViewHost to the da interface by forwarding each call to the matching host method. The
 * callback given to a(db) is wrapped in a CallbackWrapper first, so the host reaches the db object
 * only through that wrapper.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webkit.ViewHost;

public final class ListenerAdapter implements org.chromium.android_webview.da
{
    private ViewHost delegate;

    public ListenerAdapter(final ViewHost delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a() {
        this.delegate.show();
    }

    @Override
    public final void b() {
        this.delegate.dismiss();
    }

    @Override
    public final View d() {
        return this.delegate.getView();
    }

    @Override
    public final Bitmap e() {
        return this.delegate.getBitmap();
    }

    @Override
    public final void a(final org.chromium.android_webview.db callback) {
        this.delegate.attach(new CallbackWrapper(callback));
    }
}
