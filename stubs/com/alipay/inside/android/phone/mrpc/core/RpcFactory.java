/*
 * Stand-in for the inside SDK's RPC client (mrpc.core.RpcFactory), which sends facade calls to the
 * mobile gateway. Here a call of a facade method reads its answer from the JSON file
 * <operationType>.json in the folder that the system property "inside.rpc.dir" names (the
 * operation type is the method's @OperationType, else Interface.method) and decodes it into the
 * method's return type. With no folder or no file the call fails with a network RpcException, as
 * the SDK does when the gateway cannot be reached.
 */
package com.alipay.inside.android.phone.mrpc.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.inside.mobile.framework.service.annotation.OperationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Interceptors run in the order they were added, and only on methods carrying their annotation. In
 * this stub, the config, the context and the per-proxy call settings (headers, timeout, cookie
 * reset) are kept, but none of them changes the answer.
 */
public class RpcFactory {
    public static final String DIR_PROPERTY = "inside.rpc.dir";

    private final Config mConfig;
    private Context mContext;
    private final Map<Class<? extends Annotation>, RpcInterceptor> mInterceptors =
            new LinkedHashMap<Class<? extends Annotation>, RpcInterceptor>();
    private final Map<Object, RpcInvokeContext> mInvokeContexts = new WeakHashMap<Object, RpcInvokeContext>();

    public RpcFactory(Config config) {
        mConfig = config;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(final Class<T> rpcInterface) {
        return (T) Proxy.newProxyInstance(rpcInterface.getClassLoader(), new Class[] {rpcInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : mInterceptors.entrySet()) {
                            Annotation annotation = method.getAnnotation(e.getKey());
                            if (annotation != null
                                    && !e.getValue().preHandle(proxy, rpcInterface, method, args, annotation)) {
                                throw new RpcException(RpcException.INTERCEPTED, "intercepted: " + method.getName());
                            }
                        }
                        return answer(rpcInterface, method);
                    }
                });
    }

    static Object answer(Class<?> rpcInterface, Method method) throws Exception {
        OperationType op = method.getAnnotation(OperationType.class);
        String operationType = op != null ? op.value() : rpcInterface.getSimpleName() + "." + method.getName();
        String dir = System.getProperty(DIR_PROPERTY);
        File file = dir == null ? null : new File(dir, operationType + ".json");
        if (file == null || !file.isFile()) {
            throw new RpcException(RpcException.NETWORK_ERROR, "no answer for " + operationType);
        }
        // A void method still needs its answer file to exist, but the file is never read.
        if (method.getReturnType() == void.class) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"), method.getGenericReturnType());
        } finally {
            in.close();
        }
    }

    public void prepareResetCookie(Object proxy) {
        getRpcInvokeContext(proxy).resetCookie = true;
    }

    public void addRpcInterceptor(Class<? extends Annotation> annotationClass, RpcInterceptor interceptor) {
        mInterceptors.put(annotationClass, interceptor);
    }

    public synchronized RpcInvokeContext getRpcInvokeContext(Object proxy) {
        RpcInvokeContext context = mInvokeContexts.get(proxy);
        if (context == null) {
            context = new RpcInvokeContext();
            mInvokeContexts.put(proxy, context);
        }
        return context;
    }
}
