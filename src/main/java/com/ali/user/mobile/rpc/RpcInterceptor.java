/*
 * Hooks that RpcInvoker calls around an RPC method, once for each annotation on the method that
 * has a registered interceptor.
 */
package com.ali.user.mobile.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 拦截带某个注解的rpc方法
 */
public interface RpcInterceptor {
    /**
     * @return false时不发出请求，返回null
     */
    boolean preHandle(Object proxy, Class<?> clazz, Method method, Object[] args, Annotation annotation);

    /**
     * Receives the parsed result after a call succeeds. It is not reached when the call throws or
     * a preHandle vetoes it.
     */
    void postHandle(Object proxy, Class<?> clazz, Method method, Object[] args, Annotation annotation, Object result);
}
