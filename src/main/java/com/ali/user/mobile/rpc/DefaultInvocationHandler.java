/*
 * Supplies JSON-based request serializers and response deserializers to the shared
 * RpcInvocationHandler base. That base's invoke passes this handler to the RpcInvoker, while
 * transport selection and config handling stay in the base class unchanged.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.json.JsonDeserializer;
import com.ali.user.mobile.rpc.protocol.json.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 默认的invocationHandler,处理请求序列化的invoker,返回值的反序列化invoker
 */
public final class DefaultInvocationHandler extends RpcInvocationHandler {
    public DefaultInvocationHandler(Class<?> c,
                                    RpcConfig rpcConfig,
                                    RpcInvoker rpcInvoker) {
        super(c, rpcConfig, rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int id, String method, Object param) {
        // A fresh JsonSerializer is built on every call and carries the id, the method name and
        // the parameter.
        return new JsonSerializer(id, method, param);
    }

    @Override
    public Deserializer getDeserializer(Type returnType, String data) {
        return new JsonDeserializer(returnType, data);
    }
}
