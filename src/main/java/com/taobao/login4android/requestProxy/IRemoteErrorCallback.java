/*
 * Receives the failure data once a request finally fails.
 */
package com.taobao.login4android.requestProxy;

/**
 * 请求最终失败（含登录失败、取消）时的回调，data为失败响应的数据
 */
public interface IRemoteErrorCallback {
    void onError(Object... data);
}
