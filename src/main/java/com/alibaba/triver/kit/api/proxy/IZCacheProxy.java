package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The mini apps' packages in ZCache, the host's package cache: the kit's {@code ZCacheProxyImpl} on the ZCache SDK. */
@DefaultImpl("com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl")
public interface IZCacheProxy extends Proxiable {
    void removeAZCacheRemote(String packName);
}
