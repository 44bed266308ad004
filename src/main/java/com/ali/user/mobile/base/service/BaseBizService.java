/*
 * Gives each business service an RPC proxy for its interface type, taken from the default
 * RpcManager.
 */
package com.ali.user.mobile.base.service;

import com.ali.user.mobile.rpc.RpcManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 业务服务基类：mRpcInterface是类型参数T的rpc代理，默认走默认网关，子类可换成自己的
 */
public class BaseBizService<T> {
    protected RpcManager mRpcManager;
    protected T mRpcInterface;

    @SuppressWarnings("unchecked")
    public BaseBizService() {
        mRpcManager = RpcManager.getDefaultManager();
        // Reads T from the runtime class's direct superclass: for a class XService extends
        // BaseBizService<XApi>, the argument is XApi.class and a proxy is created for it. A deeper
        // subclass, or a type variable as the argument, leaves mRpcInterface null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                mRpcInterface = mRpcManager.getRpcProxy((Class<T>) arg);
            }
        }
    }
}
