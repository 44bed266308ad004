/*
 * Implements RpcService by building one RpcFactory from DefaultConfig in the constructor and
 * forwarding proxy creation, cookie reset preparation, interceptor registration and invoke-context
 * lookup to it unchanged.
 */
package com.alipay.android.phone.inside.commonservice;

import android.content.Context;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.inside.android.phone.mrpc.core.HttpManager;
import com.alipay.inside.android.phone.mrpc.core.RpcFactory;
import com.alipay.inside.android.phone.mrpc.core.RpcInterceptor;
import com.alipay.inside.android.phone.mrpc.core.RpcInvokeContext;

import java.lang.annotation.Annotation;

public class RpcServiceImpl extends RpcService {

    protected RpcFactory mRpcFactory;

    public RpcServiceImpl() {
        mRpcFactory = new RpcFactory(new DefaultConfig());

        mRpcFactory.setContext(LauncherApplication.getInstance());

        // Calls HttpManager.getInstance with the same application object
        // DefaultConfig.getTransport passes; the returned instance is not kept here.
        HttpManager.getInstance(LauncherApplication.getInstance());
    }

    @Override
    public <T> T getRpcProxy(Class<T> rpcInterface) {
        return mRpcFactory.getRpcProxy(rpcInterface);
    }

    @Override
    public void prepareResetCookie(Object proxy) {
        mRpcFactory.prepareResetCookie(proxy);
    }

    @Override
    public void addRpcInterceptor(Class<? extends Annotation> annotationClass,
                                  RpcInterceptor interceptor) {
        mRpcFactory.addRpcInterceptor(annotationClass, interceptor);
    }

    @Override
    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return mRpcFactory.getRpcInvokeContext(proxy);
    }

    /**
     * Replaces the factory context set in the constructor; DefaultConfig still reports
     * LauncherApplication from its own getApplicationContext.
     */
    public void setContext(Context context) {
        mRpcFactory.setContext(context);
    }
}
