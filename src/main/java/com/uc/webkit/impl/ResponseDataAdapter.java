/*
 * Wraps an AwResponseData and exposes it through IResponseData, passing the object's handle field
 * a into each native getter or setter. Headers work only in the list-valued form: getHeaders
 * returns null and setHeaders throws IllegalStateException.
 */
package com.uc.webkit.impl;

import com.uc.webview.export.internal.interfaces.IResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.android_webview.AwResponseData;

public final class ResponseDataAdapter implements IResponseData {
    private AwResponseData responseData;

    @Override
    public final String getUrl() {
        // Nothing is cached here; each call asks the native side again through the handle a.
        return this.responseData.nativeGetUrl(this.responseData.a);
    }

    @Override
    public final void setUrl(String url) {
        this.responseData.nativeSetUrl(this.responseData.a, url);
    }

    @Override
    public final int getStatus() {
        return this.responseData.nativeGetStatus(this.responseData.a);
    }

    @Override
    public final void setStatus(int status) {
        this.responseData.nativeSetStatus(this.responseData.a, status);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public final void setHeaders(Map<String, String> headers) {
        throw new IllegalStateException("Not supported method");
    }

    @Override
    public final Map<String, List<String>> getHeadersV2() {
        AwResponseData data = this.responseData;
        // Native side fills the header map, which is handed over once and then cleared
        data.nativePopulateHeaders(data.a);
        HashMap<String, List<String>> result = data.b;
        data.b = null;
        return result;
    }

    @Override
    public final void setHeadersV2(Map<String, List<String>> headers) {
        AwResponseData data = this.responseData;
        // Each value becomes its own nativeSetHeader call, so a key mapped to two values, say
        // Accept to [x, y], produces two calls with the same key. A null map or a null value list
        // throws NullPointerException.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> value = entry.getValue();
            for (int i = 0; i < value.size(); i++) {
                new StringBuilder("AwResponseData setHeaders key=").append(entry.getKey()).append(",value=")
                        .append(entry.getValue().get(i));
                data.nativeSetHeader(data.a, entry.getKey(), entry.getValue().get(i));
            }
        }
    }
}
