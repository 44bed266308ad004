package com.taobao.gateway.env.datasource;

import java.util.List;

/** The end of a cache load: the containers whose cache was read, and those without one. */
public interface LoadCacheCallback {
    void onLoadFinished(List<String> successed, List<String> faileds);
}
