package com.alibaba.taffy.mvc.service;

import android.content.res.Configuration;

import com.alibaba.taffy.mvc.service.context.TService;
import com.alibaba.taffy.mvc.service.dispatcher.TServiceDispatcher;

import java.util.Collection;

/**
 * 服务管理器，负责TService生命周期管理和分发。
 *
 */
public interface TServiceManager {
    /**
     * 启动所有服务
     */
    void start();

    /**
     * 唤醒所有服务（放在onResume中）
     */
    void resume();

    /**
     * 暂停所有服务(放在onPause中)
     */
    void pause();

    /**
     * 停止所有服务(放在onStop中)
     */
    void stop();

    /**
     * 销毁所有服务(放在onDestroy中)
     */
    void destroy();

    /**
     * 通知所有服务清理缓存（放在onClearCache中）
     */
    void dispatchClearCache();

    /**
     * 通知所有服务低内存（放在onLowMemory中）
     */
    void dispatchLowMemory();

    /**
     * 通知所有服务，系统配置更改（放在onConfigurationChanged中）
     *
     * @param newConfig 新配置
     */
    void dispatchConfigurationChanged(Configuration newConfig);

    /**
     * 往系统中注册一个服务
     *
     * @param service TService
     */
    void register(TService service);

    /**
     * 从系统中删除一个服务
     *
     * @param service TService
     */
    void remove(TService service);

    /**
     * 获得所有服务列表
     *
     * @return 所有服务列表
     */
    Collection<TService> getServiceList();

    /**
     * 获取当前Service分发器
     *
     * @return 分发器
     */
    TServiceDispatcher getDispatcher();

    /**
     * 设置分发器
     *
     * @param dispatcher
     *            分发器
     */
    void setDispatcher(TServiceDispatcher dispatcher);
}
