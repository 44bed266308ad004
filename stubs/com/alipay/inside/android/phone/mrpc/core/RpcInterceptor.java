/*
 * Stand-in for the inside SDK's RPC interceptor (mrpc.core.RpcInterceptor): runs before each call
 * of a facade method that carries its annotation; false stops the call.
 */
package com.alipay.inside.android.phone.mrpc.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public interface RpcInterceptor {
    boolean preHandle(Object proxy, Class<?> clazz, Method method, Object[] args, Annotation annotation);
}
