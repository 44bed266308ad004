/*
 * Exposes a web request record as a ResourceRequest. Each getter reads the wrapped record on every
 * call.
 */
package com.uc.webkit.impl;

import android.net.Uri;

import com.uc.webkit.ResourceRequest;

import java.util.Map;

public final class ResourceRequestImpl implements ResourceRequest {

    private final org.chromium.android_webview.z.b info;

    public ResourceRequestImpl(org.chromium.android_webview.z.b request) {
        this.info = request;
    }

    @Override
    public Uri getUrl() {
        // Parses field a again on every call, so each call returns a new Uri.
        return Uri.parse(info.a);
    }

    @Override
    public boolean isForMainFrame() {
        return info.b;
    }

    @Override
    public boolean isRedirect() {
        return info.c;
    }

    @Override
    public String getMethod() {
        return info.e;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Returns field f itself with no copy, so changes by the caller reach the wrapped record.
        return info.f;
    }
}
