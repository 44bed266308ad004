/*
 * Runs one proxied RPC call. It requires an OperationType annotation and lets interceptors veto
 * the call. It then serializes the arguments, sends them through the handler's transport and
 * parses the reply into the method's return type. Finally it shows the result to the same
 * interceptors.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.RpcCaller;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行一次rpc调用：序列化参数、发出请求、反序列化响应
 */
public class RpcInvoker {
    /**
     * The counter is static, so every invoker shares it and each request gets a distinct,
     * increasing id. AtomicInteger keeps the ids distinct under concurrent calls.
     */
    private static final AtomicInteger sId = new AtomicInteger();
    private RpcFactory mRpcFactory;

    public RpcInvoker(RpcFactory rpcFactory) {
        this.mRpcFactory = rpcFactory;
    }

    public Object invoke(RpcInvocationHandler handler, Object proxy, Class<?> clazz, Method method, Object[] args)
            throws RpcException {
        OperationType operationType = method.getAnnotation(OperationType.class);
        if (operationType == null) {
            throw new IllegalStateException("OperationType must be set on " + method.getName());
        }
        // Only annotations with a registered interceptor count. The first preHandle that returns
        // false ends the call with null, and interceptors that already ran get no postHandle.
        for (Annotation annotation : method.getAnnotations()) {
            RpcInterceptor interceptor = mRpcFactory.findRpcInterceptor(annotation.annotationType());
            if (interceptor != null && !interceptor.preHandle(proxy, clazz, method, args, annotation)) {
                return null;
            }
        }
        Serializer serializer = handler.getSerializer(sId.incrementAndGet(), operationType.value(), args);
        RpcCaller caller = handler.getTransport(method, serializer.packet());
        // The cast expects the caller to return a String; any other type throws ClassCastException
        // here.
        String response = (String) caller.call();
        // Uses the generic return type so that returns such as List<Foo> keep their type argument
        // during parsing.
        Object result = handler.getDeserializer(method.getGenericReturnType(), response).parser();
        for (Annotation annotation : method.getAnnotations()) {
            RpcInterceptor interceptor = mRpcFactory.findRpcInterceptor(annotation.annotationType());
            if (interceptor != null) {
                interceptor.postHandle(proxy, clazz, method, args, annotation, result);
            }
        }
        return result;
    }
}
