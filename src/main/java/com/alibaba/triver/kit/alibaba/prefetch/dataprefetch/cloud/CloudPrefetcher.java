package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchSettings;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;

/**
 * One prefetch of the data prefetch job: an entry's params (in the form of the page's getPrefetchData call, its
 * "${name}" values taken from the start parameters), the request string under which its answer is kept, and the
 * request itself. An entry whose params do not resolve is intercepted. The answer is kept for the entry's
 * "cacheDuration" (ms), a minute without.
 */
public abstract class CloudPrefetcher {
    private static final long DEFAULT_CACHE_DURATION = 60000;

    protected JSONObject params;
    protected AppNode app;
    protected AppModel appModel;
    protected Bundle startParams;
    protected String cacheKey;

    public void init(JSONObject params, AppNode app, AppModel appModel, Bundle startParams) {
        this.params = params == null ? new JSONObject() : params;
        this.app = app;
        this.appModel = appModel;
        this.startParams = startParams;
        this.cacheKey = prepare();
    }

    /** Resolves the params and gives the request string, null when they do not resolve. */
    protected abstract String prepare();

    public abstract TriverDataPrefetchResult fetch();

    /** The source the answer comes from (the entry's type). */
    public abstract String getCacheSource();

    public boolean isIntercepted() {
        return cacheKey == null;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getCacheDuration() {
        Long duration = params.getLong("cacheDuration");
        return duration == null ? DEFAULT_CACHE_DURATION : duration;
    }

    protected JSONObject resolve(String name) {
        return PrefetchSettings.resolveParams(params.getJSONObject(name), startParams, appModel, app);
    }
}
