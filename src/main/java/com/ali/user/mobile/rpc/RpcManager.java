package com.ali.user.mobile.rpc;

import java.lang.annotation.Annotation;

/**
 * Rpc manager, manage all rpc proxy. Usually, you can use it like this:
 * 
 *  RpcFactory rpcFactory = new RpcFactory();
 *  SecurityService securityService = rpcFactory.getRpcProxy(SecurityService.class);
 *  
 * Or use a build-in instance.
 * 
 *  RpcManager rpcManager = RpcManager.getDefaultManager();
 *  SecurityService securityService = rpcManager.getRpcProxy(SecurityService.class);
 *  
 * 
 * You can intercept the rpc, use {@link #findRpcInterceptor(Class)} or
 * {@link #addRpcInterceptor(Class, RpcInterceptor)}
 */
public class RpcManager {
    /**
     * Created lazily by getDefaultManager as a DefaultRpcManager.
     */
    protected static volatile RpcManager mDefaultRpcManager;
    /*对象锁*/
    private static Object mLock = new Object();
    protected RpcFactory mRpcFactory;
    /**
     * Leaves mRpcFactory null, so the delegating methods throw NullPointerException unless a
     * subclass assigns it first.
     */
    public RpcManager() {
    }

    /**
     * Construtor with a rpc factory.
     * @param rpcFactory Factory that creates the rpc proxies.
     */
    public RpcManager(RpcFactory rpcFactory) {
        mRpcFactory = rpcFactory;
    }

    /**
     * Get a rpc proxy, {@link RpcFactory#getRpcProxy(Class)}.
     * @param c Interface of a rpc service.
     * @param <T> Rpc service.
     * @return A dynamic proxy implement by rpc.
     */
    public <T> T getRpcProxy(Class<T> c) {
        return mRpcFactory.getRpcProxy(c);
    }

    /**
     * Get the default rpc manager container.
     * @return The default rpc manager container.
     */
    public static RpcManager getDefaultManager() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from each creating one.
        if (mDefaultRpcManager == null) {
            synchronized (mLock) {
                if (mDefaultRpcManager == null) {
                    mDefaultRpcManager = new DefaultRpcManager();
                }
            }
        }
        return mDefaultRpcManager;
    }
    /**
     * Add rpc interceptor, {@link RpcFactory#addRpcInterceptor(Class, RpcInterceptor)}.
     * @param clazz Annotation the interceptor is bound to.
     * @param rpcInterceptor The interceptor.
     */
    public void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor rpcInterceptor) {
        // Interceptors are registered on the shared factory, so they affect every proxy it
        // creates.
        mRpcFactory.addRpcInterceptor(clazz, rpcInterceptor);
    }

    /**
     * Find rpc interceptor, {@link RpcFactory#findRpcInterceptor(Class)}.
     * @param clazz Annotation the interceptor is bound to.
     * @return The interceptor bound to the annotation.
     */
    public RpcInterceptor findRpcInterceptor(Class<? extends Annotation> clazz) {
        return mRpcFactory.findRpcInterceptor(clazz);
    }
}
