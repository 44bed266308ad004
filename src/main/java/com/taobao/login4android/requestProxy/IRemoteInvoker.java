package com.taobao.login4android.requestProxy;

/**
 * 由LoginRequestProxy在会话有效时调用，带上签好名的请求参数发出业务请求
 */
public interface IRemoteInvoker {
    /**
     * @param requestParams 带会话和签名的请求参数（json）
     * @param processor     拿到响应后交给它判断是否会话失效
     * @param callback      请求失败时的回调
     */
    void invoke(String requestParams, IRemoteResponseProcessor processor, IRemoteErrorCallback callback);
}
