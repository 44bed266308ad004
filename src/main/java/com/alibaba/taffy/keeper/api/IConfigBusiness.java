/*
 * Contract for a remote configuration service: create and destroy hooks, sync on demand, forced or
 * on a set period, registration of the keys of interest, and listeners told which keys changed.
 */
package com.alibaba.taffy.keeper.api;

import java.util.Set;

/**
 * 远程配置获取保存及使用业务接口
 */

public interface IConfigBusiness {

    /**
     * Name of a configuration-changed broadcast, paired with the name under which its changed keys
     * travel.
     */
    String HTAO_CONFIG_CHANGED_BROADCAST = "com.taobao.android.htao.configChanged";
    String HTAO_CONFIG_CHANGED_KEYS = "htao_changed_keys";

    /**
     * 同步配置信息
     */
    public void refresh();

    /**
     * 同步配置信息
     * @param forceRefresh 是否强制执行获取
     */
    public void refresh(boolean forceRefresh);

    /**
     * 初始化
     */
    public void onCreate();

    /**
     * 销毁
     */
    public void onDestroy();

    /**
     * 注册关注信息更新的Key
     */
    public void registerKeys(Set<String> keySet);

    /**
     * 注册配置修改通知接收器
     */
    public void registerOnConfigChangedListener(OnConfigChangedListener listener);

    /**
     * 注销配置修改通知接收器
     */
    public void unregisterOnConfigChangedListener(OnConfigChangedListener listener);

    /**
     * 设置配置同步周期
     */
    public void setSyncPeriod(long period);

}
