/*
 * Supplies the gateway URL, the Transport, and the InvocationHandler that RpcFactory installs on
 * each proxy it builds.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

/**
 * rpc配置：网关地址、传输层和处理序列化的InvocationHandler
 */
public interface RpcConfig {
    String getUrl();

    Transport getHttpTransport();

    InvocationHandler getInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker);
}
