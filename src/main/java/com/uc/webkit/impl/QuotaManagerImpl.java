/*
 * Storage quota manager that sends each request to an AwQuotaManagerBridge. Most methods run on
 * the UI thread: if called elsewhere, they post a matching task through the provider. On the UI
 * thread, they call the bridge directly.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.webkit.StorageInfoManager;

import java.util.Map;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.ThreadUtils;

final class QuotaManagerImpl extends StorageInfoManager {

    final AwQuotaManagerBridge bridge;
    final private WebViewChromiumFactoryProvider provider;

    QuotaManagerImpl(WebViewChromiumFactoryProvider provider, AwQuotaManagerBridge bridge) {
        this.provider = provider;
        this.bridge = bridge;
    }

    @Override
    public void getUsageInfo(ValueCallback<Map> callback) {
        OriginsCallback task = new OriginsCallback(this, callback);
        // The OriginsCallback is built before the thread check, so both branches give the bridge
        // the same map-building callback.
        if (QuotaManagerImpl.isNotOnUiThread())
            provider.runOnUiThread(new GetOriginsTask(this, task));
        else
            bridge.a(task);
    }

    @Override
    public void getQuota(String identifier, ValueCallback<Long> result) {
        // Both branches end in the bridge's b(identifier, wrapped callback); the posted task wraps
        // the callback only when it runs.
        if (QuotaManagerImpl.isNotOnUiThread())
            provider.runOnUiThread(new GetOriginUsageTask(this, identifier, result));
        else
            bridge.b(identifier, ValueCallbackAdapter.wrap(result));
    }

    @Override
    public void getUsage(String identifier, ValueCallback<Long> result) {
        // Both branches end in the bridge's a(identifier, wrapped callback), the same call
        // GetOriginQuotaTask makes.
        if (QuotaManagerImpl.isNotOnUiThread())
            provider.runOnUiThread(new GetOriginQuotaTask(this, identifier, result));
        else
            bridge.a(identifier, ValueCallbackAdapter.wrap(result));
    }

    @Override
    public void deleteOrigin(String origin) {
        // Posted or direct, the bridge receives the same a(origin) call.
        if (QuotaManagerImpl.isNotOnUiThread())
            provider.runOnUiThread(new DeleteOriginTask(this, origin));
        else
            bridge.a(origin);
    }

    @Override
    public void deleteDatabase(String name) {
        // Makes the native call at once with the bridge's own a field as its first argument, with
        // no thread check.
        bridge.nativeDeleteWorkerOrigin(bridge.a, name);
    }

    @Override
    public void deleteAll() {
        // Posted or direct, the bridge receives the same no-argument b() call.
        if (QuotaManagerImpl.isNotOnUiThread())
            provider.runOnUiThread(new DeleteAllDataTask(this));
        else
            bridge.b();
    }

    /**
     * Queries ThreadUtils on each call, so the choice follows the current thread.
     */
    private static boolean isNotOnUiThread() {
        return !ThreadUtils.runningOnUiThread();
    }
}
