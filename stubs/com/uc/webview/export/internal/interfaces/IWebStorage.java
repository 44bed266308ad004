/*
 * Stand-in for the UC web view SDK's interface to the engine's web storage
 * (com.uc.webview.export.internal.interfaces.IWebStorage).
 */
package com.uc.webview.export.internal.interfaces;

import android.webkit.ValueCallback;

import java.util.Map;

public interface IWebStorage {
    void getOrigins(ValueCallback<Map> callback);
    void getUsageForOrigin(String origin, ValueCallback<Long> callback);
    void getQuotaForOrigin(String origin, ValueCallback<Long> callback);
    void setQuotaForOrigin(String origin, long quota);
    void deleteOrigin(String origin);
    void deleteAllData();
}
