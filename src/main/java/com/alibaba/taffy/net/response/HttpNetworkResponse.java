/*
 * Immutable raw HTTP result whose status code, body bytes, headers and flags are all fixed at
 * construction. The success and notModified flags come from the caller and are not derived from
 * the status code here.
 */
package com.alibaba.taffy.net.response;

import java.util.Map;

/**
 * http 协议的原始响应
 */
public class HttpNetworkResponse implements NetworkResponse {
    private final boolean success;
    private final int statusCode;
    private final byte[] data;
    private final Map<String, String> headers;
    /** 304：内容未修改 */
    private final boolean notModified;

    public HttpNetworkResponse(boolean success, int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.success = success;
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public byte[] getBytesData() {
        return data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getRetCode() {
        // The return code is the status code as text, so 404 gives "404".
        return String.valueOf(statusCode);
    }

    @Override
    public String getRetMsg() {
        // HTTP supplies no return message here, so this is always null.
        return null;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public boolean isNotModified() {
        return notModified;
    }

    @Override
    public String toString() {
        return "HttpNetworkResponse[" + statusCode + "]";
    }
}
