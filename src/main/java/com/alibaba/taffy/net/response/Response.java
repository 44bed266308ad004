/*
 * Result handed back after parsing, holding either data or a TRemoteError, plus a status code and
 * the elapsed time.
 */
package com.alibaba.taffy.net.response;

import com.alibaba.taffy.net.exception.TRemoteError;

/**
 * 解析后的请求结果：成功时有数据，失败时有错误
 */
public class Response<T> {
    private int statusCode;
    private T data;
    private TRemoteError error;
    /** 从创建请求到得到结果的毫秒数 */
    private long elapsedTime;

    public Response() {
    }

    /**
     * Success form: error stays null.
     */
    public Response(int statusCode, T data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public Response(int statusCode, TRemoteError error) {
        this.statusCode = statusCode;
        // Failure form: data stays null.
        this.error = error;
    }

    public boolean isSuccess() {
        // Success depends only on error being null, not on the status code or the data; a Response
        // from the no-argument constructor counts as a success with null data.
        return error == null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public TRemoteError getError() {
        return error;
    }

    public void setError(TRemoteError error) {
        this.error = error;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
