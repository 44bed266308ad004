/*
 * A plugin groups named services; ServiceExecutor creates each plugin, calls onRegisted with null,
 * and then asks getService for a name.
 */
package com.alipay.android.phone.inside.framework.plugin;

import com.alipay.android.phone.inside.framework.service.IInsideService;

import java.util.Map;

/**
 * inside插件：按名字提供一组服务
 */
public interface IInsidePlugin {
    void onRegisted(Object object);

    void onUnRegisted(Object object);

    Map<String, IInsideService> getServiceMap();

    IInsideService getService(String name);
}
