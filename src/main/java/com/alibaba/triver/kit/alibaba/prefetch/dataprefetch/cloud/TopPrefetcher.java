package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;

/**
 * An open platform (TOP) call's prefetch: params api and data. The first commit names no gateway through which a TOP
 * call is sent, so the entry is intercepted (logged) and the page's call hears that nothing was prefetched.
 */
public class TopPrefetcher extends CloudPrefetcher {
    @Override
    protected String prepare() {
        RVLogger.w("TDataPrefetch.Top", "no gateway for TOP calls: " + params.getString("api"));
        return null;
    }

    @Override
    public TriverDataPrefetchResult fetch() {
        return null;
    }

    @Override
    public String getCacheSource() {
        return "top";
    }
}
