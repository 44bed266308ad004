/*
 * Mutable raw result of an mtop gateway call, filled in through setters. Unlike
 * HttpNetworkResponse, its return code and message come from their own fields rather than from the
 * HTTP status. Every field starts at its Java default, so success is false, the status code is 0
 * and the rest are null until set. toString shows the API, status and return values, but not the
 * body or headers.
 */
package com.alibaba.taffy.net.response;

import java.util.Map;

/**
 * mtop 网关的原始响应
 */
public class Mtop2NetworkResponse implements NetworkResponse {
    private String apiName;
    private String apiVersion;
    private boolean success;
    private byte[] bytesData;
    private Map<String, String> headers;
    /**
     * Gateway return code, kept apart from the HTTP-level statusCode.
     */
    private String retCode;
    private String retMsg;
    private int statusCode;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] getBytesData() {
        return bytesData;
    }

    public void setBytesData(byte[] bytesData) {
        this.bytesData = bytesData;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    @Override
    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Mtop2NetworkResponse[" + apiName + " " + apiVersion + " " + statusCode + " " + retCode + " " + retMsg + "]";
    }
}
