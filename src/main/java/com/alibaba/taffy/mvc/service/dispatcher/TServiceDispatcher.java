package com.alibaba.taffy.mvc.service.dispatcher;

import android.content.res.Configuration;

import com.alibaba.taffy.mvc.service.context.TService;

import java.util.List;

/**
 * 服务分发器接口
 *
 */
public interface TServiceDispatcher {
    /**
     * 初始化或应用启动时，逐一初始化所有DefaultService
     *
     * @param taaskList 需要启动的服务列表
     */
    void start(List<TService> taaskList);

    /**
     * 应用切换到前台或服务管理器resume时，逐一唤醒所有DefaultService
     *
     * @param taaskList 需要resume的服务列表
     */
    void resume(List<TService> taaskList);

    /**
     * 应用切换到后台或服务管理器pause后，逐一暂停所有DefaultService
     *
     * @param taaskList 需要暂停的服务列表
     */
    void pause(List<TService> taaskList);

    /**
     * 应用销毁或服务管理器stop时，逐一销毁所有DefaultService
     *
     * @param taskList 需要销毁的服务列表
     */
    void stop(List<TService> taskList);

    /**
     * 应用销毁或服务管理器destroy时，逐一销毁所有DefaultService
     *
     * @param taaskList 需要销毁的服务列表
     */
    void destroy(List<TService> taaskList);

    /**
     * 应用清理缓存时，通知所有服务进行缓存进行清理
     *
     * @param taaskList 需要清理缓存的服务列表
     */
    void dispatchClearCache(List<TService> taaskList);

    /**
     * 应用发生低内存时，通知所有服务进行内存释放
     *
     * @param taaskList 需要通知的服务列表
     */
    void dispatchLowMemory(List<TService> taaskList);

    /**
     * 应用发生系统配置改变时，通知所有服务
     *
     * @param taaskList 需要通知的服务列表
     * @param newConfig 新的系统配置
     */
    void dispatchConfigurationChanged(List<TService> taaskList, Configuration newConfig);
}
