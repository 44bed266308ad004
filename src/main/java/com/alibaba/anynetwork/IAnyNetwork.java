package com.alibaba.anynetwork;

import com.alibaba.anynetwork.config.ANConfig;

/**
 * Services are installed and uninstalled by serviceId, while the request methods take only the
 * request; updateConfig targets one id and updateAllConfig takes none.
 */
public interface IAnyNetwork {

    //api

    /**
     * 安装服务组件
     * @param serviceId 服务id
     * @param service 服务组件
     */
    void installService(String serviceId, IANService service);

    /**
     * 卸载服务组件
     * @param serviceId 服务id
     */
    void uninstallService(String serviceId);

    /**
     * 同步上传
     * @param uploadRequest 上传请求
     */
    void syncRequest(ANRequest uploadRequest);

    /**
     * 异步上传
     * @param uploadRequest 上传请求
     */
    void asyncRequest(ANRequest uploadRequest);

    /**
     * 取消上传
     * @param uploadRequest 上传请求
     */
    void cancelRequest(ANRequest uploadRequest);

    /**
     * 动态更新
     * @param serviceId 服务id
     * @param config 服务配置参数
     */
    void updateConfig(String serviceId, ANConfig config);

    /**
     * 动态更新所有
     * @param config 服务配置参数
     */
    void updateAllConfig(ANConfig config);
}
