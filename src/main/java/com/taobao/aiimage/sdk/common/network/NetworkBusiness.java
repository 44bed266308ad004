/*
 * Base class for request types. A subclass overwrites the protected fields in its constructor.
 * sendRequest then copies those fields and the caller's parameters into a new NetworkRequest and
 * passes it to Network. Network returns false when no INetwork has been installed.
 */
package com.taobao.aiimage.sdk.common.network;

import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求基类，接口请求的实现类集成此接口，可快速发起网络请求
 */
public class NetworkBusiness {

    /**
     * Defaults to empty, so a subclass that never sets it produces a request that
     * NetworkRequest.check() rejects.
     */
    protected String API_NAME = "";
    protected String API_VERSION = "1.0";
    protected boolean IS_NEED_SESSION = true;
    protected boolean IS_NEED_LOGINE = false;
    protected boolean IS_WUA = false;
    protected boolean IS_AUTH = false;
    protected boolean IS_POST = true;
    protected int TIME_OUT = -1;

    /**
     * 发送请求类
     * @param param Map<String, Serializable>
     * @param callback NetworkListener
     * @return 请求是否成功发起
     */
    public boolean sendRequest(Map<String, Serializable> param, INetwork.NetworkListener callback) {
        return Network.sendRequest(getRequest(param), callback);
    }

    /**
     * 根据请求参数生成请求类
     * @param param Map<String, Serializable>
     * @return NetworkRequest
     */
    private NetworkRequest getRequest(Map<String, Serializable> param) {
        NetworkRequest request = new NetworkRequest();
        request.apiName = this.API_NAME;
        request.apiVersion = this.API_VERSION;
        request.needLogin = this.IS_NEED_LOGINE;
        request.needSession = this.IS_NEED_SESSION;
        request.needWua = this.IS_WUA;
        request.needAuth = this.IS_AUTH;
        request.isPost = this.IS_POST;
        request.timeOut = this.TIME_OUT;
        // The value comes from the new request object's own hashCode, so separate calls normally
        // get different values.
        request.requestType = request.hashCode();
        // The caller's map is stored by reference, not copied.
        request.paramMap = param;
        return request;
    }
}
