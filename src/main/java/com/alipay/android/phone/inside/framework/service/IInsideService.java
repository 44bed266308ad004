/*
 * A service taking params P and giving result R, run either synchronously or with a callback.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * inside插件提供的服务：同步取结果，或异步把结果交给回调
 */
public interface IInsideService<P, R> {
    void start(IInsideServiceCallback<R> callback, P params);

    R startForResult(P params) throws Exception;
}
