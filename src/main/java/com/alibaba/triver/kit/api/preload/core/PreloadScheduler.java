package com.alibaba.triver.kit.api.preload.core;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the kit's preload jobs at the points of a mini app's start: each job's preLoad on the executor that its
 * {@link PreloadThreadType} names (the normal one without), with the point's parameters.
 */
public class PreloadScheduler {
    private static final String TAG = "Triver:PreloadScheduler";

    /** The kit's preload jobs; one that is not in this build is left out. */
    private static final String[] JOBS = {
            "com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchJob",
            "com.alibaba.triver.triver_shop.preload.ShopPrefetchJob",
    };

    private static final PreloadScheduler INSTANCE = new PreloadScheduler();

    private final List<IPreloadJob<?>> jobs = new ArrayList<>();

    /** The points of an app's start at which the jobs run. */
    public enum PointType {
        PROCESS_CREATE, CREATE_ACTIVITY, DATA_PREFETCH
    }

    private PreloadScheduler() {
        for (String name : JOBS) {
            try {
                jobs.add((IPreloadJob<?>) Class.forName(name).newInstance());
            } catch (Throwable e) {
                RVLogger.w(TAG, "preload job " + name + " is not available: " + e);
            }
        }
    }

    public static PreloadScheduler getInstance() {
        return INSTANCE;
    }

    /** Runs every job for the point with the point's parameters (the app, its info and start parameters). */
    public void preLoad(final PointType pointType, final Map<String, Object> params) {
        for (final IPreloadJob<?> job : jobs) {
            ExecutorType type = ExecutorType.NORMAL;
            try {
                PreloadThreadType threadType = job.getClass().getMethod("preLoad", Map.class, PointType.class)
                        .getAnnotation(PreloadThreadType.class);
                if (threadType != null) {
                    type = threadType.value();
                }
            } catch (NoSuchMethodException e) {
                RVLogger.e(TAG, "preLoad of " + job.getJobName(), e);
            }
            ExecutorUtils.execute(type, new Runnable() {
                @Override
                public void run() {
                    try {
                        job.preLoad(params, pointType);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "preload job " + job.getJobName() + " failed at " + pointType, e);
                    }
                }
            });
        }
    }
}
