package com.alibaba.anynetwork;

import com.alibaba.anynetwork.config.ANConfig;

/**
 * T narrows the request type a service handles; isSupportRequest lets a caller check a request
 * before handing it to the request methods.
 */
public interface IANService<T extends ANRequest> {

    /**
     * 初始化服务
     * @param config 服务配置参数
     */
    void init(ANConfig config);

    /**
     * 销毁服务
     */
    void unInit();

    /**
     * 动态更新配置
     * @param config 服务配置参数
     */
    void updateConfig(ANConfig config);

    /**
     * 是否支持
     * @param uploadRequest 请求
     * @return true或者false
     */
    boolean isSupportRequest(T uploadRequest);

    /**
     * 同步上传
     * @param uploadRequest 请求
     */
    void syncRequest(T uploadRequest);

    /**
     * 异步上传
     * @param uploadRequest 请求
     */
    void asyncRequest(T uploadRequest);

    /**
     * 撤销上传
     * @param uploadRequest 请求
     */
    void cancelRequest(T uploadRequest);

}
