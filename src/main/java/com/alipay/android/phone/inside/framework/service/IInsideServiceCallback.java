/*
 * Receives either the result or the throwable from an asynchronous service run.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * 异步服务的结果回调
 */
public interface IInsideServiceCallback<R> {
    void onComplted(R result);

    void onException(Throwable throwable);
}
