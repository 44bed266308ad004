package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;

/**
 * A cloud application call's prefetch: params cloudAppId, env, path, method, params, headers and body. The first commit
 * names no gateway through which a cloud application is called, so the entry is intercepted (logged) and the page's
 * call hears that nothing was prefetched.
 */
public class CloudApplicationPrefetcher extends CloudPrefetcher {
    @Override
    protected String prepare() {
        RVLogger.w("TDataPrefetch.CloudApp", "no gateway for cloud applications: " + params.getString("cloudAppId"));
        return null;
    }

    @Override
    public TriverDataPrefetchResult fetch() {
        return null;
    }

    @Override
    public String getCacheSource() {
        return "cloudApplication";
    }
}
