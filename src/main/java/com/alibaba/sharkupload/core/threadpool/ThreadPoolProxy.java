/*
 * Process-wide singleton that hands each submitted task to whatever IThreadPool was installed
 * through setProxy.
 */
package com.alibaba.sharkupload.core.threadpool;

/**
 * 线程池
 */
public class ThreadPoolProxy implements IThreadPool {

    private static ThreadPoolProxy instance = new ThreadPoolProxy();
    private IThreadPool sProxy;


    public static ThreadPoolProxy getInstance(){
        return instance;
    }

    private ThreadPoolProxy() {
    }

    @Override
    public void execute(Runnable runnable) {
        // setProxy must be called before the first execute, since sProxy starts out null.
        sProxy.execute(runnable);
    }

    public void setProxy(IThreadPool proxy) {
        sProxy = proxy;
    }

}
