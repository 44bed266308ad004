package com.taobao.aiimage.sdk.common.network;

/**
 * Static holder for the host's INetwork implementation.
 */
public class Network {

    private static INetwork iNetwork = null;

    /**
     * 设置具体网络请求实现接口
     * @param network 网络问题请求接口，具体实现方实现
     * @param isCover 是否覆盖
     */
    public static void setNetwork(INetwork network, boolean isCover) {
        if (iNetwork == null) {
            iNetwork = network;
        } else {
            if (isCover) {
                iNetwork = network;
            }
        }
    }

    /**
     * 发送网络请求
     * @param request NetworkRequest
     * @param listener NetworkListener
     * @return true表示请求成功发起，false表示请求未成功发起（一般是参数请求参数不正常）
     */
    public static boolean sendRequest(NetworkRequest request, INetwork.NetworkListener listener) {
        // With no INetwork installed this returns false, and the listener is never called.
        return iNetwork == null ? false : iNetwork.sendRequest(request, listener);
    }
}
