// Stand-in for the mini app engine's app factory service: makes the app object of a mini app that starts; the
// service is the mini app kit's factory (TriverAppFactory, on DefaultAppFactoryImpl).
package com.alibaba.ariver.integration.proxy;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.triver.impl.TriverAppFactory")
public interface AppFactory extends Proxiable {
    AppNode createApp();
}
