/*
 * Base service whose start runs startForResult synchronously on the caller's thread and reports
 * the outcome to the callback; getContext returns the host Application.
 */
package com.alipay.android.phone.inside.framework.service;

import android.content.Context;

import com.alipay.android.phone.inside.framework.LauncherApplication;

/**
 * 服务基类：子类只实现startForResult，异步调用在当前线程执行后回调结果或异常
 */
public abstract class AbstractInsideService<P, R> implements IInsideService<P, R> {

    @Override
    public void start(IInsideServiceCallback<R> callback, P params) {
        R result;
        try {
            result = startForResult(params);
        } catch (Throwable t) {
            // Any throwable goes to onException; with a null callback, both outcomes are dropped.
            if (callback != null) {
                callback.onException(t);
            }
            return;
        }
        // onComplted is called outside the try, so an exception it throws reaches the caller
        // instead of onException.
        if (callback != null) {
            callback.onComplted(result);
        }
    }

    /**
     * 服务运行所在的宿主Application
     */
    public Context getContext() {
        return LauncherApplication.getInstance();
    }
}
