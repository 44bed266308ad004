/*
 * Supplies the default RPC settings: the gateway URL read from GWUrlSetting, the shared
 * HttpTransport instance, and an invocation handler that RpcHanlderSelector chooses from that
 * gateway URL.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.config.RpcHanlderSelector;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.transport.http.HttpTransport;

import java.lang.reflect.InvocationHandler;

public class DefaultRpcConfig implements RpcConfig {

    @Override
    public String getUrl() {
        return GWUrlSetting.readGWUrl();
    }

    @Override
    public Transport getHttpTransport() {
        return HttpTransport.getInstance();
    }

    @Override
    public InvocationHandler getInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        // Passes the current result of getUrl so the selector picks the handler per gateway rather
        // than by config class.
        return RpcHanlderSelector.getInvocationHandlerByGW(getUrl(), clazz, rpcConfig, rpcInvoker);
    }
}
