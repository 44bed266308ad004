package com.alibaba.mobileim.channel.upload.im.threadpool;

import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import tb.ari;

/**
 * Hands every task to the shared WXThreadPoolMgr instead of keeping threads of its own.
 */
public class IMThreadPool implements ari {

    @Override
    public void execute(Runnable runnable) {
        WXThreadPoolMgr.getInstance().doAsyncRun(runnable);
    }
}
