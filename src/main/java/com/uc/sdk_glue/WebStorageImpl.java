/*
 * Exposes core storage information through IWebStorage as a single eagerly created instance. Each
 * method delegates to StorageInfoManager's shared instance. The query methods pass the caller's
 * ValueCallback straight through, so results arrive however the manager delivers them.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.StorageInfoManager;
import com.uc.webview.export.internal.interfaces.IWebStorage;

import java.util.Map;

public final class WebStorageImpl implements IWebStorage {
    /**
     * Built when the class loads; the private constructor makes this the only instance getInstance
     * returns.
     */
    private static final WebStorageImpl INSTANCE = new WebStorageImpl();

    public static WebStorageImpl getInstance() {
        return INSTANCE;
    }

    private WebStorageImpl() {
    }

    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    public final void getOrigins(ValueCallback<Map> valueCallback) {
        StorageInfoManager.getInstance().getUsageInfo(valueCallback);
    }

    /**
     * Both per-origin queries pass the origin string on unchanged, and the answer comes back as a
     * Long through the callback.
     */
    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    public final void getUsageForOrigin(String str, ValueCallback<Long> valueCallback) {
        StorageInfoManager.getInstance().getUsage(str, valueCallback);
    }

    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    public final void getQuotaForOrigin(String str, ValueCallback<Long> valueCallback) {
        StorageInfoManager.getInstance().getQuota(str, valueCallback);
    }

    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    @Deprecated
    public final void setQuotaForOrigin(String str, long j) {
        StorageInfoManager.getInstance();
    }

    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    public final void deleteOrigin(String str) {
        StorageInfoManager.getInstance().deleteOrigin(str);
    }

    @Override // com.uc.webview.export.internal.interfaces.IWebStorage
    public final void deleteAllData() {
        StorageInfoManager.getInstance().deleteAll();
    }
}
