/*
 * Stand-in for the browser engine's web view factory provider: it runs the engine's tasks on the
 * application's main thread and holds the managers that its storage and permission adapters hand
 * on to (AwQuotaManagerBridge, aq stand-ins).
 */
package com.uc.webkit.impl;

import android.os.Handler;
import android.os.Looper;

import com.uc.webkit.StorageInfoManager;
import com.uc.webkit.StorageManager;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.android_webview.aq;

public final class WebViewChromiumFactoryProvider {

    /** The provider's settings: the engine's feature flag. */
    static final class Settings {
        boolean enabled;
    }

    final Settings settings = new Settings();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final StorageInfoManager storageInfoManager = new QuotaManagerImpl(this, new AwQuotaManagerBridge());
    private final StorageManager storageManager = new WebStorageAdapter(this, new aq());

    void runOnUiThread(Runnable task) {
        uiHandler.post(task);
    }

    void b(Runnable task) {
        uiHandler.post(task);
    }

    public StorageInfoManager getStorageInfoManager() {
        return storageInfoManager;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }
}
