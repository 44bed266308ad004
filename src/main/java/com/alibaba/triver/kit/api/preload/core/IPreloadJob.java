package com.alibaba.triver.kit.api.preload.core;

import java.util.Map;

/** A job of the preload scheduler: at each of the app's preload points it may prepare something ahead of the app. */
public interface IPreloadJob<T> {
    /** Runs for one point with the point's parameters. */
    T preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType);

    String getJobName();
}
