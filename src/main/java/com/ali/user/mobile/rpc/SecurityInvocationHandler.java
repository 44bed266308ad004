/*
 * Switches to the security JSON protocol: the base invoke still passes this handler to the
 * RpcInvoker, but these overrides make its factory methods return SecuritySerializer and
 * SecurityDeserializer instances.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.securityjson.SecurityDeserializer;
import com.ali.user.mobile.rpc.protocol.securityjson.SecuritySerializer;

import java.lang.reflect.Type;

/**
 * 安全的invocationHandler,处理请求序列化的invoker,返回值的反序列化invoker
 *
 */
public class SecurityInvocationHandler extends RpcInvocationHandler {
    public SecurityInvocationHandler(Class<?> c, RpcConfig rpcConfig,
                                     RpcInvoker rpcInvoker) {
        super(c, rpcConfig, rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int id, String method, Object param) {
        // The id argument is not passed on here, so the serializer is built from the method name
        // and parameter alone.
        return new SecuritySerializer(method, param); 
    }

	@Override
	public Deserializer getDeserializer(Type returnType, String data) {
		return new SecurityDeserializer(returnType, data);
	}
}
