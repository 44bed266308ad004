/*
 * Implements StorageManager by forwarding each operation to the aq storage object. A call made off
 * the UI thread is packed into a task that holds its arguments and is handed to factoryProvider.b,
 * and the method returns at once. On the UI thread the storage method runs directly. ValueCallback
 * arguments go through ValueCallbackAdapter.adapt, which the deferred tasks do only when they run.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.webkit.StorageManager;

import java.util.Set;

import org.chromium.base.ThreadUtils;

final class WebStorageAdapter extends StorageManager
{
    final org.chromium.android_webview.aq storage;
    private final WebViewChromiumFactoryProvider factoryProvider;
    
    public WebStorageAdapter(final WebViewChromiumFactoryProvider factoryProvider, final org.chromium.android_webview.aq storage) {
        this.factoryProvider = factoryProvider;
        this.storage = storage;
    }
    
    @Override
    public final void deleteOrigin(final String s) {
        if (isBackgroundThread()) {
            // Off the UI thread nothing runs here: the origin is captured in DeleteOriginTask2 and
            // the direct call below is skipped.
            this.factoryProvider.b(new DeleteOriginTask2(this, s));
            return;
        }
        this.storage.a(s);
    }
    
    @Override
    public final void deleteAllForOrigin(final String s) {
        if (isBackgroundThread()) {
            this.factoryProvider.b(new DeleteKeyTask(this, s));
            return;
        }
        // Goes to storage.b, whereas deleteOrigin uses storage.a.
        this.storage.b(s);
    }
    
    @Override
    public final void deleteAll() {
        if (isBackgroundThread()) {
            this.factoryProvider.b(new DeleteAllTask(this));
            return;
        }
        this.storage.a();
    }
    
    @Override
    public final void hasQuota(final String s, final ValueCallback<Boolean> valueCallback) {
        if (isBackgroundThread()) {
            this.factoryProvider.b(new QueryOriginTask(this, s, valueCallback));
            return;
        }
        this.storage.a(s, ValueCallbackAdapter.adapt(valueCallback));
    }
    
    @Override
    public final void getOrigins(final ValueCallback<Set<String>> valueCallback) {
        if (isBackgroundThread()) {
            this.factoryProvider.b(new GetOriginsTask2(this, valueCallback));
            return;
        }
        this.storage.a(ValueCallbackAdapter.adapt(valueCallback));
    }
    
    private static boolean isBackgroundThread() {
        // True on any thread other than the one ThreadUtils reports as the UI thread.
        return !ThreadUtils.runningOnUiThread();
    }
}
