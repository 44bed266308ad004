package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host app's facts that the mini app kit reports: its name ("appName"), version ("appVersion")
 * and group ("appGroup") by key; the app's {@code EnvProxyImpl} gives them.
 */
@DefaultImpl("com.taobao.global.proxy.EnvProxyImpl")
public interface IEnvProxy extends Proxiable {
    String getEnvValue(String key);

    String getAppGroup();
}
