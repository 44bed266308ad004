package com.taobao.aiimage.sdk.common.network;

/**
 * 网络请求接口
 */
public interface INetwork {

    /**
     * 发送网络请求接口
     * @param request NetworkRequest
     * @param listener NetworkListener
     * @return true表示请求成功发起，false表示请求未成功发起（一般是参数请求参数不正常）
     */
    boolean sendRequest(NetworkRequest request, NetworkListener listener);

    /**
     * 网络请求事件监听
     */
    interface NetworkListener {
        /**
         * 网络请求返回成功
         * @param requestType 请求类型
         * @param value NetworkResponse
         */
        void onSuccess(int requestType, NetworkResponse value);
    }
}
