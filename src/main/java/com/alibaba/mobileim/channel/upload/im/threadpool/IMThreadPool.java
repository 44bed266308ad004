/*
 * Adapts the upload library's IThreadPool to the app's shared pool by handing each runnable to
 * WXThreadPoolMgr to run asynchronously.
 */
package com.alibaba.mobileim.channel.upload.im.threadpool;

import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import com.alibaba.sharkupload.core.threadpool.IThreadPool;

public class IMThreadPool implements IThreadPool {

    @Override
    public void execute(Runnable runnable) {
        WXThreadPoolMgr.getInstance().doAsyncRun(runnable);
    }
}
