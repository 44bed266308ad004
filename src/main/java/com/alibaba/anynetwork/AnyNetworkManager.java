/*
 * Static holder for the app-wide IAnyNetwork and ANConfig. Setting a config also passes its log
 * proxy to the LogProxy singleton.
 */
package com.alibaba.anynetwork;

import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.LogProxy;

/**
 * 全局入口：持有业务方设置的IAnyNetwork实现和公共配置，安装服务时用公共配置初始化服务
 */
public class AnyNetworkManager {

    /**
     * Null until setGlobalAnyNetwork is called.
     */
    private static IAnyNetwork sAnyNetwork;

    /**
     * Starts as a default ANConfig and never becomes null, since null configs are ignored.
     */
    private static ANConfig sConfig = new ANConfig();

    public static void setGlobalAnyNetwork(IAnyNetwork anyNetwork) {
        sAnyNetwork = anyNetwork;
    }

    public static IAnyNetwork getGlobalAnyNetwork() {
        return sAnyNetwork;
    }

    /**
     * The config's log proxy, if any, becomes the process-wide LogProxy target.
     */
    public static void setGlobalConfig(ANConfig config) {
        // A null config is ignored and the previous one is kept.
        if (config == null) {
            return;
        }
        sConfig = config;
        // A config without a log proxy leaves the current LogProxy target in place.
        if (config.getLogProxy() != null) {
            LogProxy.getInstance().setProxy(config.getLogProxy());
        }
    }

    public static ANConfig getConfig() {
        return sConfig;
    }
}
