/*
 * Abstract RPC service that hands out proxies for facade interfaces, resets a proxy's cookie,
 * registers interceptors keyed by annotation type, and exposes a proxy's invoke context.
 */
package com.alipay.android.phone.inside.commonservice;

import com.alipay.inside.android.phone.mrpc.core.RpcInterceptor;
import com.alipay.inside.android.phone.mrpc.core.RpcInvokeContext;

import java.lang.annotation.Annotation;

/**
 * RPC服务：按facade接口取得代理
 */
public abstract class RpcService {

    public abstract <T> T getRpcProxy(Class<T> rpcInterface);

    public abstract void prepareResetCookie(Object proxy);

    public abstract void addRpcInterceptor(Class<? extends Annotation> annotationClass,
                                           RpcInterceptor interceptor);

    public abstract RpcInvokeContext getRpcInvokeContext(Object proxy);
}
