/*
 * Chooses the invocation handler for an RPC proxy from the gateway URL that the proxy targets.
 */
package com.ali.user.mobile.app.config;

import com.ali.user.mobile.rpc.DefaultInvocationHandler;
import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.SecurityInvocationHandler;
import com.ali.user.mobile.rpc.config.RpcConfig;

import java.lang.reflect.InvocationHandler;

/**
 * 按网关选处理器：淘宝登录网关走明文json，支付宝网关走加密json
 */
public class RpcHanlderSelector {
    public static InvocationHandler getInvocationHandlerByGW(String url, Class<?> clazz, RpcConfig rpcConfig,
                                                             RpcInvoker rpcInvoker) {
        // Only the exact Taobao login or unit gateway of the current environment gets
        // DefaultInvocationHandler; every other URL, null included, gets
        // SecurityInvocationHandler.
        if (GWUrlSetting.isTaobaoGW(url)) {
            return new DefaultInvocationHandler(clazz, rpcConfig, rpcInvoker);
        }
        return new SecurityInvocationHandler(clazz, rpcConfig, rpcInvoker);
    }
}
