/*
 * Gets a response code, checks it against the session error codes, and calls the callback on
 * failure.
 */
package com.taobao.login4android.requestProxy;

/**
 * 处理业务响应：响应码属于会话失效码时重新登录后再请求
 */
public interface IRemoteResponseProcessor {
    void processResponse(Object code, Object[] sessionErrorCodes, IRemoteErrorCallback callback, Object... data);
}
