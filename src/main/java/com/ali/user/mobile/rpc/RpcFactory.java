/*
 * Builds JDK dynamic proxies for RPC interfaces, using the invocation handler that the RpcConfig
 * supplies. It also keeps a registry of interceptors keyed by annotation type, which its
 * RpcInvoker checks on every call.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.config.RpcConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 按RpcConfig为rpc接口生成动态代理
 */
public class RpcFactory {
    private final RpcConfig mConfig;
    private final RpcInvoker mRpcInvoker;
    private final Map<Class<? extends Annotation>, RpcInterceptor> mInterceptors =
            new HashMap<Class<? extends Annotation>, RpcInterceptor>();

    public RpcFactory() {
        this(new DefaultRpcConfig());
    }

    public RpcFactory(RpcConfig config) {
        this.mConfig = config;
        // The invoker keeps a reference back to this factory so it can look up interceptors during
        // each call.
        this.mRpcInvoker = new RpcInvoker(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> clazz) {
        // clazz must be an interface, because Proxy.newProxyInstance rejects classes with
        // IllegalArgumentException.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                mConfig.getInvocationHandler(clazz, mConfig, mRpcInvoker));
    }

    /**
     * Each annotation type has one interceptor, and registering again replaces the earlier one.
     * Both accessors are synchronized because the map is a plain HashMap.
     */
    public synchronized void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor rpcInterceptor) {
        mInterceptors.put(clazz, rpcInterceptor);
    }

    public synchronized RpcInterceptor findRpcInterceptor(Class<? extends Annotation> clazz) {
        return mInterceptors.get(clazz);
    }
}
