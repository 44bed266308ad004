/*
 * Makes the kernel's app factory produce TriverAppNode instances, each given the AppManager
 * obtained from RVProxy.
 */
package com.alibaba.triver.impl;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.integration.proxy.impl.DefaultAppFactoryImpl;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.app.TriverAppNode;

import tb.ComponentRegistry;

public class TriverAppFactory extends DefaultAppFactoryImpl{

    static {
        ComponentRegistry.register(1895359738);
    }

    @Override
    public AppNode createApp() {
        return new TriverAppNode(RVProxy.get(AppManager.class));
    }
}
