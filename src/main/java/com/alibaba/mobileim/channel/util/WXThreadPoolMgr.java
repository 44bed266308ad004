/*
 * Singleton whose doAsyncRun hands each Runnable to the wxlib WXThreadPoolMgr singleton, so
 * channel code runs on that pool.
 */
package com.alibaba.mobileim.channel.util;

/**
 * 通道层的线程池，即 com.alibaba.wxlib.thread.WXThreadPoolMgr
 */
public class WXThreadPoolMgr {

    private static final WXThreadPoolMgr instance = new WXThreadPoolMgr();

    public static WXThreadPoolMgr getInstance() {
        return instance;
    }

    public void doAsyncRun(Runnable r) {
        com.alibaba.wxlib.thread.WXThreadPoolMgr.getInstance().doAsyncRun(r);
    }
}
