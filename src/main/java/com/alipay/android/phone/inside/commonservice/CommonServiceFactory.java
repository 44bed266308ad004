/*
 * Eagerly built singleton that creates its RpcServiceImpl on the first getRpcService call, under
 * the instance lock, so concurrent callers share one instance.
 */
package com.alipay.android.phone.inside.commonservice;

/**
 * 公共服务的入口，RPC服务在第一次使用时创建
 */
public class CommonServiceFactory {
    private static final CommonServiceFactory sInstance = new CommonServiceFactory();
    private RpcService mRpcService;

    public static CommonServiceFactory getInstance() {
        return sInstance;
    }

    public synchronized RpcService getRpcService() {
        if (mRpcService == null) {
            mRpcService = new RpcServiceImpl();
        }
        return mRpcService;
    }
}
