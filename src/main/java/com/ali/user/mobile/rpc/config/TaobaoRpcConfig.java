/*
 * Keeps the parent's URL and transport but returns a new DefaultInvocationHandler on every call,
 * bypassing the parent's gateway-based handler selection.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.rpc.DefaultInvocationHandler;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

public class TaobaoRpcConfig extends DefaultRpcConfig {

    @Override
    public InvocationHandler getInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        return new DefaultInvocationHandler(clazz, rpcConfig, rpcInvoker);
    }
}
