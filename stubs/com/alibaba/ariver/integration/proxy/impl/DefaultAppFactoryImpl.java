// Stand-in for the mini app engine's default app factory (com.alibaba.ariver.integration.proxy.impl.DefaultAppFactoryImpl):
// a plain AppNode listed with the app manager.
package com.alibaba.ariver.integration.proxy.impl;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.integration.proxy.AppFactory;
import com.alibaba.ariver.kernel.common.RVProxy;

public class DefaultAppFactoryImpl implements AppFactory {
    @Override
    public AppNode createApp() {
        return new AppNode(RVProxy.get(AppManager.class));
    }
}
