package com.tmall.wireless.spatial.support;

import android.os.Handler;

/**
 * 调度器
 */
public interface SpatialScheduler {

    /**
     * 获取Handler
     *
     * @return  Handler
     */
    Handler getHandler();

    /**
     * 执行fn
     *
     * @param fn    Runnable
     */
    void post(Runnable fn);

    /**
     * 延迟执行fn
     *
     * @param fn    Runnable
     * @param delay 延迟时间
     */
    void postDelayed(Runnable fn, long delay);
}
