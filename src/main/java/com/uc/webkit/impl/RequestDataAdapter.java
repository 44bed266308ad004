/*
 * Exposes an AwRequestData through the IRequestData interface. Each accessor reads the request's a
 * field and passes it, with any argument, to the matching native method, so every read and write
 * goes straight to native request state.
 */
package com.uc.webkit.impl;

import com.uc.webview.export.internal.interfaces.IRequestData;

import java.util.Map;

import org.chromium.android_webview.AwRequestData;

public final class RequestDataAdapter implements IRequestData
{
    private AwRequestData request;
    
    @Override
    public final String getUrl() {
        final AwRequestData request = this.request;
        return request.nativeGetUrl(request.a);
    }
    
    @Override
    public final void setUrl(final String s) {
        final AwRequestData request = this.request;
        request.nativeSetUrl(request.a, s);
    }
    
    @Override
    public final String getMethod() {
        final AwRequestData request = this.request;
        return request.nativeGetMethod(request.a);
    }
    
    @Override
    public final void setMethod(final String s) {
        final AwRequestData request = this.request;
        request.nativeSetMethod(request.a, s);
    }
    
    @Override
    public final Map<String, String> getHeaders() {
        final AwRequestData request = this.request;
        // A new HeadersMap is filled by nativePopulateHeaders on each call, so every call returns
        // a separate map object.
        final AwRequestData.HeadersMap map = new AwRequestData.HeadersMap((byte) 0);
        request.nativePopulateHeaders(request.a, map);
        return map;
    }
    
    @Override
    public final void setHeaders(final Map<String, String> map) {
        final AwRequestData request = this.request;
        // Headers are sent one entry at a time through nativeSetHeader; an empty map makes no
        // native call.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            request.nativeSetHeader(request.a, entry.getKey(), entry.getValue());
        }
    }
}
